/*
 * Wraps the commons-lang emptiness check and detects characters in the common CJK ideograph range.
 */
package com.ralmedex.z1.core.util;

import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * Covers U+4E00 to U+9FA5 only, so ideographs outside that block are not detected.
	 */
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/** null、空串、空集合、空数组、空 Map 为空 */
	public static boolean isEmpty(Object value) {
		return ObjectUtils.isEmpty(value);
	}

	/** 是否含有中文字符 */
	public static boolean isContainChinese(String value) {
		return value != null && CHINESE.matcher(value).find();
	}
}
