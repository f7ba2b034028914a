/*
 * Immutable record of one saved upload: the name the client sent, the web-relative path and the
 * absolute path on disk.
 */
package com.ralmedex.z1.core.base;

/**
 * 上传文件信息
 */
public class UploadFileVo {

	/** 原文件名 */
	private String oldFileName;
	/** 保存后的 Web 相对路径 */
	private String newFileName;
	/** 保存后的绝对路径 */
	private String saveFileName;

	public UploadFileVo(String oldFileName, String newFileName, String saveFileName) {
		this.oldFileName = oldFileName;
		this.newFileName = newFileName;
		this.saveFileName = saveFileName;
	}

	public String getOldFileName() {
		return oldFileName;
	}

	public String getNewFileName() {
		return newFileName;
	}

	public String getSaveFileName() {
		return saveFileName;
	}
}
