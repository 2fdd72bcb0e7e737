package com.ab.util;

/**
 * Replacement for AndBase's AbStrUtil (AndBase is not served by any registry).
 */
public class AbStrUtil {

    /** null或只有空白 */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
