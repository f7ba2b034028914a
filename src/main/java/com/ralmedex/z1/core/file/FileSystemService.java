/*
 * Wraps one local-disk file system object, whose createFile makes a file together with any missing
 * parent directories.
 */
package com.ralmedex.z1.core.file;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 文件系统服务：本地文件系统
 */
public class FileSystemService {

	private final LocalFileSystem fileSystem = new LocalFileSystem();

	public LocalFileSystem getFileSystem() {
		return fileSystem;
	}

	public static class LocalFileSystem {

		/** 创建文件（含上级目录），返回文件 */
		public File createFile(String path) throws IOException {
			File file = new File(path);
			FileUtils.forceMkdirParent(file);
			// Returns false instead of failing when the file already exists, so an existing file
			// is returned unchanged.
			file.createNewFile();
			return file;
		}
	}
}
