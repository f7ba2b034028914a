/*
 * Holds one row of the CORE_RIGHTRES_LEVEL rights data as a mutable bean built on BaseEntity. It
 * carries role, org and resource ids, the resource tree's parent id and parent names, audit
 * fields, a remark, resource type text and a check state. The id and user setters (RWID,
 * SYS_CREATOR, SYS_MODIFYBY, SYS_PID, ROLEID, ORGID, RESID) trim their argument and keep null as
 * null. The name, date, number and type setters store their argument unchanged. Both
 * MAINTABLENAME_ZLFW methods write the same fixed table name into an inherited field, so that
 * field reads the same whichever one runs.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 资料分工权限表
 * 
 */
public class CoreRightResLevel extends BaseEntity {

	/**
	 * Matters only for Java serialization; keeping it at 1 treats older serialized instances as
	 * compatible after the fields are edited.
	 */
	private static final long serialVersionUID = 1L;

	/**资源树名称*/
	private String OBJNAME;
	/**资源树父ID*/
	private String SYS_PARENTID;
	/**资源树的父的名称*/
	private String SYS_PARENTS;

	private String RWID;

	private String SYS_CREATOR;

	private Date SYS_CREATETIME;

	private String SYS_MODIFYBY;

	private Date SYS_MODIFYTIME;

	/**
	 * Sort order is a BigDecimal here, whereas the report entities use Integer, so copying it
	 * between them needs a conversion.
	 */
	private BigDecimal SYS_SORT;

	private String SYS_PID;

	private Short SYS_AUDFLAG;

	private Short SYS_STATUS;

	private String ROLEID;
	
	private String ORGID;

	private String RESID;

	public String getOBJNAME() {
		return OBJNAME;
	}

	/**
	 * The name and parent-name setters store their text untrimmed, unlike the id setters below.
	 */
	public void setOBJNAME(String objName) {
		this.OBJNAME = objName;
	}

	public String getSYS_PARENTID() {
		return SYS_PARENTID;
	}

	public void setSYS_PARENTID(String sysParentId) {
		this.SYS_PARENTID = sysParentId;
	}

	public String getSYS_PARENTS() {
		return SYS_PARENTS;
	}

	public void setSYS_PARENTS(String sysParents) {
		this.SYS_PARENTS = sysParents;
	}

	public String getRWID() {
		return RWID;
	}

	public void setRWID(String RWID) {
		// Trims surrounding whitespace: " R01 " is stored as "R01", an all-space string becomes
		// empty, and null stays null.
		this.RWID = RWID == null ? null : RWID.trim();
	}

	public String getSYS_CREATOR() {
		return SYS_CREATOR;
	}

	public void setSYS_CREATOR(String SYS_CREATOR) {
		this.SYS_CREATOR = SYS_CREATOR == null ? null : SYS_CREATOR.trim();
	}

	public Date getSYS_CREATETIME() {
		return SYS_CREATETIME;
	}

	public void setSYS_CREATETIME(Date SYS_CREATETIME) {
		this.SYS_CREATETIME = SYS_CREATETIME;
	}

	public String getSYS_MODIFYBY() {
		return SYS_MODIFYBY;
	}

	public void setSYS_MODIFYBY(String SYS_MODIFYBY) {
		this.SYS_MODIFYBY = SYS_MODIFYBY == null ? null : SYS_MODIFYBY.trim();
	}

	public Date getSYS_MODIFYTIME() {
		return SYS_MODIFYTIME;
	}

	public void setSYS_MODIFYTIME(Date SYS_MODIFYTIME) {
		this.SYS_MODIFYTIME = SYS_MODIFYTIME;
	}

	public BigDecimal getSYS_SORT() {
		return SYS_SORT;
	}

	public void setSYS_SORT(BigDecimal SYS_SORT) {
		this.SYS_SORT = SYS_SORT;
	}

	public String getSYS_PID() {
		return SYS_PID;
	}

	public void setSYS_PID(String SYS_PID) {
		this.SYS_PID = SYS_PID == null ? null : SYS_PID.trim();
	}

	public Short getSYS_AUDFLAG() {
		return SYS_AUDFLAG;
	}

	public void setSYS_AUDFLAG(Short SYS_AUDFLAG) {
		this.SYS_AUDFLAG = SYS_AUDFLAG;
	}

	public Short getSYS_STATUS() {
		return SYS_STATUS;
	}

	public void setSYS_STATUS(Short SYS_STATUS) {
		this.SYS_STATUS = SYS_STATUS;
	}

	public String getROLEID() {
		return ROLEID;
	}

	public void setROLEID(String ROLEID) {
		this.ROLEID = ROLEID == null ? null : ROLEID.trim();
	}

	public String getORGID() {
		return ORGID;
	}

	public void setORGID(String ORGID) {
		this.ORGID = ORGID == null ? null : ORGID.trim();
	}

	public String getRESID() {
		return RESID;
	}

	public void setRESID(String RESID) {
		this.RESID = RESID == null ? null : RESID.trim();
	}
	
	public String getMAINTABLENAME_ZLFW(){
		// Overwrites the inherited field before returning it, so any other value put there is
		// replaced by the constant on every read.
		MAINTABLENAME_ZLFW="CORE_RIGHTRES_LEVEL";
		return MAINTABLENAME_ZLFW;
	}
	
	/**
	 * Takes no argument and always writes the same constant the getter returns.
	 */
	public void setMAINTABLENAME_ZLFW(){
		MAINTABLENAME_ZLFW="CORE_RIGHTRES_LEVEL";
	}
	
	/**备注*/
	private String BEIZ;
	
	
	public String getBEIZ() {
		return BEIZ;
	}

	public void setBEIZ(String beiz) {
		this.BEIZ = beiz;
	}
	
/**资源类型  资源类型引用公共文件配置 字典*/
	private String RESTYPENAME;

	public String getRESTYPENAME() {
		return RESTYPENAME;
	}

	public void setRESTYPENAME(String resTypeName) {
		this.RESTYPENAME = resTypeName;
	}
	
/**检核状态*/	
	private short CHECKSTATE;

	/**
	 * CHECKSTATE is a primitive short, so it defaults to 0 and can never be null, unlike the Short
	 * status fields.
	 */
	public short getCHECKSTATE() {
		return CHECKSTATE;
	}

	public void setCHECKSTATE(short checkState) {
		this.CHECKSTATE = checkState;
	}

	/**资源类型 1：报表资源 2.projectTree*/
	private String RES_TYPE;

	public String getRES_TYPE() {
		return RES_TYPE;
	}

	public void setRES_TYPE(String resType) {
		RES_TYPE = resType;
	}

}
