/*
 * Carries one record as private fields behind getters and setters, and fixes the table name
 * CORE_MODEL_DEFAULT in the field it shares with BaseEntity. Most String setters trim what they
 * store. Date values, numbers and MODELDE_VALUE are stored exactly as passed.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.math.BigDecimal;
import java.util.Date;

public class CoreModelDefault extends BaseEntity{
	private static final long serialVersionUID = 1L;

	private String RWID;

    private String OBJCODE;

    private String OBJNAME;

    private String SYS_CREATOR;

    private Date SYS_CREATETIME;

    private String SYS_MODIFYBY;

    private Date SYS_MODIFYTIME;

    private BigDecimal SYS_SORT;

    private String SYS_PID;

    private Short SYS_AUDFLAG;

    private Short SYS_STATUS;

    private String MODELDE_VALUE;


    public String getRWID() {
        return RWID;
    }

    /**
     * Null stays null and anything else is trimmed, so " K01 " is stored as "K01" and a blank "  "
     * becomes an empty string rather than null. The other trimming setters in this class follow
     * the same rule.
     */
    public void setRWID(String RWID) {
        this.RWID = RWID == null ? null : RWID.trim();
    }

    public String getOBJCODE() {
        return OBJCODE;
    }

    public void setOBJCODE(String OBJCODE) {
        this.OBJCODE = OBJCODE == null ? null : OBJCODE.trim();
    }

    public String getOBJNAME() {
        return OBJNAME;
    }

    public void setOBJNAME(String OBJNAME) {
        this.OBJNAME = OBJNAME == null ? null : OBJNAME.trim();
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

	/**
	 * Writes the fixed name into the inherited field before returning it, so the result never
	 * depends on an earlier setter call.
	 */
	public String getMAINTABLENAME_ZLFW() {
		this.MAINTABLENAME_ZLFW = "CORE_MODEL_DEFAULT";
		return this.MAINTABLENAME_ZLFW;
	}

	/**
	 * Has no parameter, so it does not match the JavaBeans setter pattern. Its only effect is to
	 * restore the fixed name.
	 */
	public void setMAINTABLENAME_ZLFW() {this.MAINTABLENAME_ZLFW = "CORE_MODEL_DEFAULT";
	}
	public String getMODELDE_VALUE() {
		return this.MODELDE_VALUE;
	}
	/**
	 * Unlike the other String setters in this class, this one stores the value untrimmed, so
	 * spaces at either end survive into MODELDE_VALUE.
	 */
	public void setMODELDE_VALUE(String mODELDE_VALUE) {
		this.MODELDE_VALUE = mODELDE_VALUE;
	}
}
