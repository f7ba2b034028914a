package com.ralmedex.z1.core.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Web 工具
 */
public class WebUtils {

	/** 是否为 IE 浏览器（MSIE 或 Trident 内核） */
	public static boolean isIEBrowser(HttpServletRequest request) {
		String agent = request.getHeader("User-Agent");
		// A null User-Agent gives false. "Trident" catches IE 11, which no longer sends "MSIE".
		return StringUtils.containsIgnoreCase(agent, "MSIE") || StringUtils.containsIgnoreCase(agent, "Trident");
	}
}
