/*
 * Reads and writes long values in the app-wide "config" SharedPreferences file.
 */
package com.talvalio.util;

import android.content.Context;

/**
 * 应用级 SharedPreferences 读写
 */
public class SPUtils {
    private static final String NAME = "config";

    public static long getLong(Context context, String key) {
        // Returns 0 when the key has never been written.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
