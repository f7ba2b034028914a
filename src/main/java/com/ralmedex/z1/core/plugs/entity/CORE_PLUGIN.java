package com.ralmedex.z1.core.plugs.entity;

import com.ralmedex.z1.core.base.BaseEntity;

/**
 * 插件，CHAJLJ 为插件包的 web 相对路径
 */
public class CORE_PLUGIN extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String RWID;
	private String CHAJLJ;

	public String getRWID() { return RWID; }
	public void setRWID(String RWID) { this.RWID = RWID; }
	public String getCHAJLJ() { return CHAJLJ; }
	public void setCHAJLJ(String CHAJLJ) { this.CHAJLJ = CHAJLJ; }
}
