/*
 * Builds the ordered URL-to-filter map for Shiro, letting subclasses add entries and then adjust
 * the result.
 */
package com.ralmedex.z1.core.security.shiro.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shiro 的 URL→过滤器链定义，子类补充其它权限
 */
public abstract class AbstractFilterChainDefinitionsService {

	public abstract Map<String, String> getOtherPermission();

	public abstract void modify(LinkedHashMap<String, String> urlMap) throws Exception;

	/**
	 * 过滤器链：初始化（尚无用户时运行）与注销不需登录，子类的其它权限，其余 /manager 下的地址需登录（authc 为
	 * managerFilter），最后交子类修改
	 */
	public LinkedHashMap<String, String> getFilterChainDefinitions() throws Exception {
		LinkedHashMap<String, String> urlMap = new LinkedHashMap<>();
		urlMap.put("/manager/init/**", "anon");
		urlMap.put("/manager/logout", "anon");
		// A key that is already present keeps its position but takes the subclass's value, as
		// /manager/logout would.
		urlMap.putAll(getOtherPermission());
		urlMap.put("/manager/**", "authc");
		modify(urlMap);
		return urlMap;
	}
}
