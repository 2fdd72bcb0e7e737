package com.android.longzhiye.lib.util;

import android.widget.EditText;

/**
 * 校验工具
 */
public class ValidateUtil {

    /**
     * @return null或空串时为true
     */
    public static boolean strIsNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean strNotNull(String str) {
        return !strIsNull(str);
    }

    /**
     * @return 输入框内容为空时为true
     */
    public static boolean etStrisNull(EditText editText) {
        return strIsNull(editText.getText().toString());
    }

    public static boolean etStrNotNull(EditText editText) {
        return !etStrisNull(editText);
    }
}
