package com.ab.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Replacement for AndBase's AbSharedUtil (AndBase is not served by any registry): values kept in one
 * SharedPreferences file. A missing string is null, a missing int 0.
 */
public class AbSharedUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ab_shared", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
