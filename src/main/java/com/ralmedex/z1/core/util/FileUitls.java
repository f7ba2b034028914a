/*
 * Resolves web-style paths against an application root directory and wraps common file, zip and
 * directory-walk operations. The path helpers pass their results through formatWebPath, so they
 * use "/" on every platform. getRealPath and getAppTempRealPath both build on getAppRealPath. Zip
 * creation recurses through directories via addToZip, naming each entry by its path below the
 * top-level file. getFiles walks a tree via collect and returns only plain files whose names
 * match.
 */
package com.ralmedex.z1.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * 文件工具。应用根目录（app path）为系统属性 manager.home 所指目录，默认为工作目录下的 webapp；
 * Web 路径（如 /filesres/xx.png、/updates/xx.zip、WEB-INF/...）都相对于该目录。
 */
public class FileUitls {

	/** 路径分隔符 */
	public static final String SEPARATOR = "/";

	/** 应用根目录的绝对路径（"/" 分隔，末尾无 "/"） */
	public static String getAppRealPath() {
		// Reads manager.home on every call and falls back to a relative "webapp" resolved against
		// the working directory. normalize removes "." and ".." segments, so /opt/x/../webapp
		// becomes /opt/webapp.
		return formatWebPath(Paths.get(System.getProperty("manager.home", "webapp")).toAbsolutePath().normalize().toString());
	}

	/** 应用根目录的 Web 相对路径：根本身，即 ""（上传目录为 getRelativeAppPath() + "/filesres" 等） */
	public static String getRelativeAppPath() {
		return "";
	}

	/** 临时目录的绝对路径（应用根目录下的 temp，不存在时创建） */
	public static String getAppTempRealPath() {
		File dir = new File(getAppRealPath(), "temp");
		// mkdirs returns false when the directory already exists or cannot be made; the result is
		// ignored and the path is returned either way.
		dir.mkdirs();
		return formatWebPath(dir.getPath());
	}

	/** Web 相对路径转为应用根目录下的绝对路径，保留末尾的 "/" */
	public static String getRealPath(String webPath) {
		String path = formatWebPath(webPath == null ? "" : webPath);
		path = path.startsWith(SEPARATOR) ? path.substring(1) : path;
		return path.isEmpty() ? getAppRealPath() : getAppRealPath() + SEPARATOR + path;
	}

	/** 分隔符统一为 "/"，并合并重复的 "/" */
	public static String formatWebPath(String path) {
		// Backslashes are converted first, so a mixed run like a\/b collapses to a/b. A leading
		// "//" is also reduced to a single "/".
		return path == null ? null : path.replace('\\', '/').replaceAll("/{2,}", SEPARATOR);
	}

	/** 扩展名（不含 "."） */
	public static String getFileNameExt(String fileName) {
		return FilenameUtils.getExtension(fileName);
	}

	/** 去掉扩展名后的完整路径，用作压缩包的解压目录（xx/a.zip → xx/a） */
	public static String extractFileNamePath(String fileName) {
		// Only the last extension is removed, so "xx\a.tar.gz" becomes "xx/a.tar".
		return FilenameUtils.removeExtension(formatWebPath(fileName));
	}

	/** 不含路径和扩展名的文件名 */
	public static String extractFileNameWithNoExt(String fileName) {
		return FilenameUtils.getBaseName(fileName);
	}

	/** 不含路径、带扩展名的文件名 */
	public static String extractFileNameWithExt(String fileName) {
		return FilenameUtils.getName(fileName);
	}

	/** 文件或目录是否存在 */
	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		// Removes a single file or an empty directory only, and returns false instead of throwing
		// when nothing was deleted.
		return new File(path).delete();
	}

	/** 删除目录及其内容 */
	public static boolean deleteDirectory(String path) {
		// deleteQuietly also removes plain files and swallows failures, returning false rather
		// than throwing.
		return FileUtils.deleteQuietly(new File(path));
	}

	public static void copyDir(String srcDir, String destDir) throws IOException {
		// Copies recursively and creates destDir if needed; files that already exist in the
		// destination are overwritten.
		FileUtils.copyDirectory(new File(srcDir), new File(destDir));
	}

	/** 创建文件（含上级目录），已存在时直接返回 */
	public static File createFile(String path) throws IOException {
		File file = new File(path);
		// Parent directories must exist first, or createNewFile throws IOException.
		FileUtils.forceMkdirParent(file);
		// createNewFile returns false for an existing file and leaves its content untouched.
		file.createNewFile();
		return file;
	}

	/** 创建文件并写入内容（UTF-8），返回文件路径 */
	public static String createFileAndWrite(String path, String content) throws IOException {
		// Replaces any existing content. The path is returned exactly as given, not normalised.
		FileUtils.writeStringToFile(createFile(path), content, StandardCharsets.UTF_8);
		return path;
	}

	/** 读取流的内容（UTF-8）并关闭流 */
	public static String readFileContent(InputStream in) throws IOException {
		// The try-with-resources closes the caller's stream, even when reading fails.
		try (InputStream is = in) {
			return IOUtils.toString(is, StandardCharsets.UTF_8);
		}
	}

	public static String readFileContent(String path) throws IOException {
		return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
	}

	/** 读取压缩包中某个文件的内容（UTF-8），不存在时返回 null */
	public static String readZipFile(String zipPath, String entryName) throws IOException {
		try (ZipFile zip = new ZipFile(zipPath)) {
			ZipEntry entry = zip.getEntry(entryName);
			// The entry name must match exactly as stored in the archive. readFileContent closes
			// the entry stream, and the outer try closes the ZipFile.
			return entry == null ? null : readFileContent(zip.getInputStream(entry));
		}
	}

	/** 解压到目录 */
	public static void unZip(String zipPath, String destDir) throws IOException {
		try (ZipFile zip = new ZipFile(zipPath)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are resolved below destDir as given. copyInputStreamToFile creates
				// missing parent directories, so a nested entry such as "a/b.txt" extracts even
				// without its own directory entry.
				File file = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					FileUtils.forceMkdir(file);
					continue;
				}
				try (InputStream in = zip.getInputStream(entry)) {
					FileUtils.copyInputStreamToFile(in, file);
				}
			}
		}
	}

	/** 把目录 srcDir 下的内容压缩为 destDir/zipName */
	public static void zip(String srcDir, String destDir, String zipName) throws IOException {
		// listFiles returns null when srcDir is missing or is not a directory, and that yields an
		// empty zip instead of an error.
		File[] files = new File(srcDir).listFiles();
		// Only the contents are archived: a child a.txt becomes entry "a.txt", not "srcDir/a.txt".
		zip(files == null ? new File[0] : files, new File(destDir, zipName));
	}

	/** 把多个文件（目录连同其内容）压缩为 zip */
	public static void zip(File[] files, File zip) throws IOException {
		// Creates the zip's parent directories. FileOutputStream overwrites an existing zip file.
		FileUtils.forceMkdirParent(zip);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (File f : files) {
				// Top-level entries use the file's simple name, so two inputs with the same name
				// make putNextEntry throw a ZipException.
				addToZip(out, f, f.getName());
			}
		}
	}

	private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
		// Directories get no entry of their own, so an empty directory leaves nothing in the
		// archive. A file dir/sub/x.txt under the top-level dir becomes entry "dir/sub/x.txt".
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (File c : children == null ? new File[0] : children) {
				addToZip(out, c, name + SEPARATOR + c.getName());
			}
			return;
		}
		out.putNextEntry(new ZipEntry(name));
		// copyFile does not close the output stream, so the ZipOutputStream stays open for later
		// entries.
		FileUtils.copyFile(file, out);
		out.closeEntry();
	}

	/** 目录下（含子目录）文件名与正则匹配（find）的文件；目录不存在时为空 */
	public static ArrayList<File> getFiles(String dir, String regex) {
		ArrayList<File> ret = new ArrayList<>();
		// A null regex disables filtering. find() matches anywhere in the name, so "xml" also
		// matches "xml_old.txt", and "\.xml$" is needed to require the suffix.
		collect(new File(dir), regex == null ? null : Pattern.compile(regex), ret);
		return ret;
	}

	/** 目录下（含子目录）的所有文件 */
	public static List<File> getFiles(String dir) {
		return getFiles(dir, null);
	}

	private static void collect(File dir, Pattern pattern, List<File> ret) {
		// listFiles is null for a missing or unreadable directory, which ends that branch without
		// error. Directories themselves are never added to the result.
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.isDirectory()) {
				collect(f, pattern, ret);
			} else if (pattern == null || pattern.matcher(f.getName()).find()) {
				ret.add(f);
			}
		}
	}
}
