package com.albeno.vr.toolkit;

public class EyeMargin
{
    public EyeMargin()
    {
    }

    /**
     * Always returns the same fixed string; callers must parse it themselves.
     */
    public String getMargin() {
        String margin= "-43";
        return margin;
    }

    // Does nothing; the flag is ignored.
    public void SetDuallcd(boolean isDuall)
    {
    }
}
