/*
 * Carries one role-resource grant between CoreRoleAuthServiceImpl and CoreRoleAuthMapper. As a
 * query it supplies ROLEID and condition to selectAuth, and as an item to save it supplies ROLEID,
 * RESRWID and AUTH_VALUE. It has no logic of its own.
 */
package com.ralmedex.admin.entity;

import java.io.Serializable;

/**
 * 授予用户的资源：AUTH_VALUE "1" 为已授权，RES_ACTION 为地址或动作，RELE_RES_ID 为关联功能；condition 为查询时的附加条件，ROLEID 为授权的角色
 */
public class CoreRightRes implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Key of the resource being granted. saveUserAuth stops with ERROR at the first item where
	 * this or ROLEID is blank.
	 */
	private String RESRWID;
	private String OBJNAME;
	private String RES_ACTION;
	private String RELE_RES_ID;
	/**
	 * saveUserAuth grants only on the exact string "1". Any other value, null or "true" included,
	 * removes the grant.
	 */
	private String AUTH_VALUE;
	private String RES_TYPE;
	/**
	 * Passed to selectAuth unchanged inside the query object.
	 */
	private String condition;
	private String ROLEID;

	public String getRESRWID() { return RESRWID; }
	public void setRESRWID(String RESRWID) { this.RESRWID = RESRWID; }
	public String getOBJNAME() { return OBJNAME; }
	public void setOBJNAME(String OBJNAME) { this.OBJNAME = OBJNAME; }
	public String getRES_ACTION() { return RES_ACTION; }
	public void setRES_ACTION(String RES_ACTION) { this.RES_ACTION = RES_ACTION; }
	public String getRELE_RES_ID() { return RELE_RES_ID; }
	public void setRELE_RES_ID(String RELE_RES_ID) { this.RELE_RES_ID = RELE_RES_ID; }
	public String getAUTH_VALUE() { return AUTH_VALUE; }
	public void setAUTH_VALUE(String AUTH_VALUE) { this.AUTH_VALUE = AUTH_VALUE; }
	public String getRES_TYPE() { return RES_TYPE; }
	public void setRES_TYPE(String RES_TYPE) { this.RES_TYPE = RES_TYPE; }
	public String getCondition() { return condition; }
	public void setCondition(String condition) { this.condition = condition; }
	public String getROLEID() { return ROLEID; }
	public void setROLEID(String ROLEID) { this.ROLEID = ROLEID; }
}
