/*
 * Pinyin helpers over CharacterParser: null text becomes an empty string, and an index letter
 * reduces any pinyin to an uppercase A to Z letter or #.
 */
package com.lib;

import com.talvalio.util.pinyin.CharacterParser;

/**
 * 汉字转拼音（全拼，小写）
 */
public class PinYin {

    public static String getPinYin(String str) {
        return str == null ? "" : CharacterParser.getInstance().getSelling(str);
    }

    /**
     * @return 拼音首字母（大写），不是字母时为"#"
     */
    static String getIndexLetter(String pinyin) {
        char c = pinyin == null || pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
