/*
 * Carries one record as private fields behind getters and setters, and fixes the table name
 * CORE_MODEL_EVENT in the field shared with BaseEntity. Alongside the shared SYS_ fields it holds
 * name, id, value and type fields prefixed MODELE_. String setters trim non-null input, except
 * setMODELE_TYPE. Values of other types are stored as passed.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.math.BigDecimal;
import java.util.Date;

public class CoreModelEvent extends BaseEntity{

	private static final long serialVersionUID = 1L;

	private String RWID;

	    private String MODELE_NAME;

	    private String MODELE_MODELDID;

	    private String MODELE_ID;

	    private String SYS_CREATOR;

	    private Date SYS_CREATETIME;

	    private String SYS_MODIFYBY;

	    private Date SYS_MODIFYTIME;

	    private BigDecimal SYS_SORT;

	    private String SYS_PID;

	    private Short SYS_AUDFLAG;

	    private Short SYS_STATUS;

	    private String MODELE_VALUE;

	    /**
	     * Declared after the other fields, and its accessors sit at the end of the class. Its
	     * setter is the only String setter here that keeps input untrimmed.
	     */
	    private String MODELE_TYPE;
	    public String getRWID() {
	        return RWID;
	    }

	    /**
	     * Null stays null. Otherwise leading and trailing whitespace is removed, so " R1 " is
	     * stored as "R1" and "   " as an empty string.
	     */
	    public void setRWID(String RWID) {
	        this.RWID = RWID == null ? null : RWID.trim();
	    }

	    public String getMODELE_NAME() {
	        return MODELE_NAME;
	    }

	    public void setMODELE_NAME(String MODELE_NAME) {
	        this.MODELE_NAME = MODELE_NAME == null ? null : MODELE_NAME.trim();
	    }

	    public String getMODELE_MODELDID() {
	        return MODELE_MODELDID;
	    }

	    public void setMODELE_MODELDID(String MODELE_MODELDID) {
	        this.MODELE_MODELDID = MODELE_MODELDID == null ? null : MODELE_MODELDID.trim();
	    }

	    public String getMODELE_ID() {
	        return MODELE_ID;
	    }

	    public void setMODELE_ID(String MODELE_ID) {
	        this.MODELE_ID = MODELE_ID == null ? null : MODELE_ID.trim();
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

	    public String getMODELE_VALUE() {
	        return MODELE_VALUE;
	    }

	    /**
	     * Trimmed like the identifiers, so spaces at either end of an event value are dropped
	     * before storage.
	     */
	    public void setMODELE_VALUE(String MODELE_VALUE) {
	        this.MODELE_VALUE = MODELE_VALUE == null ? null : MODELE_VALUE.trim();
	    }
		/**
		 * Writes CORE_MODEL_EVENT into the inherited field before returning, so the getter cannot
		 * report any other table name.
		 */
		public String getMAINTABLENAME_ZLFW() {
			this.MAINTABLENAME_ZLFW = "CORE_MODEL_EVENT";
			return this.MAINTABLENAME_ZLFW;
		}
		/**
		 * Has no parameter, so it does not match the JavaBeans setter pattern. Calling it has the
		 * same effect on the field as calling the getter and ignoring the result.
		 */
		public void setMAINTABLENAME_ZLFW() {this.MAINTABLENAME_ZLFW = "CORE_MODEL_EVENT";
		}
		public String getMODELE_TYPE() {
			return this.MODELE_TYPE;
		}
		/**
		 * Stores the value as passed, including surrounding spaces, unlike setMODELE_VALUE.
		 */
		public void setMODELE_TYPE(String mODELE_TYPE) {
			this.MODELE_TYPE = mODELE_TYPE;
		}
}
