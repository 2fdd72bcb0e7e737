/*
 * Turns a past Date into a short Chinese relative label by comparing it with the current clock,
 * and falls back to a yyyy-MM-dd date from 30 days on.
 */
package com.garreza.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相对时间：刚刚、N分钟前、N小时前、昨天、N天前，一月以上显示日期
 */
public class RelativeDateFormat {

	private static final long MINUTE = 60000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** date为null（时间解析失败）时返回空串 */
	public static String format(Date date) {
		if (date == null) {
			return "";
		}
		long delta = System.currentTimeMillis() - date.getTime();
		// A date in the future gives a negative delta and lands here as well.
		if (delta < MINUTE) {
			return "刚刚";
		}
		if (delta < HOUR) {
			return delta / MINUTE + "分钟前";
		}
		if (delta < DAY) {
			return delta / HOUR + "小时前";
		}
		// Anything from 24 up to 48 hours counts as yesterday, e.g. 30 hours ago; exactly 48 hours
		// gives 2天前.
		if (delta < 2 * DAY) {
			return "昨天";
		}
		if (delta < 30 * DAY) {
			return delta / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
