/*
 * Manages plugin jars. Adding copies a jar, or every jar in a zip, into the plugins folder and
 * records it in CORE_PLUGIN. Installing and uninstalling load the jar in a fresh class loader, run
 * the lifecycle of its Plug class and flip the installed flag, and removal deletes both the record
 * and the file. The Plug class is the first concrete class in the jar that implements Plug, and
 * Spring creates and autowires it. Each operation opens its own URLClassLoader and closes it once
 * the lifecycle calls return, so no plugin object is kept between calls.
 */
package com.ralmedex.z1.core.plugs;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.plugs.entity.CORE_PLUGIN;
import com.ralmedex.z1.core.plugs.mapper.CorePluginMapper;
import com.ralmedex.z1.core.util.FileUitls;
import com.ralmedex.z1.core.util.UtilServiceImpl;

/**
 * 插件管理（Context.plugService）。插件包为 jar，其中一个非抽象类实现 Plug（通常继承 BasePlugImpl）；
 * 插件包存放在应用目录的 plugins 下，登记在 CORE_PLUGIN 表中。
 */
@Service
public class PlugService {

	/** 插件包存放目录（web 相对路径） */
	public static final String PLUGIN_DIR = "plugins";

	/**
	 * Field-injected, so this class only works when Spring creates it.
	 */
	@Autowired
	CorePluginMapper corePluginMapper;

	/**
	 * 安装插件：从插件包加载插件类，执行 init、install（同步包内 init/*.json 模型）
	 */
	public void installPlugin(String jarRealPath) throws Exception {
		// Looked up before the plugin runs; a jar with no matching record still gets installed,
		// but no record is updated.
		CORE_PLUGIN plugin = findByRealPath(jarRealPath);
		try (URLClassLoader loader = newLoader(jarRealPath)) {
			Plug plug = createPlug(loader, jarRealPath);
			plug.init();
			plug.install();
		}
		if (plugin != null) {
			// SHIFAZ 1 marks the plugin as installed, and ANZSJ stamps the install time. This
			// happens only after init and install have both returned without throwing.
			plugin.setSHIFAZ(1);
			plugin.setANZSJ(new Date());
			corePluginMapper.updateByPrimaryKeySelective(plugin);
		}
	}

	/**
	 * 卸载插件：执行插件的 unInstall、unInit
	 */
	public void unInstallPlugin(String pluginId) throws Exception {
		// Unlike install, this finds the plugin by record id and fails when no record exists.
		CORE_PLUGIN plugin = getEntity(pluginId);
		if (plugin == null) {
			throw new Exception("不存在的插件id或者错误的插件id");
		}
		// CHAJLJ holds the web-relative path, so it is converted to a disk path before loading.
		String jarRealPath = FileUitls.getRealPath(plugin.getCHAJLJ());
		try (URLClassLoader loader = newLoader(jarRealPath)) {
			Plug plug = createPlug(loader, jarRealPath);
			plug.unInstall();
			plug.unInit();
		}
		// Marked not installed only after both lifecycle calls succeed; an exception leaves SHIFAZ
		// unchanged.
		plugin.setSHIFAZ(0);
		corePluginMapper.updateByPrimaryKeySelective(plugin);
	}

	/**
	 * 删除插件登记及插件包文件
	 */
	public int removeByIds(List<String> ids) throws Exception {
		// Counts the rows actually deleted; unknown ids are skipped without error.
		int count = 0;
		for (String id : ids) {
			CORE_PLUGIN plugin = getEntity(id);
			if (plugin == null) {
				continue;
			}
			// The file is deleted before the record, and no unInstall lifecycle runs here.
			FileUitls.deleteFile(FileUitls.getRealPath(plugin.getCHAJLJ()));
			count += corePluginMapper.deleteByPrimaryKey(id);
		}
		return count;
	}

	public CORE_PLUGIN getEntity(String id) throws Exception {
		return corePluginMapper.selectByPrimaryKey(id);
	}

	/**
	 * 添加单个插件包（jar）：复制到插件目录并登记，同名插件包覆盖原登记
	 */
	public void addPlugin(File jarFile) throws Exception {
		// The target is the application path followed by plugins and the jar name, so jars with
		// the same file name share one target.
		String webPath = FileUitls.getRelativeAppPath() + FileUitls.SEPARATOR + PLUGIN_DIR + FileUitls.SEPARATOR
				+ jarFile.getName();
		String realPath = FileUitls.getRealPath(webPath);
		String plugClass;
		// The Plug class is found in the source jar before copying, so a jar without one is
		// rejected and never copied.
		try (URLClassLoader loader = newLoader(jarFile.getAbsolutePath())) {
			plugClass = findPlugClass(loader, jarFile.getAbsolutePath()).getName();
		}
		// Overwrites any existing file of the same name.
		FileUtils.copyFile(jarFile, new File(realPath));
		// Matching is by resolved disk path, so re-adding a jar of the same name updates the
		// existing record and keeps its id and installed flag.
		CORE_PLUGIN plugin = findByRealPath(realPath);
		boolean isNew = plugin == null;
		if (isNew) {
			plugin = new CORE_PLUGIN();
			plugin.setRWID(UtilServiceImpl.getUUID());
			// New records start as not installed.
			plugin.setSHIFAZ(0);
		}
		// The jar name without its extension, so report-tool.jar gives report-tool.
		plugin.setCHAJMC(FileUitls.extractFileNameWithNoExt(jarFile.getName()));
		plugin.setCHAJLJ(webPath);
		plugin.setCHAJLM(plugClass);
		if (isNew) {
			corePluginMapper.insertSelective(plugin);
		} else {
			corePluginMapper.updateByPrimaryKeySelective(plugin);
		}
	}

	/**
	 * 添加插件包：单个 jar，或含多个 jar 的 zip
	 */
	public void addPluginPacket(File zipFile) throws Exception {
		// A .jar in any letter case is added directly; any other file is handled as a zip.
		if ("jar".equalsIgnoreCase(FileUitls.getFileNameExt(zipFile.getName()))) {
			addPlugin(zipFile);
			return;
		}
		String dir = FileUitls.extractFileNamePath(zipFile.getAbsolutePath());
		// The finally block deletes dir whether or not adding succeeded.
		try {
			FileUitls.unZip(zipFile.getAbsolutePath(), dir);
			// This pattern is case-sensitive, so unlike the extension check above, names ending in
			// .JAR are not picked up.
			List<File> jars = FileUitls.getFiles(dir, "\\.jar$");
			if (jars.isEmpty()) {
				throw new Exception("插件包中没有插件（jar）");
			}
			// Jars are added one at a time; a failure stops the loop, and the jars added before it
			// stay added.
			for (File jar : jars) {
				addPlugin(jar);
			}
		} finally {
			FileUitls.deleteDirectory(dir);
		}
	}

	/**
	 * Scans every record, comparing paths run through formatWebPath on both sides so that
	 * different spellings of one location match.
	 */
	private CORE_PLUGIN findByRealPath(String jarRealPath) {
		String path = FileUitls.formatWebPath(new File(jarRealPath).getAbsolutePath());
		for (CORE_PLUGIN p : corePluginMapper.selectAll()) {
			if (path.equals(FileUitls.formatWebPath(new File(FileUitls.getRealPath(p.getCHAJLJ())).getAbsolutePath()))) {
				return p;
			}
		}
		return null;
	}

	private URLClassLoader newLoader(String jarRealPath) throws Exception {
		File jar = new File(jarRealPath);
		// Fails early with the path in the message when the jar is missing or is a directory.
		if (!jar.isFile()) {
			throw new Exception("插件包不存在：" + jarRealPath);
		}
		// The parent is this class's loader, so plugin classes resolve Plug and the platform
		// classes from the application.
		return new URLClassLoader(new URL[] { jar.toURI().toURL() }, PlugService.class.getClassLoader());
	}

	/** 插件包中实现 Plug 的非抽象类 */
	private Class<?> findPlugClass(ClassLoader loader, String jarRealPath) throws Exception {
		try (JarFile jar = new JarFile(jarRealPath)) {
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				// Skips entries that are not classes and nested or anonymous classes, whose names
				// contain $.
				if (!name.endsWith(".class") || name.contains("$")) {
					continue;
				}
				Class<?> clazz;
				try {
					// Drops the 6-character .class suffix and turns slashes into dots, so
					// com/example/MyPlug.class becomes com.example.MyPlug.
					clazz = loader.loadClass(name.substring(0, name.length() - 6).replace('/', '.'));
				} catch (LinkageError | ClassNotFoundException e) {
					continue;
				}
				// The first match in jar entry order wins, so a jar with several Plug classes uses
				// whichever is listed first.
				if (Plug.class.isAssignableFrom(clazz) && !clazz.isInterface()
						&& !Modifier.isAbstract(clazz.getModifiers())) {
					return clazz;
				}
			}
		}
		throw new Exception("插件包中没有插件类（Plug）：" + jarRealPath);
	}

	/** 创建插件对象并注入其依赖 */
	private Plug createPlug(ClassLoader loader, String jarRealPath) throws Exception {
		// createBean instantiates the class and runs autowiring and initialization callbacks; the
		// object is not registered in the context.
		return (Plug) Context.getApplicationContext().getAutowireCapableBeanFactory()
				.createBean(findPlugClass(loader, jarRealPath));
	}
}
