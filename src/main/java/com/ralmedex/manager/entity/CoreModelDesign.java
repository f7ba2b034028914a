/*
 * Carries one record as private fields behind getters and setters, and fixes the table name
 * CORE_MODEL_DESIGN in the field shared with BaseEntity. The String setters behave differently.
 * Those for SYS_PARENTID and SYS_PARENTS store input unchanged, while the rest trim non-null
 * input, so whether whitespace reaches the table depends on which field it goes into.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.math.BigDecimal;
import java.util.Date;

public class CoreModelDesign extends BaseEntity{

	private static final long serialVersionUID = 1L;

	private String RWID;

	private String MODELD_DFID;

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

    private String MODELD_VALUE;

    private String SYS_PARENTID;

    private String SYS_PARENTS;

    private Short SYS_ISLEAF;

    public String getSYS_PARENTID() {
		return SYS_PARENTID;
	}

	/**
	 * The parameter's lowercase first letter keeps it distinct from the field, so this bare
	 * assignment writes the field. No trim is applied here, unlike setRWID and the later String
	 * setters.
	 */
	public void setSYS_PARENTID(String sYS_PARENTID) {
		SYS_PARENTID = sYS_PARENTID;
	}

	public String getSYS_PARENTS() {
		return SYS_PARENTS;
	}

	public void setSYS_PARENTS(String sYS_PARENTS) {
		SYS_PARENTS = sYS_PARENTS;
	}

	public Short getSYS_ISLEAF() {
		return SYS_ISLEAF;
	}

	/**
	 * Stores the Short as given, including null. Nothing here limits it to particular values.
	 */
	public void setSYS_ISLEAF(Short sYS_ISLEAF) {
		SYS_ISLEAF = sYS_ISLEAF;
	}



	public String getRWID() {
        return RWID;
    }

    public void setRWID(String RWID) {
        this.RWID = RWID == null ? null : RWID.trim();
    }

    public String getMODELD_DFID() {
        return MODELD_DFID;
    }

    /**
     * Trims non-null input, so " D7 " becomes "D7". Null is kept as null.
     */
    public void setMODELD_DFID(String MODELD_DFID) {
        this.MODELD_DFID = MODELD_DFID == null ? null : MODELD_DFID.trim();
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

    public String getMODELD_VALUE() {
        return MODELD_VALUE;
    }

    /**
     * MODELD_VALUE is trimmed, unlike the matching value field in CoreModelDefault. Leading and
     * trailing spaces in a stored value are therefore lost here.
     */
    public void setMODELD_VALUE(String MODELD_VALUE) {
        this.MODELD_VALUE = MODELD_VALUE == null ? null : MODELD_VALUE.trim();
    }
	/**
	 * Resets the inherited field to CORE_MODEL_DESIGN on each call, so the returned name is fixed
	 * whatever was stored before.
	 */
	public String getMAINTABLENAME_ZLFW() {
		this.MAINTABLENAME_ZLFW = "CORE_MODEL_DESIGN";
		return this.MAINTABLENAME_ZLFW;
	}

	/**
	 * Takes no argument and only restores the fixed name. It does not fit the JavaBeans setter
	 * pattern.
	 */
	public void setMAINTABLENAME_ZLFW() {this.MAINTABLENAME_ZLFW = "CORE_MODEL_DESIGN";
	}
}
