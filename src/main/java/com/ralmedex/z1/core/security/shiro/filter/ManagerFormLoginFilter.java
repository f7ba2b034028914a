/*
 * Handles back-office form login on top of Shiro's FormAuthenticationFilter. It treats
 * organisation login pages as login URLs, forces a fresh login on every form POST, builds a
 * ManagerToken that carries the organisation and the page used, and sends failures back to that
 * page. Unauthenticated requests are redirected to the plain or the organisation login page,
 * chosen from the orgcode cookie.
 */
package com.ralmedex.z1.core.security.shiro.filter;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;
import org.apache.shiro.web.util.WebUtils;

/**
 * 后台表单登录过滤器（bean 名 "managerFilter"）。登录页为 /manager，单位登录页为 /manager/{以数字开头的单位编码}；
 * 向登录页 POST username、password（单位登录时还有 orgid）即登录，成功转到 /manager/index，失败回到登录页并带 error=1。
 */
public class ManagerFormLoginFilter extends FormAuthenticationFilter {

	/**
	 * Matches /manager/0101 and /manager/9abc, but not /manager/index or /manager/0101/x.
	 */
	private static final String ORG_LOGIN_PATH = "^/manager/[0-9][^/]*$";

	public ManagerFormLoginFilter() {
		setLoginUrl("/manager");
		setSuccessUrl("/manager/index");
	}

	/** 该请求对应的登录页：来自单位登录页（cookie orgcode）时为该单位的登录页 */
	public String getLoginUrl(HttpServletRequest request) {
		// getCookies returns null when the request has no cookies, hence the check. The first
		// non-blank orgcode wins, so orgcode=0101 gives /manager/0101.
		if (request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				if ("orgcode".equals(cookie.getName()) && StringUtils.isNotBlank(cookie.getValue())) {
					return getLoginUrl() + "/" + cookie.getValue();
				}
			}
		}
		return getLoginUrl();
	}

	@Override
	protected boolean isLoginRequest(ServletRequest request, ServletResponse response) {
		// The parent handles the plain /manager page; the regex adds the organisation pages.
		return super.isLoginRequest(request, response)
				|| WebUtils.getPathWithinApplication(WebUtils.toHttp(request)).matches(ORG_LOGIN_PATH);
	}

	/** 已登录时再次提交登录表单也重新登录 */
	@Override
	protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
		// A POST to a login page is always denied here, so the parent's onAccessDenied runs
		// executeLogin even for a session that is already logged in.
		return !(isLoginRequest(request, response) && isLoginSubmission(request, response))
				&& super.isAccessAllowed(request, response, mappedValue);
	}

	@Override
	protected void redirectToLogin(ServletRequest request, ServletResponse response) throws java.io.IOException {
		// Used when an unauthenticated request reaches an authc path, after the parent has saved
		// the request.
		WebUtils.issueRedirect(request, response, getLoginUrl(WebUtils.toHttp(request)));
	}

	@Override
	protected AuthenticationToken createToken(ServletRequest request, ServletResponse response) {
		ManagerToken token = new ManagerToken(getUsername(request), getPassword(request), getHost(request));
		// A blank orgid becomes null, which ManagerRealm handles as a plain login.
		token.orgId = StringUtils.trimToNull(request.getParameter("orgid"));
		// Records the page the form was posted to, such as /manager/0101, so a failure returns
		// there.
		token.loginUrl = WebUtils.getPathWithinApplication(WebUtils.toHttp(request));
		return token;
	}

	@Override
	protected boolean onLoginFailure(AuthenticationToken token, AuthenticationException e, ServletRequest request,
			ServletResponse response) {
		try {
			// The stored value is a path with no query string, so appending ?error=1 forms a valid
			// address.
			WebUtils.issueRedirect(request, response, ((ManagerToken) token).loginUrl + "?error=1");
		} catch (java.io.IOException ex) {
			throw new IllegalStateException(ex);
		}
		// Returning false stops the filter chain, because the redirect has already answered the
		// request.
		return false;
	}

	/** 登录凭据：账号、密码、登录 IP，以及单位登录的单位 id 和所用的登录页 */
	public static class ManagerToken extends UsernamePasswordToken {
		private static final long serialVersionUID = 1L;
		/**
		 * Set directly by createToken; no setters are exposed.
		 */
		private String orgId;
		private String loginUrl;

		public ManagerToken(String username, String password, String host) {
			// rememberMe is always false.
			super(username, password, false, host);
		}

		public String getOrgId() { return orgId; }
		public String getLoginUrl() { return loginUrl; }
	}
}
