/*
 * Formats and parses java.util.Date values. Formatting creates a fresh SimpleDateFormat on each
 * call. Parsing tries a fixed list of dash and slash patterns in order.
 */
package com.ralmedex.z1.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 日期工具
 */
public class DateUtils {

	/** 可解析的日期格式 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd" };

	/** 按格式输出日期 */
	public String formatDate(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	/** 当前时间（精确到秒） */
	public static Date formatNowToDate() {
		// Drops the milliseconds, so 12:00:05.789 becomes 12:00:05.
		return org.apache.commons.lang3.time.DateUtils.truncate(new Date(), Calendar.SECOND);
	}

	/** 字符串转日期，空串返回 null */
	public static Date formatToDate(String value) throws ParseException {
		if (StringUtils.isBlank(value)) {
			return null;
		}
		// Strict parsing rejects rollovers such as month 13. Patterns are tried in array order, so
		// a value with hours and minutes but no seconds fails the first pattern and matches the
		// second.
		return org.apache.commons.lang3.time.DateUtils.parseDateStrictly(value.trim(), PATTERNS);
	}
}
