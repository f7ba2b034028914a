/*
 * Carries one record as private fields, with one getter and one setter for each field, and each
 * accessor is a bare read or write. Code that needs the table name can call the getter alone,
 * because the getter writes the fixed name itself before it returns.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

/**
 * Entity bound to the CORE_LARGE_SCREEN table through the table name it writes into the inherited
 * MAINTABLENAME_ZLFW field. None of its setters trim or otherwise normalise input.
 */
public class CoreLargeScreen extends BaseEntity{

	private static final long serialVersionUID = 1L;

	/**
	 * Every field, including the Date and Integer ones, may hold null. Nothing in this class
	 * assigns defaults.
	 */
	private String RWID;

	    private String OBJCODE;

	    private String OBJNAME;

	    private String SYS_CREATOR;
	    
	    private Date SYS_CREATETIME;

	    private String SYS_MODIFYBY;

	    private Date SYS_MODIFYTIME;

	    /**
	     * SYS_SORT, SYS_AUDFLAG and SYS_STATUS are Integer here, while the other entities in this
	     * package use BigDecimal, Double or Short for the same names. Values copied between these
	     * classes therefore need an explicit conversion.
	     */
	    private Integer SYS_SORT;

	    private String SYS_PID;

	    private Integer SYS_AUDFLAG;

	    private Integer SYS_STATUS;

	    private String LS_MIAOS;

	    private String LS_CONTENT;

	    public String getRWID() {
	        return RWID;
	    }

	    public void setRWID(String RWID) {
	        this.RWID = RWID;
	    }

	    public String getOBJCODE() {
	        return OBJCODE;
	    }

	    public void setOBJCODE(String OBJCODE) {
	        this.OBJCODE = OBJCODE ;
	    }

	    public String getOBJNAME() {
	        return OBJNAME;
	    }

	    public void setOBJNAME(String OBJNAME) {
	        this.OBJNAME = OBJNAME ;
	    }

	    public String getSYS_CREATOR() {
	        return SYS_CREATOR;
	    }

	    public void setSYS_CREATOR(String SYS_CREATOR) {
	        this.SYS_CREATOR = SYS_CREATOR ;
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
	        this.SYS_MODIFYBY = SYS_MODIFYBY;
	    }

	    public Date getSYS_MODIFYTIME() {
	        return SYS_MODIFYTIME;
	    }

	    public void setSYS_MODIFYTIME(Date SYS_MODIFYTIME) {
	        this.SYS_MODIFYTIME = SYS_MODIFYTIME;
	    }

	    public Integer getSYS_SORT() {
	        return SYS_SORT;
	    }

	    public void setSYS_SORT(Integer SYS_SORT) {
	        this.SYS_SORT = SYS_SORT;
	    }

	    public String getSYS_PID() {
	        return SYS_PID;
	    }

	    public void setSYS_PID(String SYS_PID) {
	        this.SYS_PID = SYS_PID ;
	    }

	    public Integer getSYS_AUDFLAG() {
	        return SYS_AUDFLAG;
	    }

	    public void setSYS_AUDFLAG(Integer SYS_AUDFLAG) {
	        this.SYS_AUDFLAG = SYS_AUDFLAG;
	    }

	    public Integer getSYS_STATUS() {
	        return SYS_STATUS;
	    }

	    public void setSYS_STATUS(Integer SYS_STATUS) {
	        this.SYS_STATUS = SYS_STATUS;
	    }

	    public String getLS_MIAOS() {
	        return LS_MIAOS;
	    }

	    public void setLS_MIAOS(String LS_MIAOS) {
	        this.LS_MIAOS = LS_MIAOS;
	    }

	    public String getLS_CONTENT() {
	        return LS_CONTENT;
	    }

	    public void setLS_CONTENT(String LS_CONTENT) {
	        this.LS_CONTENT = LS_CONTENT;
	    }
		/**
		 * Overwrites the inherited field on every call before returning it. Any other value placed
		 * there through BaseEntity is replaced, so the result is always CORE_LARGE_SCREEN.
		 */
		public String getMAINTABLENAME_ZLFW() {
			this.MAINTABLENAME_ZLFW = "CORE_LARGE_SCREEN";
			return this.MAINTABLENAME_ZLFW;
		}
		/**
		 * Takes no argument, so it does not match the JavaBeans one-parameter setter pattern. It
		 * only restores the fixed table name.
		 */
		public void setMAINTABLENAME_ZLFW() {
			this.MAINTABLENAME_ZLFW = "CORE_LARGE_SCREEN";
		}
}
