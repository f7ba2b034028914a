/*
 * Carries one report record as private fields behind getters and setters, and fixes the table name
 * CORE_REPORT in the field shared with BaseEntity. Every String setter trims non-null input. The
 * Double sort value, the Short level and leaf fields and the Date timestamps are stored as passed.
 * This class has no SYS_PID, SYS_AUDFLAG or SYS_STATUS fields.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

public class CoreReport extends BaseEntity{

	private static final long serialVersionUID = 1L;

	private String RWID;

    private String REP_BIANH;

    private String REP_MINGC;

    private String REP_LEIX;

    private String REP_LUJ;

    /**
     * SYS_SORT is a Double here, rather than the BigDecimal or Integer used in the other entities.
     * Fractional sort keys are therefore held in binary floating point and may not compare exactly
     * after arithmetic.
     */
    private Double SYS_SORT;

    private String SYS_PARENTID;

    private String SYS_PARENTS;

    /**
     * SYS_LEV and SYS_ISLEAF are Short and accept null. Their setters enforce no range.
     */
    private Short SYS_LEV;

    private Short SYS_ISLEAF;

    private String SYS_CREATOR;

    private Date SYS_CREATETIME;

    private String SYS_MODIFYBY;

    private Date SYS_MODIFYTIME;

    private String REP_PINP;

    private String REP_TUB;

    private String REP_YINGWMC;

    private String REP_WENJLJ;

    public String getRWID() {
        return RWID;
    }

    /**
     * Null stays null and anything else is trimmed, so " 001 " becomes "001" and a blank string
     * becomes empty, not null. Every other String setter below follows the same rule.
     */
    public void setRWID(String RWID) {
        this.RWID = RWID == null ? null : RWID.trim();
    }

    public String getREP_BIANH() {
        return REP_BIANH;
    }

    public void setREP_BIANH(String REP_BIANH) {
        this.REP_BIANH = REP_BIANH == null ? null : REP_BIANH.trim();
    }

    public String getREP_MINGC() {
        return REP_MINGC;
    }

    public void setREP_MINGC(String REP_MINGC) {
        this.REP_MINGC = REP_MINGC == null ? null : REP_MINGC.trim();
    }

    public String getREP_LEIX() {
        return REP_LEIX;
    }

    public void setREP_LEIX(String REP_LEIX) {
        this.REP_LEIX = REP_LEIX == null ? null : REP_LEIX.trim();
    }

    public String getREP_LUJ() {
        return REP_LUJ;
    }

    public void setREP_LUJ(String REP_LUJ) {
        this.REP_LUJ = REP_LUJ == null ? null : REP_LUJ.trim();
    }

    public Double getSYS_SORT() {
        return SYS_SORT;
    }

    public void setSYS_SORT(Double SYS_SORT) {
        this.SYS_SORT = SYS_SORT;
    }

    public String getSYS_PARENTID() {
        return SYS_PARENTID;
    }

    public void setSYS_PARENTID(String SYS_PARENTID) {
        this.SYS_PARENTID = SYS_PARENTID == null ? null : SYS_PARENTID.trim();
    }

    public String getSYS_PARENTS() {
        return SYS_PARENTS;
    }

    /**
     * Only leading and trailing whitespace is removed from SYS_PARENTS. The text inside the string
     * is kept exactly as given.
     */
    public void setSYS_PARENTS(String SYS_PARENTS) {
        this.SYS_PARENTS = SYS_PARENTS == null ? null : SYS_PARENTS.trim();
    }

    public Short getSYS_LEV() {
        return SYS_LEV;
    }

    public void setSYS_LEV(Short SYS_LEV) {
        this.SYS_LEV = SYS_LEV;
    }

    public Short getSYS_ISLEAF() {
        return SYS_ISLEAF;
    }

    public void setSYS_ISLEAF(Short SYS_ISLEAF) {
        this.SYS_ISLEAF = SYS_ISLEAF;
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

    public String getREP_PINP() {
        return REP_PINP;
    }

    public void setREP_PINP(String REP_PINP) {
        this.REP_PINP = REP_PINP == null ? null : REP_PINP.trim();
    }

    public String getREP_TUB() {
        return REP_TUB;
    }

    public void setREP_TUB(String REP_TUB) {
        this.REP_TUB = REP_TUB == null ? null : REP_TUB.trim();
    }

    public String getREP_YINGWMC() {
        return REP_YINGWMC;
    }

    public void setREP_YINGWMC(String REP_YINGWMC) {
        this.REP_YINGWMC = REP_YINGWMC == null ? null : REP_YINGWMC.trim();
    }

    public String getREP_WENJLJ() {
        return REP_WENJLJ;
    }

    public void setREP_WENJLJ(String REP_WENJLJ) {
        this.REP_WENJLJ = REP_WENJLJ == null ? null : REP_WENJLJ.trim();
    }
	/**
	 * Sets the inherited field to CORE_REPORT before returning it, so the getter always yields
	 * that name whatever was stored earlier.
	 */
	public String getMAINTABLENAME_ZLFW() {
		this.MAINTABLENAME_ZLFW = "CORE_REPORT";
		return this.MAINTABLENAME_ZLFW;
	}

	/**
	 * Has no parameter, so it is not a JavaBeans setter. Its only effect is to restore the fixed
	 * name.
	 */
	public void setMAINTABLENAME_ZLFW() {this.MAINTABLENAME_ZLFW = "CORE_REPORT";
	}
}
