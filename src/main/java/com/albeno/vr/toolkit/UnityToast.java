package com.albeno.vr.toolkit;

import android.app.Activity;
import android.widget.Toast;

public class UnityToast {

    private Activity  mActivity;
    private Toast     m_tost;
    private boolean   isStart = false;

    public UnityToast(Activity activity) {
        mActivity = activity;
    }

    /**
     * One Toast is reused, so a new message replaces the shown text; time only applies when the
     * Toast is first created.
     */
    public void Show(final String msg, final int time) {
        mActivity.runOnUiThread(new Runnable() {
                public void run() {

                    CharSequence cs = msg;

                    if (m_tost == null) {
                        m_tost = Toast.makeText(mActivity, cs, time);
                    } else {
                        m_tost.setText(cs);
                    }

                    m_tost.show();
                }
        });
    }
}
