package com.easemob.util;

import android.util.Log;

/**
 * Replacement for the EaseMob SDK's log helper (the EaseMob SDK is not served by any registry).
 */
public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
