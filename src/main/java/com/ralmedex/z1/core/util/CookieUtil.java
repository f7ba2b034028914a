/*
 * Writes cookies to the servlet response. The value is URL-encoded as UTF-8 and the cookie path is
 * set to the application's context path. The three-argument overload passes a max age of -1, so
 * that cookie lasts only for the browser session.
 */
package com.ralmedex.z1.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * Cookie 工具
 */
public class CookieUtil {

	/** 写入会话 Cookie（浏览器关闭即失效） */
	public static void setCookie(String name, String value, HttpServletRequest request, HttpServletResponse response) {
		setCookie(name, value, -1, request, response);
	}

	/** 写入 Cookie，maxAge 为秒数（负数为会话 Cookie），路径为应用上下文 */
	public static void setCookie(String name, String value, int maxAge, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			// A null value becomes an empty cookie value. Otherwise spaces and non-ASCII
			// characters are encoded, so "a b" becomes "a+b".
			Cookie cookie = new Cookie(name, value == null ? "" : URLEncoder.encode(value, "UTF-8"));
			cookie.setMaxAge(maxAge);
			// An application deployed at the root has an empty context path, so "/" is used
			// instead.
			cookie.setPath(StringUtils.defaultIfEmpty(request.getContextPath(), "/"));
			response.addCookie(cookie);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset that every JVM supports, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}
}
