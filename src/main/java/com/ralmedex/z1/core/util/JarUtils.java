/*
 * Lists the resources under a base URL, which may point into a jar or to a directory, and filters
 * them by regex. It also reads a URL's content as text. For a jar URL it enumerates the jar's
 * entries below the entry prefix and rebuilds each URL relative to base. Otherwise it hands the
 * tree walk to FileUitls.getFiles and tests each file's "/"-separated path.
 */
package com.ralmedex.z1.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * 读取目录或 jar 包中的资源
 */
public class JarUtils {

	/**
	 * base（jar:…!/目录/ 或 file: 目录）下路径与正则匹配（find）的文件 URL。
	 * jar 中以条目名（如 init/CORE_TABLES.json）匹配，目录中以 "/" 分隔的完整路径匹配。
	 */
	public static List<URL> getFiles(URL base, String regex) throws IOException {
		List<URL> ret = new ArrayList<>();
		if (base == null) {
			return ret;
		}
		Pattern pattern = Pattern.compile(regex);
		URLConnection conn = base.openConnection();
		if (conn instanceof JarURLConnection) {
			JarURLConnection jarConn = (JarURLConnection) conn;
			// A null entry name means base is the jar root, so every entry passes the prefix test.
			// The regex is matched against the full entry name, prefix included.
			String prefix = jarConn.getEntryName() == null ? "" : jarConn.getEntryName();
			URL jarUrl = jarConn.getJarFileURL();
			// 普通 jar 自行打开并关闭；嵌套 jar（如 Spring Boot 的 BOOT-INF/classes）用共享的 JarFile，不关闭
			boolean own = "file".equals(jarUrl.getProtocol());
			JarFile jar = own ? new JarFile(toFile(jarUrl)) : jarConn.getJarFile();
			try {
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					JarEntry entry = entries.nextElement();
					String name = entry.getName();
					if (!entry.isDirectory() && name.startsWith(prefix) && pattern.matcher(name).find()) {
						// Stripping the prefix and resolving against base keeps the jar: URL form.
						// With prefix "init/", entry "init/A.json" resolves to base + "A.json".
						ret.add(new URL(base, name.substring(prefix.length())));
					}
				}
			} finally {
				if (own) {
					jar.close();
				}
			}
			return ret;
		}
		// Here base must be a file: URL, because new File(URI) throws IllegalArgumentException for
		// any other scheme.
		for (File f : FileUitls.getFiles(toFile(base).getPath())) {
			if (pattern.matcher(FileUitls.formatWebPath(f.getPath())).find()) {
				ret.add(f.toURI().toURL());
			}
		}
		return ret;
	}

	private static File toFile(URL url) throws IOException {
		try {
			return new File(url.toURI());
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}

	/** 读取 URL 指向的文件内容 */
	public static String readFileContext(URL url, String charset) throws IOException {
		URLConnection conn = url.openConnection();
		// For jar: URLs this opens the jar afresh instead of using a shared cached JarFile.
		conn.setUseCaches(false);
		try (InputStream in = conn.getInputStream()) {
			return IOUtils.toString(in, charset);
		}
	}
}
