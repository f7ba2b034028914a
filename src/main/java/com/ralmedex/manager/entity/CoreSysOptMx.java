/*
 * Holds one row with a v value, a SYSOPTID string, creation and modification users and dates, a
 * BigDecimal sort value and a Short status, each behind a getter and setter. String setters trim
 * outer whitespace and pass null through, except XTYPE_CV, which is stored as given. Here ORGID is
 * trimmed, unlike in CoreSysOpt.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.math.BigDecimal;
import java.util.Date;

public class CoreSysOptMx extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private String RWID;

    private Date SYS_CREATETIME;

    private String SYS_CREATOR;

    private String SYS_MODIFYBY;

    private Date SYS_MODIFYTIME;

    private BigDecimal SYS_SORT;

    private Short SYS_STATUS;

    private String ORGID;

    private String v;

    private String SYSOPTID;
    private String XTYPE_CV;

    public String getRWID() {
        return RWID;
    }

    public void setRWID(String RWID) {
        // Example: " r1" becomes "r1", "  " becomes "" rather than null, and null stays null.
        this.RWID = RWID == null ? null : RWID.trim();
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
        this.SYS_SORT = SYS_SORT;
    }

    public Short getSYS_STATUS() {
        return SYS_STATUS;
    }

    public void setSYS_STATUS(Short SYS_STATUS) {
        this.SYS_STATUS = SYS_STATUS;
    }

    public String getORGID() {
        return ORGID;
    }

    public void setORGID(String ORGID) {
        this.ORGID = ORGID == null ? null : ORGID.trim();
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v == null ? null : v.trim();
    }

    public String getSYSOPTID() {
        return SYSOPTID;
    }

    public void setSYSOPTID(String SYSOPTID) {
        this.SYSOPTID = SYSOPTID == null ? null : SYSOPTID.trim();
    }

	public String getXTYPE_CV() {
		return XTYPE_CV;
	}

	public void setXTYPE_CV(String xTYPE_CV) {
		// No trim here, so a value with surrounding spaces is kept as it is; the case-shifted
		// parameter name is what lets the assignment without this reach the field.
		XTYPE_CV = xTYPE_CV;
	}

    
}
