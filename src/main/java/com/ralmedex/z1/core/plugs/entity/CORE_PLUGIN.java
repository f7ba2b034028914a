/*
 * Database row for one registered plugin, created by PlugService.addPlugin and updated on install
 * and uninstall.
 */
package com.ralmedex.z1.core.plugs.entity;

import java.util.Date;

import com.ralmedex.z1.core.base.BaseEntity;

/**
 * 插件，CHAJLJ 为插件包的 web 相对路径，CHAJLM 为插件包中的插件类（Plug），SHIFAZ 是否已安装（1 是 0 否）
 */
public class CORE_PLUGIN extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key: a UUID string assigned by PlugService when the record is first added and kept
	 * when the same jar is added again.
	 */
	private String RWID;
	private String CHAJMC;
	private String CHAJLJ;
	private String CHAJLM;
	private Integer SHIFAZ;
	/**
	 * Set only on install; uninstalling leaves the last install time in place.
	 */
	private Date ANZSJ;

	public String getRWID() { return RWID; }
	public void setRWID(String RWID) { this.RWID = RWID; }
	public String getCHAJMC() { return CHAJMC; }
	public void setCHAJMC(String CHAJMC) { this.CHAJMC = CHAJMC; }
	public String getCHAJLJ() { return CHAJLJ; }
	public void setCHAJLJ(String CHAJLJ) { this.CHAJLJ = CHAJLJ; }
	public String getCHAJLM() { return CHAJLM; }
	public void setCHAJLM(String CHAJLM) { this.CHAJLM = CHAJLM; }
	public Integer getSHIFAZ() { return SHIFAZ; }
	public void setSHIFAZ(Integer SHIFAZ) { this.SHIFAZ = SHIFAZ; }
	public Date getANZSJ() { return ANZSJ; }
	public void setANZSJ(Date ANZSJ) { this.ANZSJ = ANZSJ; }
}
