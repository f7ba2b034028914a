/*
 * Clears cached page templates and all MyBatis caches by finding the relevant beans through the
 * Spring context held by Context.
 */
package com.ralmedex.z1.core.cache;

import org.apache.ibatis.cache.Cache;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfig;

import com.ralmedex.z1.core.context.Context;

/**
 * 缓存服务：清除页面模板缓存和 MyBatis 缓存
 */
public class CacheService {

	public void clean() {
		// The static context must already be set by Spring; before that this is null and clean
		// throws a NullPointerException.
		ApplicationContext ctx = Context.getApplicationContext();
		ctx.getBeansOfType(FreeMarkerConfig.class).values()
				.forEach(config -> config.getConfiguration().clearTemplateCache());
		// Every cache registered in each SqlSessionFactory configuration is cleared, whichever
		// mapper it belongs to.
		ctx.getBeansOfType(SqlSessionFactory.class).values()
				.forEach(factory -> factory.getConfiguration().getCaches().forEach(Cache::clear));
	}
}
