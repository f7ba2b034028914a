/*
 * Holds a template path and a data string as a plain mutable pair; showFunction in the service
 * returns it.
 */
package com.ralmedex.manager.dynanicaction;

/**
 * 根据动作id显示功能对象
 */
public class DynaicAction{

	private String ftlPath;
	private String data;
	public String getFtlPath() {
		return ftlPath;
	}
	public void setFtlPath(String ftlPath) {
		this.ftlPath = ftlPath;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
