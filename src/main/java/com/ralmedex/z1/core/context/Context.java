/*
 * Process-wide holder for the Spring ApplicationContext and the platform services, reached through
 * getInstance. Services that need no container are built together with the static instance, so
 * they can be used before Spring starts. The security, log and plugin services are looked up only
 * after all singletons exist. Spring also creates its own instance of this component, but its
 * callbacks write the static context and the fields of the static INSTANCE, not of that bean.
 */
package com.ralmedex.z1.core.context;

import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

import com.ralmedex.z1.core.cache.CacheService;
import com.ralmedex.z1.core.file.FileSystemService;
import com.ralmedex.z1.core.message.MessageService;
import com.ralmedex.z1.core.plugs.PlugService;
import com.ralmedex.z1.core.script.ScriptEngineService;
import com.ralmedex.z1.core.security.SecurityServiceImpl;
import com.ralmedex.z1.core.security.service.CoreSyslogService;
import com.ralmedex.z1.core.util.UtilServiceImpl;

/**
 * 系统上下文（单例）：持有 Spring 容器和平台服务。
 * 不依赖容器的服务在类加载时即可用（控制器的构造方法要用 messageService），
 * 容器中的服务在所有单例创建后填入。
 */
@Component
public class Context implements ApplicationContextAware, SmartInitializingSingleton {

	/**
	 * The instance callers share; it is not the Spring-managed bean of this class.
	 */
	private static final Context INSTANCE = new Context();

	/**
	 * Static, so that the value set on the Spring bean is visible through the static getters and
	 * getInstance.
	 */
	private static ApplicationContext applicationContext;

	public final Config config = new Config();
	public final MessageService messageService = new MessageService();
	public final ScriptEngineService scriptEngineService = new ScriptEngineService();
	public final UtilServiceImpl utilService = new UtilServiceImpl();
	public final FileSystemService fileSystemService = new FileSystemService();
	public final CacheService cacheService = new CacheService();
	/**
	 * These three stay null until afterSingletonsInstantiated runs, and stay null if no such bean
	 * is defined.
	 */
	public SecurityServiceImpl securityService;
	public CoreSyslogService logService;
	public PlugService plugService;

	public static Context getInstance() {
		return INSTANCE;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Both getBean forms throw NullPointerException if called before Spring has set the context.
	 */
	public Object getBean(String name) {
		return applicationContext.getBean(name);
	}

	public <T> T getBean(Class<T> clazz) {
		return applicationContext.getBean(clazz);
	}

	@Override
	public void setApplicationContext(ApplicationContext ctx) {
		applicationContext = ctx;
	}

	@Override
	public void afterSingletonsInstantiated() {
		// getIfAvailable returns null instead of throwing when the bean is not defined.
		INSTANCE.securityService = applicationContext.getBeanProvider(SecurityServiceImpl.class).getIfAvailable();
		INSTANCE.logService = applicationContext.getBeanProvider(CoreSyslogService.class).getIfAvailable();
		INSTANCE.plugService = applicationContext.getBeanProvider(PlugService.class).getIfAvailable();
	}
}
