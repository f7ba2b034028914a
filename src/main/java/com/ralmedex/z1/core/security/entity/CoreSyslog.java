/*
 * Serializable entity for one system log row, extending BaseEntity. It has string fields for the
 * acting user and their context, a description, module and function names, a numeric level and a
 * creation time.
 */
package com.ralmedex.z1.core.security.entity;

import java.util.Date;

import com.ralmedex.z1.core.base.BaseEntity;

/**
 * 系统日志：操作人信息、描述（MIAOS），以及 log() 记下的模块（MOKMC）、功能（GONGNMC）、级别（RIZJB，1 正常 3 错误）
 */
public class CoreSyslog extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String RWID;
	private String CAOZIP;
	private String USERID;
	private String BUMMC;
	private String DANWMC;
	private String DEPTID;
	private String JUESMC;
	private String ORGID;
	private String ROLEID;
	private String YONGHMC;
	private String ZHANGHM;
	private String MIAOS;
	private String MOKMC;
	private String GONGNMC;
	/**
	 * Held as a Short, and may be null until set; the documented levels are 1 and 3.
	 */
	private Short RIZJB;
	/**
	 * A java.util.Date, so it carries both the date and the time of the entry.
	 */
	private Date SYS_CREATETIME;

	public String getRWID() { return RWID; }
	public void setRWID(String RWID) { this.RWID = RWID; }
	public String getCAOZIP() { return CAOZIP; }
	public void setCAOZIP(String CAOZIP) { this.CAOZIP = CAOZIP; }
	public String getUSERID() { return USERID; }
	public void setUSERID(String USERID) { this.USERID = USERID; }
	public String getBUMMC() { return BUMMC; }
	public void setBUMMC(String BUMMC) { this.BUMMC = BUMMC; }
	public String getDANWMC() { return DANWMC; }
	public void setDANWMC(String DANWMC) { this.DANWMC = DANWMC; }
	public String getDEPTID() { return DEPTID; }
	public void setDEPTID(String DEPTID) { this.DEPTID = DEPTID; }
	public String getJUESMC() { return JUESMC; }
	public void setJUESMC(String JUESMC) { this.JUESMC = JUESMC; }
	public String getORGID() { return ORGID; }
	public void setORGID(String ORGID) { this.ORGID = ORGID; }
	public String getROLEID() { return ROLEID; }
	public void setROLEID(String ROLEID) { this.ROLEID = ROLEID; }
	public String getYONGHMC() { return YONGHMC; }
	public void setYONGHMC(String YONGHMC) { this.YONGHMC = YONGHMC; }
	public String getZHANGHM() { return ZHANGHM; }
	public void setZHANGHM(String ZHANGHM) { this.ZHANGHM = ZHANGHM; }
	public String getMIAOS() { return MIAOS; }
	public void setMIAOS(String MIAOS) { this.MIAOS = MIAOS; }
	public String getMOKMC() { return MOKMC; }
	public void setMOKMC(String MOKMC) { this.MOKMC = MOKMC; }
	public String getGONGNMC() { return GONGNMC; }
	public void setGONGNMC(String GONGNMC) { this.GONGNMC = GONGNMC; }
	public Short getRIZJB() { return RIZJB; }
	public void setRIZJB(Short RIZJB) { this.RIZJB = RIZJB; }
	public Date getSYS_CREATETIME() { return SYS_CREATETIME; }
	public void setSYS_CREATETIME(Date SYS_CREATETIME) { this.SYS_CREATETIME = SYS_CREATETIME; }
}
