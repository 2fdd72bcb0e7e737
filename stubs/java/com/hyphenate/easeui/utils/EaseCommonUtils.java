package com.hyphenate.easeui.utils;

import android.os.Environment;

/**
 * Replacement for EaseUI's common utilities (not served by any registry).
 */
public class EaseCommonUtils {

    /** 外部存储是否可用 */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
