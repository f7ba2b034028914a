/*
 * Holds one version-pack record as a plain bean with descriptive text fields, dates and a JSON
 * text field, and reports a fixed table name through getMAINTABLENAME_ZLFW, which reassigns the
 * inherited field on each call.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

/**
 * 					 版本包
 */
public class CoreVersionPack extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String RWID;

	private String VERP_SUOSXT;

	private String VERP_BANB;

	private String VERP_MIAOS;

	private String VERP_GENGXBLJ;

	private Date VERP_GENGXSJ;

	private Date SYS_CREATETIME;

	private String SYS_CREATOR;

	private String SYS_MODIFYBY;

	private Date SYS_MODIFYTIME;

	private String VERP_GENGXRZ;

	private String VERP_JSON;

	public String getRWID() {
		return RWID;
	}

	public void setRWID(String RWID) {
		// The setters in this class store strings exactly as passed,
		// with no trimming, so surrounding whitespace is kept in every field.
		this.RWID = RWID ;
	}

	public String getVERP_SUOSXT() {
		return VERP_SUOSXT;
	}

	public void setVERP_SUOSXT(String VERP_SUOSXT) {
		this.VERP_SUOSXT = VERP_SUOSXT ;
	}

	public String getVERP_BANB() {
		return VERP_BANB;
	}

	public void setVERP_BANB(String VERP_BANB) {
		this.VERP_BANB = VERP_BANB ;
	}

	public String getVERP_MIAOS() {
		return VERP_MIAOS;
	}

	public void setVERP_MIAOS(String VERP_MIAOS) {
		this.VERP_MIAOS = VERP_MIAOS ;
	}

	public String getVERP_GENGXBLJ() {
		return VERP_GENGXBLJ;
	}

	public void setVERP_GENGXBLJ(String VERP_GENGXBLJ) {
		this.VERP_GENGXBLJ = VERP_GENGXBLJ ;
	}

	public Date getVERP_GENGXSJ() {
		return VERP_GENGXSJ;
	}

	public void setVERP_GENGXSJ(Date VERP_GENGXSJ) {
		// The Date reference is kept as passed, not copied, so a later change to the caller's Date
		// object is visible through the getter.
		this.VERP_GENGXSJ = VERP_GENGXSJ;
	}

	public Date getSYS_CREATETIME() {
		return SYS_CREATETIME;
	}

	public void setSYS_CREATETIME(Date SYS_CREATETIME) {
		this.SYS_CREATETIME = SYS_CREATETIME;
	}

	public String getSYS_CREATOR() {
		return SYS_CREATOR;
	}

	public void setSYS_CREATOR(String SYS_CREATOR) {
		this.SYS_CREATOR = SYS_CREATOR ;
	}

	public String getSYS_MODIFYBY() {
		return SYS_MODIFYBY;
	}

	public void setSYS_MODIFYBY(String SYS_MODIFYBY) {
		this.SYS_MODIFYBY = SYS_MODIFYBY ;
	}

	public Date getSYS_MODIFYTIME() {
		return SYS_MODIFYTIME;
	}

	public void setSYS_MODIFYTIME(Date SYS_MODIFYTIME) {
		this.SYS_MODIFYTIME = SYS_MODIFYTIME;
	}

	public String getVERP_GENGXRZ() {
		return VERP_GENGXRZ;
	}

	public void setVERP_GENGXRZ(String VERP_GENGXRZ) {
		this.VERP_GENGXRZ = VERP_GENGXRZ ;
	}

	public String getVERP_JSON() {
		return VERP_JSON;
	}

	public void setVERP_JSON(String VERP_JSON) {
		// The JSON is held as an ordinary String. Nothing in this class parses or checks it, so
		// any text, including null or malformed content, is accepted and returned unchanged.
		this.VERP_JSON = VERP_JSON ;
	}
	
	@Override
	public String getMAINTABLENAME_ZLFW() {
		// The inherited field is overwritten with the constant before being returned, so this
		// method's result never depends on what was stored in the field earlier.
		this.MAINTABLENAME_ZLFW = "CORE_VERSION_PACK";
		return MAINTABLENAME_ZLFW;
	}

	public void setMAINTABLENAME_ZLFW() {
		// This setter has no parameter. It only reapplies the constant that the getter writes.
		this.MAINTABLENAME_ZLFW = "CORE_VERSION_PACK";
	}
}
