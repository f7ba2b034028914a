/*
 * Plain department record holding its key, display name and an organisation id, with getters and
 * setters.
 */
package com.ralmedex.z1.core.security.entity;

/**
 * 部门
 */
public class BdDept {
	private String RWID;
	private String OBJNAME;
	private String ORGID;

	public String getRWID() { return RWID; }
	public void setRWID(String RWID) { this.RWID = RWID; }
	public String getOBJNAME() { return OBJNAME; }
	public void setOBJNAME(String OBJNAME) { this.OBJNAME = OBJNAME; }
	public String getORGID() { return ORGID; }
	public void setORGID(String ORGID) { this.ORGID = ORGID; }
}
