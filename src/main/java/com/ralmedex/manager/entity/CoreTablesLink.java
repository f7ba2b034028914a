/*
 * Holds one table-link row as a plain bean: its String setters trim input and pass null through,
 * its Short, Integer and Date fields are stored as given, and getMAINTABLENAME_ZLFW forces the
 * inherited table-name field to a fixed name each time it is read.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

/**
 * 					 表关联
 */
public class CoreTablesLink extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private String RWID;

    private String MXYS_TABLEID;

    private String MXYS_BIANH;

    private String MXYS_XUYGLZD;

    private String MXYS_GUANLB;

    private String MXYS_GUANLBZD;

    private Short MXYS_GUANLBLX;

    private Integer SYS_SORT;

    private String SYS_CREATOR;

    private Date SYS_CREATETIME;

    private String SYS_MODIFYBY;

    private Date SYS_MODIFYTIME;

    private Integer SYS_STATUS;

    private Short MXYS_SHIFCJ;

    public String getRWID() {
        return RWID;
    }

    public void setRWID(String RWID) {
        // Whitespace is trimmed at both ends, so " r1 " becomes "r1". Null stays null rather than
        // becoming an empty string. All eight String setters in this class work this way, so
        // values read back never carry surrounding spaces.
        this.RWID = RWID == null ? null : RWID.trim();
    }

    public String getMXYS_TABLEID() {
        return MXYS_TABLEID;
    }

    public void setMXYS_TABLEID(String MXYS_TABLEID) {
        // Trimming here matters when the stored id is later compared with another string. A padded
        // id such as "T1 " would not equal "T1" if it were stored untrimmed.
        this.MXYS_TABLEID = MXYS_TABLEID == null ? null : MXYS_TABLEID.trim();
    }

    public String getMXYS_BIANH() {
        return MXYS_BIANH;
    }

    public void setMXYS_BIANH(String MXYS_BIANH) {
        this.MXYS_BIANH = MXYS_BIANH == null ? null : MXYS_BIANH.trim();
    }

    public String getMXYS_XUYGLZD() {
        return MXYS_XUYGLZD;
    }

    public void setMXYS_XUYGLZD(String MXYS_XUYGLZD) {
        this.MXYS_XUYGLZD = MXYS_XUYGLZD == null ? null : MXYS_XUYGLZD.trim();
    }

    public String getMXYS_GUANLB() {
        return MXYS_GUANLB;
    }

    public void setMXYS_GUANLB(String MXYS_GUANLB) {
        this.MXYS_GUANLB = MXYS_GUANLB == null ? null : MXYS_GUANLB.trim();
    }

    public String getMXYS_GUANLBZD() {
        return MXYS_GUANLBZD;
    }

    public void setMXYS_GUANLBZD(String MXYS_GUANLBZD) {
        this.MXYS_GUANLBZD = MXYS_GUANLBZD == null ? null : MXYS_GUANLBZD.trim();
    }

    public Short getMXYS_GUANLBLX() {
        return MXYS_GUANLBLX;
    }

    public void setMXYS_GUANLBLX(Short MXYS_GUANLBLX) {
        // Stored as the wrapper Short, so null is accepted and kept. Code that unboxes the value
        // into a short must handle that case.
        this.MXYS_GUANLBLX = MXYS_GUANLBLX;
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
     * Declared to return Object rather than Date, so callers must cast the result before using it
     * as a date.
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
        // Stores the caller's Date reference itself, not a copy. A later change to that Date
        // object shows through the getter.
        this.SYS_MODIFYTIME = SYS_MODIFYTIME;
    }

    public Integer getSYS_STATUS() {
        return SYS_STATUS;
    }

    public void setSYS_STATUS(Integer SYS_STATUS) {
        this.SYS_STATUS = SYS_STATUS;
    }

    public Short getMXYS_SHIFCJ() {
        return MXYS_SHIFCJ;
    }

    public void setMXYS_SHIFCJ(Short MXYS_SHIFCJ) {
        this.MXYS_SHIFCJ = MXYS_SHIFCJ;
    }
    
	@Override
	public String getMAINTABLENAME_ZLFW() {
		// The inherited field is reassigned on every call, so the returned name is this class's
		// constant no matter what was stored in the field before.
		this.MAINTABLENAME_ZLFW = "CORE_TABLElINK";
		return MAINTABLENAME_ZLFW;
	}

	public void setMAINTABLENAME_ZLFW() {
		// This setter has no parameter. It can only restore the same constant the getter writes.
		this.MAINTABLENAME_ZLFW = "CORE_TABLElINK";
	}
}
