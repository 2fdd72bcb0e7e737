/*
 * Shows long-duration toasts through one shared Toast built from the application context, so
 * repeated calls replace the text of the current toast rather than queuing new ones.
 */
package com.talvalio.util;

import android.widget.Toast;

import com.talvalio.application.MyApplication;

public class ViewUtil {
    private static Toast mToast;

    // 显示
    public static void showToast(final String displayString) {
        // Created on first use only; later calls reuse it with setText and reset the duration.
        if (mToast == null) {
            mToast = Toast.makeText(MyApplication.getContext(),
                    displayString, Toast.LENGTH_LONG);
        } else {
            mToast.setText(displayString);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public static void showToast(final int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(MyApplication.getContext(),
                    resId, Toast.LENGTH_LONG);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }
}
