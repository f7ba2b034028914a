/*
 * Holds one report entry under a booking day for a business unit, as a mutable bean on BaseEntity.
 * It ties a parent record (RPT_JZR_ID) to a report (REPORT_ID) and can also carry the linked
 * CoreRptJzr and CoreReport objects themselves. Alongside these are tree fields (leaf flag, parent
 * id, parent names) and audit fields. Each setter stores its argument as given, and toString
 * prints every field, including the nested objects.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

public class CoreRptReport extends BaseEntity{
	private static final long serialVersionUID = 1L;
	
	private String RWID;
	/**
	 * JIZR is stored here as well as on the linked CoreRptJzr; setting one does not update the
	 * other.
	 */
	private String JIZR;
	//主表
	private String RPT_JZR_ID;
	//子表
	private String REPORT_ID;
	
	private String OBJCODE;
	private String OBJNAME;
	private String ORGID;
	private String ORGNAME;
	private String SYS_CREATOR;
	private Date SYS_CREATETIME;
	private String SYS_MODIFYBY;
	private Date SYS_MODIFYTIME;
	private Integer SYS_SORT;
	private String SYS_PID;
	private Integer SYS_AUDFLAG;
	private Integer SYS_STATUS;
	private Integer SYS_ISLEAF;
	private String SYS_PARENTID;
	private String SYS_PARENTS;
	/**
	 * Set independently of RPT_JZR_ID; nothing in this class keeps the nested object's RWID equal
	 * to that id, and either may be null.
	 */
	private CoreRptJzr coreRptJzr;
	/**
	 * Likewise set independently of REPORT_ID, and may be null.
	 */
	private CoreReport report;
	
	
	
	public String getRWID() {
		return RWID;
	}
	public void setRWID(String rWID) {
		RWID = rWID;
	}
	public String getJIZR() {
		return JIZR;
	}
	public void setJIZR(String jIZR) {
		JIZR = jIZR;
	}
	public String getRPT_JZR_ID() {
		return RPT_JZR_ID;
	}
	public void setRPT_JZR_ID(String rptJzrId) {
		RPT_JZR_ID = rptJzrId;
	}
	public String getREPORT_ID() {
		return REPORT_ID;
	}
	public void setREPORT_ID(String reportId) {
		REPORT_ID = reportId;
	}
	public CoreRptJzr getCoreRptJzr() {
		return coreRptJzr;
	}
	/**
	 * Stores the reference, not a copy, so later changes to the passed CoreRptJzr are visible
	 * through this object.
	 */
	public void setCoreRptJzr(CoreRptJzr coreRptJzr) {
		this.coreRptJzr = coreRptJzr;
	}
	public CoreReport getReport() {
		return report;
	}
	public void setReport(CoreReport report) {
		this.report = report;
	}
	public String getOBJCODE() {
		return OBJCODE;
	}
	public void setOBJCODE(String oBJCODE) {
		OBJCODE = oBJCODE;
	}
	public String getOBJNAME() {
		return OBJNAME;
	}
	public void setOBJNAME(String oBJNAME) {
		OBJNAME = oBJNAME;
	}
	public String getORGID() {
		return ORGID;
	}
	public void setORGID(String oRGID) {
		ORGID = oRGID;
	}
	public String getORGNAME() {
		return ORGNAME;
	}
	public void setORGNAME(String oRGNAME) {
		ORGNAME = oRGNAME;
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
	/**
	 * The leaf flag is a nullable Integer; callers unboxing it must handle null.
	 */
	public Integer getSYS_ISLEAF() {
		return SYS_ISLEAF;
	}
	public void setSYS_ISLEAF(Integer sysIsLeaf) {
		SYS_ISLEAF = sysIsLeaf;
	}
	public String getSYS_PARENTID() {
		return SYS_PARENTID;
	}
	public void setSYS_PARENTID(String sysParentId) {
		SYS_PARENTID = sysParentId;
	}
	public String getSYS_PARENTS() {
		return SYS_PARENTS;
	}
	public void setSYS_PARENTS(String sysParents) {
		SYS_PARENTS = sysParents;
	}
	
	@Override
	public String toString() {
		// Concatenation calls toString on coreRptJzr and report, so their full text is nested in
		// this output. A null reference prints as "null" instead of failing.
		return "CoreRptReport [RWID=" + RWID + ", JIZR=" + JIZR + ", RPT_JZR_ID=" + RPT_JZR_ID + ", REPORT_ID="
				+ REPORT_ID + ", OBJCODE=" + OBJCODE + ", OBJNAME=" + OBJNAME + ", ORGID=" + ORGID + ", ORGNAME="
				+ ORGNAME + ", SYS_CREATOR=" + SYS_CREATOR + ", SYS_CREATETIME=" + SYS_CREATETIME + ", SYS_MODIFYBY="
				+ SYS_MODIFYBY + ", SYS_MODIFYTIME=" + SYS_MODIFYTIME + ", SYS_SORT=" + SYS_SORT + ", SYS_PID="
				+ SYS_PID + ", SYS_AUDFLAG=" + SYS_AUDFLAG + ", SYS_STATUS=" + SYS_STATUS + ", SYS_ISLEAF=" + SYS_ISLEAF
				+ ", SYS_PARENTID=" + SYS_PARENTID + ", SYS_PARENTS=" + SYS_PARENTS + ", coreRptJzr=" + coreRptJzr
				+ ", report=" + report + "]";
	}
	
}
