/*
 * Holds one version record as a plain bean: each String setter trims its input and keeps null,
 * Date fields are stored by reference, and getMAINTABLENAME_ZLFW resets the inherited table-name
 * field to a fixed name on each call.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

/**
 * 
 * 						版本
 **/
public class CoreVersion extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String RWID;

	private String VER_SUOSXT;

	private String VER_BANB;

	private String VER_MIAOS;

	private String VER_GENGXBLJ;

	private Date VER_GENGXSJ;

	private Date SYS_CREATETIME;

	private String SYS_CREATOR;

	private String SYS_MODIFYBY;

	private Date SYS_MODIFYTIME;

	private String VER_GENGXRZ;

	public String getRWID() {
		return RWID;
	}

	public void setRWID(String RWID) {
		// A value such as " v1 " is stored as "v1", while null stays null. Each String setter
		// below repeats this null-safe trim.
		this.RWID = RWID == null ? null : RWID.trim();
	}

	public String getVER_SUOSXT() {
		return VER_SUOSXT;
	}

	public void setVER_SUOSXT(String VER_SUOSXT) {
		this.VER_SUOSXT = VER_SUOSXT == null ? null : VER_SUOSXT.trim();
	}

	public String getVER_BANB() {
		return VER_BANB;
	}

	public void setVER_BANB(String VER_BANB) {
		this.VER_BANB = VER_BANB == null ? null : VER_BANB.trim();
	}

	public String getVER_MIAOS() {
		return VER_MIAOS;
	}

	public void setVER_MIAOS(String VER_MIAOS) {
		this.VER_MIAOS = VER_MIAOS == null ? null : VER_MIAOS.trim();
	}

	public String getVER_GENGXBLJ() {
		return VER_GENGXBLJ;
	}

	public void setVER_GENGXBLJ(String VER_GENGXBLJ) {
		this.VER_GENGXBLJ = VER_GENGXBLJ == null ? null : VER_GENGXBLJ.trim();
	}

	public Date getVER_GENGXSJ() {
		return VER_GENGXSJ;
	}

	public void setVER_GENGXSJ(Date VER_GENGXSJ) {
		this.VER_GENGXSJ = VER_GENGXSJ;
	}

	/**
	 * Here the getter returns the Date type directly, so callers need no cast.
	 */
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
		this.SYS_CREATOR = SYS_CREATOR == null ? null : SYS_CREATOR.trim();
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

	public String getVER_GENGXRZ() {
		return VER_GENGXRZ;
	}

	public void setVER_GENGXRZ(String VER_GENGXRZ) {
		// trim() removes every character at or below U+0020, so leading and trailing newlines and
		// tabs in this text are stripped along with spaces. Line breaks inside the text are kept.
		this.VER_GENGXRZ = VER_GENGXRZ == null ? null : VER_GENGXRZ.trim();
	}

	@Override
	public String getMAINTABLENAME_ZLFW() {
		// The field is written with the constant before it is returned, so a value stored there
		// earlier is discarded on each read.
		this.MAINTABLENAME_ZLFW = "CORE_VERSION";
		return MAINTABLENAME_ZLFW;
	}

	public void setMAINTABLENAME_ZLFW() {
		// This setter has no parameter. It can only reset the field to the constant the getter
		// uses.
		this.MAINTABLENAME_ZLFW = "CORE_VERSION";
	}
}
