/*
 * Checks that getMargin gives the fixed string "-43" before and after the dual-screen flag is set.
 */
package com.albeno.vr.toolkit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EyeMarginTest {
    @Test
    public void marginIsFixedWhateverTheDualScreenFlag() {
        EyeMargin margin = new EyeMargin();
        assertEquals("-43", margin.getMargin());
        margin.SetDuallcd(true);
        assertEquals("-43", margin.getMargin());
    }
}
