package com.android.longzhiye.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 把"yyyy-MM-dd HH:mm:ss"转为友好时间：刚刚、N分钟前、N小时前、N天前，更早显示日期
     */
    public static String friendlyTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        }
        if (seconds < 24 * 3600) {
            return seconds / 3600 + "小时前";
        }
        if (seconds < 30 * 24 * 3600) {
            return seconds / (24 * 3600) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 把"yyyy-MM-dd HH:mm:ss"或"yyyy-MM-dd"转为Date，无法解析时返回当前时间
     */
    public static Date StrToDate1(String str) {
        Date date = parse(str);
        return date == null ? new Date() : date;
    }

    /**
     * 当前时间，格式yyyyMMddHHmmss
     */
    public static String getNowDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    private static Date parse(String str) {
        if (str == null) {
            return null;
        }
        for (String pattern : new String[]{PATTERN, "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        return null;
    }
}
