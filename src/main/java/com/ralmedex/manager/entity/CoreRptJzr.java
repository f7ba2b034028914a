/*
 * Holds one report's booking-day entry for one business unit, as a mutable bean on BaseEntity. It
 * carries the report's id, name and URL, the JIZR day string, the unit's id, name and code, and
 * the usual audit fields. Every setter stores its argument as given, with no trimming or checks,
 * and toString prints each field in declaration order.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

public class CoreRptJzr extends BaseEntity{
	private static final long serialVersionUID = 1L;
	/**RWID      */   
	private String RWID;
	/**报表ID     */  
	private String REPORT_ID;
	/**报表名称     */  
	private String REPORT_NAME;
	/**报表URL     */  
	private String REPORT_URL;
	/**记账日      
	 因月度报表  记账日为:YYYYMM      
	 日度报表  记账日为:YYYYMMDD      
	 日度报表无论频率是否小于1天,也存20171010这种8维格式。          
	 发布的时候取值为20171010至20171010          
	 收集里面取得就是 20171010到20171011。        */    
	private String JIZR;
	/**业务单位ID*/   
	private String ORGID;
	/**业务单位名称 */
	private String OBJNAME;
	/**业务单位代码 */
	private String OBJCODE;
	/**创建人        */
	private String SYS_CREATOR;
	/**创建时间      */  
	private Date 	 SYS_CREATETIME;
	/**修改人        */
	private String SYS_MODIFYBY;
	/**修改时间      */  
	private Date SYS_MODIFYTIME;
	/**排序         */ 
	private Integer SYS_SORT;
	/**父ID        */  
	private String SYS_PID;
	/**锁定状态      */  
	private Integer SYS_AUDFLAG;
	/**状态描述      */  
	private Integer SYS_STATUS;
	
	public String getRWID() {
		return RWID;
	}
	/**
	 * Setters here assign the field without "this." because each parameter name differs from its
	 * field name in letter case.
	 */
	public void setRWID(String rWID) {
		RWID = rWID;
	}
	public String getREPORT_ID() {
		return REPORT_ID;
	}
	public void setREPORT_ID(String reportId) {
		REPORT_ID = reportId;
	}
	public String getREPORT_NAME() {
		return REPORT_NAME;
	}
	public void setREPORT_NAME(String reportName) {
		REPORT_NAME = reportName;
	}
	public String getREPORT_URL() {
		return REPORT_URL;
	}
	public void setREPORT_URL(String reportUrl) {
		REPORT_URL = reportUrl;
	}
	/**
	 * JIZR is plain text, so nothing here enforces the six- or eight-digit forms described above.
	 * A monthly "201710" and a daily "20171010" differ only in length, and comparing them as
	 * strings orders by characters, not by date.
	 */
	public String getJIZR() {
		return JIZR;
	}
	public void setJIZR(String jIZR) {
		JIZR = jIZR;
	}
	public String getORGID() {
		return ORGID;
	}
	public void setORGID(String oRGID) {
		ORGID = oRGID;
	}
	public String getOBJNAME() {
		return OBJNAME;
	}
	public void setOBJNAME(String oBJNAME) {
		OBJNAME = oBJNAME;
	}
	public String getOBJCODE() {
		return OBJCODE;
	}
	public void setOBJCODE(String oBJCODE) {
		OBJCODE = oBJCODE;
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
	/**
	 * Sort order and both flags are nullable Integers, so unboxing them into int without a null
	 * check throws NullPointerException.
	 */
	public Integer getSYS_SORT() {
		return SYS_SORT;
	}
	public void setSYS_SORT(Integer sYS_SORT) {
		SYS_SORT = sYS_SORT;
	}
	public String getSYS_PID() {
		return SYS_PID;
	}
	public void setSYS_PID(String sYS_PID) {
		SYS_PID = sYS_PID;
	}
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
	
	@Override
	public String toString() {
		// Builds the text by plain concatenation. Null fields appear as "null" and dates use
		// Date.toString, so the output has no escaping or fixed date format.
		return "CoreRptJzr [RWID=" + RWID + ", REPORT_ID=" + REPORT_ID + ", REPORT_NAME=" + REPORT_NAME
				+ ", REPORT_URL=" + REPORT_URL + ", JIZR=" + JIZR + ", ORGID=" + ORGID + ", OBJNAME=" + OBJNAME
				+ ", OBJCODE=" + OBJCODE + ", SYS_CREATOR=" + SYS_CREATOR + ", SYS_CREATETIME=" + SYS_CREATETIME
				+ ", SYS_MODIFYBY=" + SYS_MODIFYBY + ", SYS_MODIFYTIME=" + SYS_MODIFYTIME + ", SYS_SORT=" + SYS_SORT
				+ ", SYS_PID=" + SYS_PID + ", SYS_AUDFLAG=" + SYS_AUDFLAG + ", SYS_STATUS=" + SYS_STATUS + "]";
	}
}
