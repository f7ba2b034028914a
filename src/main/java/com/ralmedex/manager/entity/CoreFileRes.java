/*
 * An entity on top of BaseEntity that maps one file-resource row. It has String, Short, Integer
 * and Date columns. All String setters trim except the one for WJZY_MINGC, which stores its value
 * exactly. The getter and setter for the inherited MAINTABLENAME_ZLFW pin it to a fixed table
 * name.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

public class CoreFileRes extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String RWID;

    private String WJZY_BIANH;

    private String WJZY_MINGC;

    /**
     * A Short, stored unchanged by its setter.
     */
    private Short WJZY_LEIX;

    private String WJZY_ZIYLJ;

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
        this.RWID = RWID == null ? null : RWID.trim();
    }

    public String getWJZY_BIANH() {
        return WJZY_BIANH;
    }

    public void setWJZY_BIANH(String WJZY_BIANH) {
        // For example, " F01 " is stored as "F01", and null is kept as null.
        this.WJZY_BIANH = WJZY_BIANH == null ? null : WJZY_BIANH.trim();
    }

    public String getWJZY_MINGC() {
        return WJZY_MINGC;
    }

    public void setWJZY_MINGC(String WJZY_MINGC) {
        // No trim here, so leading or trailing whitespace in this value is preserved.
        this.WJZY_MINGC = WJZY_MINGC;
    }

    public Short getWJZY_LEIX() {
        return WJZY_LEIX;
    }

    public void setWJZY_LEIX(Short WJZY_LEIX) {
        this.WJZY_LEIX = WJZY_LEIX;
    }

    public String getWJZY_ZIYLJ() {
        return WJZY_ZIYLJ;
    }

    public void setWJZY_ZIYLJ(String WJZY_ZIYLJ) {
        // Trimmed like the other String fields, so null stays null instead of causing an
        // exception.
        this.WJZY_ZIYLJ = WJZY_ZIYLJ == null ? null : WJZY_ZIYLJ.trim();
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
    	// The getter reassigns the inherited field first, so it always returns this constant.
    	MAINTABLENAME_ZLFW = "CORE_FILESRES";
    	return MAINTABLENAME_ZLFW;
    }
    /**
     * Has zero arguments and only reassigns the same constant that the getter uses.
     */
    public void setMAINTABLENAME_ZLFW() {
    	MAINTABLENAME_ZLFW = "CORE_FILESRES";
    }
}
