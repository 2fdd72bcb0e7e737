/*
 * Converts Chinese text to pinyin with pinyin4j, one shared formatter set once to lowercase, no
 * tones and "v" for ü. Each character is looked up alone; characters with no pinyin reading are
 * copied unchanged.
 */
package com.talvalio.util.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）：小写、无声调，非汉字原样保留
 */
public class CharacterParser {
    /**
     * A single shared instance, so the output format is set up only once.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as the letter v, for example "lv" rather than "lü".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** 全拼，如 "张三a" → "zhangsana" */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] py = null;
            try {
                // Returns null for characters that are not Chinese, which falls through to the
                // else branch.
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 格式固定，不会发生
            }
            if (py != null && py.length > 0) {
                // A character with several readings uses only its first one.
                sb.append(py[0]);
            } else {
                // Letters, digits and punctuation are kept as they are, so "张三a" keeps its "a".
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
