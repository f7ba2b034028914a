package com.ralmedex.z1.core.util;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import freemarker.cache.ClassTemplateLoader;
import freemarker.ext.beans.BeansWrapperBuilder;
import freemarker.template.Configuration;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

/**
 * FreeMarker 工具：按类路径加载模板（如 SQL 模板 /mysql/CreateTable.ftl）
 */
public class FreeMarkerUtils {

	/**
	 * One Configuration is kept per loader class and template directory, so its cache of parsed
	 * templates is reused across calls.
	 */
	private static final Map<String, Configuration> CONFIGS = new ConcurrentHashMap<>();

	/**
	 * 处理模板，返回结果文本
	 * @param templatePath 模板路径，如 /mysql/CreateTable.ftl
	 * @param model 数据模型
	 * @param loaderBase 加载模板所相对的类
	 * @param templateDir 模板目录，如 /mysql/（模板中 include 的文件相对于它）
	 */
	public static String freeMarkerPorcessfile(String templatePath, Map<String, Object> model, Class<?> loaderBase,
			String templateDir) throws IOException, TemplateException {
		// Both parts go into the key because the same directory resolves differently under another
		// class.
		Configuration cfg = CONFIGS.computeIfAbsent(loaderBase.getName() + "|" + templateDir, k -> {
			Configuration c = new Configuration(Configuration.VERSION_2_3_32);
			c.setTemplateLoader(new ClassTemplateLoader(loaderBase, templateDir));
			c.setDefaultEncoding("UTF-8");
			// 数字不分组（SQL 中的长度等）
			c.setNumberFormat("computer");
			return c;
		});
		// Example: "/mysql/CreateTable.ftl" with "/mysql/" becomes "CreateTable.ftl".
		String name = templatePath.startsWith(templateDir) ? templatePath.substring(templateDir.length()) : templatePath;
		StringWriter out = new StringWriter();
		cfg.getTemplate(name).process(model, out);
		return out.toString();
	}

	/** 类的静态方法模型，模板中以 ${X.method()} 调用 */
	public static TemplateModel getStaticModel(Class<?> clazz) throws TemplateModelException {
		// A new wrapper is built on each call.
		return new BeansWrapperBuilder(Configuration.VERSION_2_3_32).build().getStaticModels().get(clazz.getName());
	}
}
