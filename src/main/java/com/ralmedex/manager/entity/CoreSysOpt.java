/*
 * Holds one option row: string fields, two dates, a BigDecimal sort value and two Short fields,
 * each behind a getter and setter. Most string setters strip leading and trailing whitespace and
 * keep null as null, so those values never carry outer spaces when read back. ORGID and XTYPE_CV
 * are stored exactly as passed. Date and number setters keep the object reference unchanged.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.math.BigDecimal;
import java.util.Date;

public class CoreSysOpt extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private String RWID;

    private String k;

    private String v;

    private String TITLE;

    private String BEIZ;

    private Date SYS_CREATETIME;

    private String SYS_CREATOR;

    private String SYS_MODIFYBY;

    private Date SYS_MODIFYTIME;

    private BigDecimal SYS_SORT;

    private Short SYS_STATUS;

    private String SYS_PARENTS;

    private String SYS_PARENTID;

    private Short SYS_ISLEAF;

    private String XTYPE;

    private String ORGID;
    
    private String XTYPE_CV;
    
    public String getRWID() {
        return RWID;
    }

    public void setRWID(String RWID) {
        // Trimming example: "  A1 " is stored as "A1", a blank "   " becomes the empty string
        // rather than null, and null stays null; the other trimming setters behave the same.
        this.RWID = RWID == null ? null : RWID.trim();
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k == null ? null : k.trim();
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v == null ? null : v.trim();
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE == null ? null : TITLE.trim();
    }

    public String getBEIZ() {
        return BEIZ;
    }

    public void setBEIZ(String BEIZ) {
        this.BEIZ = BEIZ == null ? null : BEIZ.trim();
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

    public BigDecimal getSYS_SORT() {
        return SYS_SORT;
    }

    public void setSYS_SORT(BigDecimal SYS_SORT) {
        // BigDecimal keeps the sort value exact, so comparisons should use compareTo, because 1.0
        // and 1.00 are not equal under equals.
        this.SYS_SORT = SYS_SORT;
    }

    public Short getSYS_STATUS() {
        return SYS_STATUS;
    }

    public void setSYS_STATUS(Short SYS_STATUS) {
        this.SYS_STATUS = SYS_STATUS;
    }

    public String getSYS_PARENTS() {
        return SYS_PARENTS;
    }

    public void setSYS_PARENTS(String SYS_PARENTS) {
        this.SYS_PARENTS = SYS_PARENTS == null ? null : SYS_PARENTS.trim();
    }

    public String getSYS_PARENTID() {
        return SYS_PARENTID;
    }

    public void setSYS_PARENTID(String SYS_PARENTID) {
        this.SYS_PARENTID = SYS_PARENTID == null ? null : SYS_PARENTID.trim();
    }

    public Short getSYS_ISLEAF() {
        return SYS_ISLEAF;
    }

    public void setSYS_ISLEAF(Short SYS_ISLEAF) {
        this.SYS_ISLEAF = SYS_ISLEAF;
    }

    public String getXTYPE() {
        return XTYPE;
    }

    public void setXTYPE(String XTYPE) {
        this.XTYPE = XTYPE == null ? null : XTYPE.trim();
    }

    public String getORGID() {
        return ORGID;
    }

    public void setORGID(String oRGID) {
        // No trim is applied here, so surrounding spaces survive. The parameter differs from the
        // field only in case, which is what lets the assignment without this reach the field.
        ORGID = oRGID;
    }

	public String getXTYPE_CV() {
		return XTYPE_CV;
	}

	public void setXTYPE_CV(String xTYPE_CV) {
		// Also stored untrimmed, although the similarly named XTYPE setter trims; keep this
		// difference in mind when copying a value from one into the other.
		XTYPE_CV = xTYPE_CV;
	}
  
}
