/*
 * Shows toast text on the UI thread for any caller, reusing one Toast so that each new message
 * updates the same toast.
 */
package com.albeno.vr.toolkit;

import android.app.Activity;
import android.widget.Toast;

public class UnityToast {

    private Activity  mActivity;
    private Toast     m_toast;
    private boolean   isStart = false;

    public UnityToast(Activity activity) {
        mActivity = activity;
    }

    public void Show(final String msg, final int time) {
        mActivity.runOnUiThread(new Runnable() {
                public void run() {

                    // Only the first call's time is used; later calls just change the text and
                    // show the toast again.
                    if (m_toast == null) {
                        m_toast = Toast.makeText(mActivity, msg, time);
                    } else {
                        m_toast.setText(msg);
                    }

                    m_toast.show();
                }
        });
    }
}
