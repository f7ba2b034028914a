/*
 * Holds one workflow instance setting for reports as a mutable bean on BaseEntity. It carries a
 * strategy class name, a process key, root and parent ids, the task users and the users who
 * claimed process nodes, plus audit fields. Each value is a plain field with a matching getter and
 * setter, and toString prints them all.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

public class CoreRptWorkflowInst extends BaseEntity{
	private static final long serialVersionUID = 1L;
	/**
	 * No setter trims or checks its value.
	 */
	private String RWID;
	//流程ID  
	private String STRATEGY_CLAZZ;
	//审核人
	private String TASK_USERS;
	//机构分工关联ID
	private String SYS_PARENTIDS;
	//父机构
	private String SYS_PARENT;
	//根ID
	private String ROOT_ID;
	//流程KEY
	private String PROCESS_KEY;
	//创建人
	private String SYS_CREATOR;
	//创建时间
	private Date SYS_CREATETIME;
	//修改人
	private String SYS_MODIFYBY;
	//修改时间
	private Date SYS_MODIFYTIME;
	 //排序         
	private Integer SYS_SORT;
	 //锁定状态      
	private Integer SYS_AUDFLAG;
	 //状态描述      
	private Integer SYS_STATUS;
	//流程节点领取人
	private String HI_USERS;
	
	public String getRWID() {
		return RWID;
	}
	public void setRWID(String rWID) {
		RWID = rWID;
	}
	/**
	 * STRATEGY_CLAZZ is kept as text only; nothing here loads or checks a class by that name.
	 */
	public String getSTRATEGY_CLAZZ() {
		return STRATEGY_CLAZZ;
	}
	public void setSTRATEGY_CLAZZ(String sTRATEGY_CLAZZ) {
		STRATEGY_CLAZZ = sTRATEGY_CLAZZ;
	}
	/**
	 * TASK_USERS and HI_USERS are single strings; nothing in this class splits them into separate
	 * users.
	 */
	public String getTASK_USERS() {
		return TASK_USERS;
	}
	public void setTASK_USERS(String tASK_USERS) {
		TASK_USERS = tASK_USERS;
	}
	/**
	 * SYS_PARENTIDS and SYS_PARENT are separate strings; setting one does not update the other.
	 */
	public String getSYS_PARENTIDS() {
		return SYS_PARENTIDS;
	}
	public void setSYS_PARENTIDS(String sYS_PARENTIDS) {
		SYS_PARENTIDS = sYS_PARENTIDS;
	}
	public String getSYS_PARENT() {
		return SYS_PARENT;
	}
	public void setSYS_PARENT(String sYS_PARENT) {
		SYS_PARENT = sYS_PARENT;
	}
	public String getROOT_ID() {
		return ROOT_ID;
	}
	public void setROOT_ID(String rOOT_ID) {
		ROOT_ID = rOOT_ID;
	}
	public String getPROCESS_KEY() {
		return PROCESS_KEY;
	}
	public void setPROCESS_KEY(String pROCESS_KEY) {
		PROCESS_KEY = pROCESS_KEY;
	}
	public String getSYS_CREATOR() {
		return SYS_CREATOR;
	}
	public void setSYS_CREATOR(String sYS_CREATOR) {
		SYS_CREATOR = sYS_CREATOR;
	}
	public Date getSYS_CREATETIME() {
		return SYS_CREATETIME;
	}
	public void setSYS_CREATETIME(Date sYS_CREATETIME) {
		SYS_CREATETIME = sYS_CREATETIME;
	}
	public String getSYS_MODIFYBY() {
		return SYS_MODIFYBY;
	}
	public void setSYS_MODIFYBY(String sYS_MODIFYBY) {
		SYS_MODIFYBY = sYS_MODIFYBY;
	}
	public Date getSYS_MODIFYTIME() {
		return SYS_MODIFYTIME;
	}
	public void setSYS_MODIFYTIME(Date sYS_MODIFYTIME) {
		SYS_MODIFYTIME = sYS_MODIFYTIME;
	}
	public Integer getSYS_SORT() {
		return SYS_SORT;
	}
	public void setSYS_SORT(Integer sYS_SORT) {
		SYS_SORT = sYS_SORT;
	}
	/**
	 * The flags and sort order are nullable Integers, so unboxing them without a null check throws
	 * NullPointerException.
	 */
	public Integer getSYS_AUDFLAG() {
		return SYS_AUDFLAG;
	}
	public void setSYS_AUDFLAG(Integer sYS_AUDFLAG) {
		SYS_AUDFLAG = sYS_AUDFLAG;
	}
	public Integer getSYS_STATUS() {
		return SYS_STATUS;
	}
	public void setSYS_STATUS(Integer sYS_STATUS) {
		SYS_STATUS = sYS_STATUS;
	}
	
	public void setHI_USERS(String hiUsers) {
		HI_USERS = hiUsers;
	}
	public String getHI_USERS() {
		return HI_USERS;
	}
	
	@Override
	public String toString() {
		// Concatenates every field, printing null ones as "null", so both user lists appear in
		// full.
		return "CoreRptWorkflowInst [RWID=" + RWID + ", STRATEGY_CLAZZ=" + STRATEGY_CLAZZ + ", TASK_USERS=" + TASK_USERS
				+ ", SYS_PARENTIDS=" + SYS_PARENTIDS + ", SYS_PARENT=" + SYS_PARENT + ", ROOT_ID=" + ROOT_ID
				+ ", PROCESS_KEY=" + PROCESS_KEY + ", SYS_CREATOR=" + SYS_CREATOR + ", SYS_CREATETIME="
				+ SYS_CREATETIME + ", SYS_MODIFYBY=" + SYS_MODIFYBY + ", SYS_MODIFYTIME=" + SYS_MODIFYTIME
				+ ", SYS_SORT=" + SYS_SORT + ", SYS_AUDFLAG=" + SYS_AUDFLAG + ", SYS_STATUS=" + SYS_STATUS
				+ ", HI_USERS=" + HI_USERS + "]";
	}	
	
}
