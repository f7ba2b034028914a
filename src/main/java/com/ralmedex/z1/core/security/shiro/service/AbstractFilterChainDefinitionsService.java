package com.ralmedex.z1.core.security.shiro.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shiro 的 URL→过滤器链定义，子类补充其它权限
 */
public abstract class AbstractFilterChainDefinitionsService {

	public abstract Map<String, String> getOtherPermission();

	public abstract void modify(LinkedHashMap<String, String> urlMap) throws Exception;
}
