/*
 * Holds one personal-setting value as read by CoreUserMapper.selectPdata for CoreUserPdataService.
 */
package com.ralmedex.z1.core.security.entity;

/**
 * 用户个性设置，UPD_CONTENT 为设置值（如主题 id）
 */
public class CoreUserPdata {
	private String UPD_CONTENT;

	public String getUPD_CONTENT() { return UPD_CONTENT; }
	public void setUPD_CONTENT(String UPD_CONTENT) { this.UPD_CONTENT = UPD_CONTENT; }
}
