/*
 * Carries one user-department-role row between callers and CoreUserMapper: CoreUserDeptServiceImpl
 * fills it for inserts, and CoreUserServiceImpl sets only USERID so that deleteUserDept matches
 * every row of that user.
 */
package com.ralmedex.z1.core.security.entity;

/**
 * 用户-部门-角色关系
 */
public class CoreUserDept {
	private String USERID;
	private String DEPTID;
	private String ROLEID;
	private String ORGID;
	private String ROLENAME;

	public String getUSERID() { return USERID; }
	public void setUSERID(String USERID) { this.USERID = USERID; }
	public String getDEPTID() { return DEPTID; }
	public void setDEPTID(String DEPTID) { this.DEPTID = DEPTID; }
	public String getROLEID() { return ROLEID; }
	public void setROLEID(String ROLEID) { this.ROLEID = ROLEID; }
	public String getORGID() { return ORGID; }
	public void setORGID(String ORGID) { this.ORGID = ORGID; }
	public String getROLENAME() { return ROLENAME; }
	public void setROLENAME(String ROLENAME) { this.ROLENAME = ROLENAME; }
}
