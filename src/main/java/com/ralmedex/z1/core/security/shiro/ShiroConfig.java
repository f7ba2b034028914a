/*
 * Wires Shiro into the Spring Boot web app. One ManagerFormLoginFilter bean serves as Shiro's
 * authc filter, the security manager holds a ManagerRealm, and the chain map decides which URLs
 * need a login. It also restricts session tracking to cookies and exposes the logged-in user to
 * rendered views.
 */
package com.ralmedex.z1.core.security.shiro;

import java.util.EnumSet;

import javax.servlet.SessionTrackingMode;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletContextInitializer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import com.ralmedex.manager.service.impl.CoreDbFilterChainDefinitionsServiceImpl;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.security.shiro.filter.ManagerFormLoginFilter;

/**
 * Shiro：登录过滤器 managerFilter（authc）、账号密码 Realm、过滤器链（CoreDbFilterChainDefinitionsServiceImpl）
 */
@Configuration
public class ShiroConfig {

	@Bean(name = "managerFilter")
	public ManagerFormLoginFilter managerFilter() {
		return new ManagerFormLoginFilter();
	}

	/** managerFilter 只在 Shiro 的过滤器链中使用，不单独注册为 Servlet 过滤器 */
	@Bean
	public FilterRegistrationBean<ManagerFormLoginFilter> managerFilterRegistration(ManagerFormLoginFilter filter) {
		// Spring Boot would otherwise register every Filter bean for all requests, running the
		// login filter outside Shiro as well.
		FilterRegistrationBean<ManagerFormLoginFilter> registration = new FilterRegistrationBean<>(filter);
		registration.setEnabled(false);
		return registration;
	}

	/** 会话只用 Cookie：地址中的 ;jsessionid 会被 Shiro 当作非法请求拒绝 */
	@Bean
	public ServletContextInitializer cookieSessionTracking() {
		return servletContext -> servletContext.setSessionTrackingModes(EnumSet.of(SessionTrackingMode.COOKIE));
	}

	/** 页面（非重定向的视图）可用 currentUser：当前登录用户，未登录时没有 */
	@Bean
	public WebMvcConfigurer currentUserForViews() {
		return new WebMvcConfigurer() {
			@Override
			public void addInterceptors(InterceptorRegistry registry) {
				registry.addInterceptor(new HandlerInterceptor() {
					@Override
					public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
							ModelAndView mav) {
						// postHandle is not reached when the handler throws, and @ResponseBody
						// handlers give a null mav, so only rendered views receive the attribute.
						UserVo user = Context.getInstance().securityService.getCurrentUser();
						// String.valueOf turns a null view name into "null", so a default view
						// still gets currentUser, while "redirect:/manager/index" does not.
						if (mav != null && user != null && !String.valueOf(mav.getViewName()).startsWith("redirect:")) {
							mav.addObject("currentUser", user);
						}
					}
				});
			}
		};
	}

	@Bean
	public DefaultWebSecurityManager securityManager() {
		// The realm is created here rather than as a Spring bean, which is why it fetches its
		// mappers through Context.
		return new DefaultWebSecurityManager(new ManagerRealm());
	}

	@Bean(name = "shiroFilter")
	public ShiroFilterFactoryBean shiroFilter(DefaultWebSecurityManager securityManager, ManagerFormLoginFilter managerFilter)
			throws Exception {
		ShiroFilterFactoryBean bean = new ShiroFilterFactoryBean();
		bean.setSecurityManager(securityManager);
		// Registering under "authc" replaces Shiro's default form filter, so every authc entry in
		// the chain uses managerFilter.
		bean.getFilters().put("authc", managerFilter);
		// The map is ordered, and Shiro uses the first pattern that matches a path.
		bean.setFilterChainDefinitionMap(new CoreDbFilterChainDefinitionsServiceImpl().getFilterChainDefinitions());
		return bean;
	}
}
