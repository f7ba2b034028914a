/*
 * Role record with key, code, name, description and organisation id, exposed through plain getters
 * and setters.
 */
package com.ralmedex.z1.core.security.entity;

/**
 * 角色，前台以 JSON 提交 ROLECODE、ROLENAME、ROLEDEC；ORGID 为使用该角色的单位
 */
public class CoreRole {
	private String RWID;
	private String ROLECODE;
	private String ROLENAME;
	private String ROLEDEC;
	private String ORGID;

	public String getRWID() { return RWID; }
	public void setRWID(String RWID) { this.RWID = RWID; }
	public String getROLECODE() { return ROLECODE; }
	public void setROLECODE(String ROLECODE) { this.ROLECODE = ROLECODE; }
	public String getROLENAME() { return ROLENAME; }
	public void setROLENAME(String ROLENAME) { this.ROLENAME = ROLENAME; }
	public String getROLEDEC() { return ROLEDEC; }
	public void setROLEDEC(String ROLEDEC) { this.ROLEDEC = ROLEDEC; }
	public String getORGID() { return ORGID; }
	public void setORGID(String ORGID) { this.ORGID = ORGID; }
}
