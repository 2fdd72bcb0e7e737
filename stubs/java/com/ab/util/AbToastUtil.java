package com.ab.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Replacement for AndBase's AbToastUtil (AndBase is not served by any registry): short toasts, also from a
 * background thread.
 */
public class AbToastUtil {

    /** text可为null（如异常没有消息），显示空白 */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToastInThread(Context context, String text) {
        new Handler(Looper.getMainLooper()).post(() -> showToast(context, text));
    }
}
