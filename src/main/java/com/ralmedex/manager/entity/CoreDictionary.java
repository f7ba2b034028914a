/*
 * An entity on top of BaseEntity that maps one dictionary table row. Its fields are strings, one
 * Object, Integers and Dates. Most String setters trim their input while keeping null as null. The
 * getter and setter for the inherited field MAINTABLENAME_ZLFW pin it to one fixed table name,
 * whatever was stored before.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

public class CoreDictionary extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String RWID;

    private String ZDMX_BIANH;

    /**
     * Typed Object, so its setter stores any value as given, with no trimming.
     */
    private Object ZDMX_MINGC;

    private String ZDMX_LEIX;

    private String ZDMX_GUANLBM;

    private String ZDMX_SUOSXT;

    private Integer SYS_SORT;

    private String SYS_CREATOR;

    private Date SYS_CREATETIME;

    private String SYS_MODIFYBY;

    private Date SYS_MODIFYTIME;

    private Integer SYS_STATUS;

    public String getRWID() {
        return RWID;
    }

    public void setRWID(String RWID) {
        // For example, " A1 " is stored as "A1". The null check means passing null stores null
        // instead of throwing.
        this.RWID = RWID == null ? null : RWID.trim();
    }

    public String getZDMX_BIANH() {
        return ZDMX_BIANH;
    }

    public void setZDMX_BIANH(String ZDMX_BIANH) {
        this.ZDMX_BIANH = ZDMX_BIANH == null ? null : ZDMX_BIANH.trim();
    }

    public Object getZDMX_MINGC() {
        return ZDMX_MINGC;
    }

    public void setZDMX_MINGC(Object ZDMX_MINGC) {
        this.ZDMX_MINGC = ZDMX_MINGC;
    }

    public String getZDMX_LEIX() {
        return ZDMX_LEIX;
    }

    public void setZDMX_LEIX(String ZDMX_LEIX) {
        this.ZDMX_LEIX = ZDMX_LEIX == null ? null : ZDMX_LEIX.trim();
    }

    public String getZDMX_GUANLBM() {
        return ZDMX_GUANLBM;
    }

    public void setZDMX_GUANLBM(String ZDMX_GUANLBM) {
        this.ZDMX_GUANLBM = ZDMX_GUANLBM == null ? null : ZDMX_GUANLBM.trim();
    }

    public String getZDMX_SUOSXT() {
        return ZDMX_SUOSXT;
    }

    public void setZDMX_SUOSXT(String ZDMX_SUOSXT) {
        this.ZDMX_SUOSXT = ZDMX_SUOSXT == null ? null : ZDMX_SUOSXT.trim();
    }

    public Integer getSYS_SORT() {
        return SYS_SORT;
    }

    public void setSYS_SORT(Integer SYS_SORT) {
        // Integer fields such as this are stored unchanged, and null is allowed.
        this.SYS_SORT = SYS_SORT;
    }

    public String getSYS_CREATOR() {
        return SYS_CREATOR;
    }

    public void setSYS_CREATOR(String SYS_CREATOR) {
        this.SYS_CREATOR = SYS_CREATOR == null ? null : SYS_CREATOR.trim();
    }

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
    public String getMAINTABLENAME_ZLFW() {
    	// The getter rewrites the inherited field before returning it, so it always yields this
    	// constant, even after another value was assigned.
    	MAINTABLENAME_ZLFW = "CORE_DICTIONARY";
    	return MAINTABLENAME_ZLFW;
    }
    /**
     * Takes no argument, so it does not follow the one-argument JavaBean setter form. It only
     * restores the fixed table name.
     */
    public void setMAINTABLENAME_ZLFW() {
    	MAINTABLENAME_ZLFW = "CORE_DICTIONARY";
    }
}
