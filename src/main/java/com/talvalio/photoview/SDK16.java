/*
 * Calls View.postOnAnimation, an API 16 method, from a class marked with that target level.
 */
package com.talvalio.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
