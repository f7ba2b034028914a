/*
 * Reads and writes key–value settings in a properties file chosen by the manager.config system
 * property, falling back to conf/manager.properties. Every read reloads the file, so a value
 * written by setConfigInfo is seen at once, and a missing file just yields empty settings. The
 * jdbc.password entry is decrypted on read through DecryptPropertyPlaceholderConfigurer.
 * Organisation-level options are handed to the CoreSysOptService bean instead.
 */
package com.ralmedex.z1.core.context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import com.ralmedex.manager.service.CoreSysOptService;
import com.ralmedex.z1.core.framework.DecryptPropertyPlaceholderConfigurer;

/**
 * 系统配置：读写配置文件（系统属性 manager.config 指定，默认 conf/manager.properties）；
 * jdbc.password 以加密形式保存，读取时解密
 */
public class Config {

	private static final String PASSWORD_KEY = "jdbc.password";

	/**
	 * A relative path here resolves against the process working directory.
	 */
	private final File file = new File(System.getProperty("manager.config", "conf/manager.properties"));

	private synchronized Properties load() {
		Properties props = new Properties();
		// A missing file is not an error; every key then reads as null.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("无法读取配置文件 " + file, e);
			}
		}
		return props;
	}

	public Map<?, ?> getConfigs() {
		return load();
	}

	public String getConfigInfo(String key) {
		String value = load().getProperty(key);
		// An absent or empty password is returned as is, without decryption.
		if (PASSWORD_KEY.equals(key) && value != null && !value.isEmpty()) {
			try {
				return DecryptPropertyPlaceholderConfigurer.decryptString(value);
			} catch (Exception e) {
				throw new IllegalStateException("jdbc.password 无法解密", e);
			}
		}
		return value;
	}

	/** 机构的系统选项值（机构未单独设置时取通用值） */
	public String getConfigExt(String orgId, String optId) {
		// Needs the Spring context to be set, because the bean is looked up at call time.
		return Context.getInstance().getBean(CoreSysOptService.class).findbyid(orgId, optId);
	}

	/**
	 * Values are stored exactly as given, so jdbc.password must already be encrypted with
	 * encryptString, or the next getConfigInfo for it fails. The read-modify-write runs under this
	 * instance's lock, and the whole file is rewritten.
	 */
	public synchronized void setConfigInfo(String key, String value) throws IOException {
		Properties props = load();
		props.setProperty(key, value);
		// Creates the parent directory first, so the first write works even when the conf
		// directory does not exist yet.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		}
	}
}
