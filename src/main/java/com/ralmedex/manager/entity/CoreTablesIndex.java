/*
 * Holds one table-index row as a plain bean: its String setters trim input and keep null as null,
 * its number and date setters store values unchanged, and getMAINTABLENAME_ZLFW pins the inherited
 * table-name field to one fixed name before returning it.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

/**
 * 						表索引
 */
public class CoreTablesIndex extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private String RWID;

    private String MXSY_TABLEID;

    private String MXSY_BIANH;

    private String MXSY_ZIDLB;

    private Short MXSY_SHIFWY;

    private Integer SYS_SORT;

    private String SYS_CREATOR;

    private Date SYS_CREATETIME;

    private String SYS_MODIFYBY;

    private Date SYS_MODIFYTIME;

    private Integer SYS_STATUS;
    
    private Integer ISPK;
    
    private Short MXSY_SHIFCJ;

    public String getRWID() {
        return RWID;
    }

    public void setRWID(String RWID) {
        // trim() strips leading and trailing whitespace, so "  A1 " is stored as "A1" and an
        // all-blank value becomes an empty string. A null argument is kept as null instead of
        // failing on trim. Each String setter in this class follows the same rule.
        this.RWID = RWID == null ? null : RWID.trim();
    }

    public String getMXSY_TABLEID() {
        return MXSY_TABLEID;
    }

    public void setMXSY_TABLEID(String MXSY_TABLEID) {
        this.MXSY_TABLEID = MXSY_TABLEID == null ? null : MXSY_TABLEID.trim();
    }

    public String getMXSY_BIANH() {
        return MXSY_BIANH;
    }

    public void setMXSY_BIANH(String MXSY_BIANH) {
        this.MXSY_BIANH = MXSY_BIANH == null ? null : MXSY_BIANH.trim();
    }

    public String getMXSY_ZIDLB() {
        return MXSY_ZIDLB;
    }

    public void setMXSY_ZIDLB(String MXSY_ZIDLB) {
        this.MXSY_ZIDLB = MXSY_ZIDLB == null ? null : MXSY_ZIDLB.trim();
    }

    public Short getMXSY_SHIFWY() {
        return MXSY_SHIFWY;
    }

    public void setMXSY_SHIFWY(Short MXSY_SHIFWY) {
        this.MXSY_SHIFWY = MXSY_SHIFWY;
    }

    public Integer getSYS_SORT() {
        return SYS_SORT;
    }

    public void setSYS_SORT(Integer SYS_SORT) {
        this.SYS_SORT = SYS_SORT;
    }

    public String getSYS_CREATOR() {
        return SYS_CREATOR;
    }

    public void setSYS_CREATOR(String SYS_CREATOR) {
        this.SYS_CREATOR = SYS_CREATOR == null ? null : SYS_CREATOR.trim();
    }

    /**
     * The declared return type is Object even though the field is a Date, so a caller that needs
     * Date methods must cast the result.
     */
    public Object getSYS_CREATETIME() {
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

    public Integer getSYS_STATUS() {
        return SYS_STATUS;
    }

    public void setSYS_STATUS(Integer SYS_STATUS) {
        this.SYS_STATUS = SYS_STATUS;
    }

    public Short getMXSY_SHIFCJ() {
        return MXSY_SHIFCJ;
    }

    public void setMXSY_SHIFCJ(Short MXSY_SHIFCJ) {
        this.MXSY_SHIFCJ = MXSY_SHIFCJ;
    }

	public Integer getISPK() {
		return ISPK;
	}

	/**
	 * The parameter name differs from the field only in the case of its first letter, so the bare
	 * field name on the left refers to the field. The value is stored without any conversion.
	 */
	public void setISPK(Integer iSPK) {
		ISPK = iSPK;
	}
	
	@Override
	public String getMAINTABLENAME_ZLFW() {
		// The inherited field is overwritten with the constant on every call, before it is
		// returned. Any value written to that field elsewhere is replaced whenever the name is
		// read through this method.
		this.MAINTABLENAME_ZLFW = "CORE_TABLEINDEX";
		return MAINTABLENAME_ZLFW;
	}

	public void setMAINTABLENAME_ZLFW() {
		// Takes no argument, so it cannot set a different name. It can only reset the field to the
		// same constant the getter uses.
		this.MAINTABLENAME_ZLFW = "CORE_TABLEINDEX";
	}
}
