package com.ralmedex.z1.core.security.shiro.filter;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;

/**
 * 后台表单登录过滤器（bean 名 "managerFilter"）
 */
public class ManagerFormLoginFilter extends FormAuthenticationFilter {

	/** 该请求对应的登录页 */
	public String getLoginUrl(HttpServletRequest request) {
		return getLoginUrl();
	}
}
