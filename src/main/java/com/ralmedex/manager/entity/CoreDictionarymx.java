/*
 * An entity on top of BaseEntity that maps one dictionary-detail row. It carries parent
 * references, a status and a child count alongside the trimmed String columns. String setters trim
 * while keeping null as null, and the Object, Short, Integer and Date setters store their values
 * unchanged. The getter and setter for the inherited MAINTABLENAME_ZLFW force it to this entity's
 * fixed table name.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

/**
 * 核心字典明细
 */
public class CoreDictionarymx extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String RWID;

    private String ZDZ_DICTIONARYID;

    private String ZDZ_MINGC;

    private String ZDZ_BIANH;

    /**
     * Typed Object, so it holds whatever value is passed, with no trimming.
     */
    private Object ZDZ_YANGS;

    /**
     * A Short, stored as given, with null allowed.
     */
    private Short ZDZ_SHIFQY;

    private String ZDZ_ZIDZ;

    private Integer SYS_SORT;

    private String SYS_CREATOR;

    private Date SYS_CREATETIME;

    private String SYS_MODIFYBY;

    private Date SYS_MODIFYTIME;

    private String SYS_PARENTID;

    private String SYS_PARENTS;

    private Integer SYS_STATUS;
    
    /**
     * CHILDCOUNT has no table-column counterpart among the setters' trimming rules and is set
     * directly.
     */
    private Integer CHILDCOUNT;//子节点个数

    public String getRWID() {
        return RWID;
    }

    public void setRWID(String RWID) {
        this.RWID = RWID == null ? null : RWID.trim();
    }

    public String getZDZ_DICTIONARYID() {
        return ZDZ_DICTIONARYID;
    }

    public void setZDZ_DICTIONARYID(String ZDZ_DICTIONARYID) {
        // For example, " D01 " becomes "D01", and null stays null without an exception.
        this.ZDZ_DICTIONARYID = ZDZ_DICTIONARYID == null ? null : ZDZ_DICTIONARYID.trim();
    }

    public String getZDZ_MINGC() {
        return ZDZ_MINGC;
    }

    public void setZDZ_MINGC(String ZDZ_MINGC) {
        this.ZDZ_MINGC = ZDZ_MINGC == null ? null : ZDZ_MINGC.trim();
    }

    public String getZDZ_BIANH() {
        return ZDZ_BIANH;
    }

    public void setZDZ_BIANH(String ZDZ_BIANH) {
        this.ZDZ_BIANH = ZDZ_BIANH == null ? null : ZDZ_BIANH.trim();
    }

    public Object getZDZ_YANGS() {
        return ZDZ_YANGS;
    }

    public void setZDZ_YANGS(Object ZDZ_YANGS) {
        this.ZDZ_YANGS = ZDZ_YANGS;
    }

    public Short getZDZ_SHIFQY() {
        return ZDZ_SHIFQY;
    }

    public void setZDZ_SHIFQY(Short ZDZ_SHIFQY) {
        this.ZDZ_SHIFQY = ZDZ_SHIFQY;
    }

    public String getZDZ_ZIDZ() {
        return ZDZ_ZIDZ;
    }

    public void setZDZ_ZIDZ(String ZDZ_ZIDZ) {
        this.ZDZ_ZIDZ = ZDZ_ZIDZ == null ? null : ZDZ_ZIDZ.trim();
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

    public String getSYS_PARENTID() {
        return SYS_PARENTID;
    }

    public void setSYS_PARENTID(String SYS_PARENTID) {
        // Trimmed like the other String fields, so stored parent ids carry no surrounding
        // whitespace.
        this.SYS_PARENTID = SYS_PARENTID == null ? null : SYS_PARENTID.trim();
    }

    public String getSYS_PARENTS() {
        return SYS_PARENTS;
    }

    public void setSYS_PARENTS(String SYS_PARENTS) {
        // Also trimmed, so a padded value passed in is stored without its leading and trailing
        // spaces.
        this.SYS_PARENTS = SYS_PARENTS == null ? null : SYS_PARENTS.trim();
    }

    public Integer getSYS_STATUS() {
        return SYS_STATUS;
    }

    public void setSYS_STATUS(Integer SYS_STATUS) {
        this.SYS_STATUS = SYS_STATUS;
    }
    public String getMAINTABLENAME_ZLFW() {
    	// The getter overwrites the inherited field before returning, so it always yields this
    	// name.
    	MAINTABLENAME_ZLFW = "CORE_DICTIONARYMX";
    	return MAINTABLENAME_ZLFW;
    }
    /**
     * No parameter, so bean tools that look for one-argument setters do not treat it as the
     * property's setter.
     */
    public void setMAINTABLENAME_ZLFW() {
    	MAINTABLENAME_ZLFW = "CORE_DICTIONARYMX";
    }
	public Integer getCHILDCOUNT() {
		return CHILDCOUNT;
	}
	public void setCHILDCOUNT(Integer cHILDCOUNT) {
		// Assigns the field directly from the parameter, with no null handling needed for an
		// Integer.
		CHILDCOUNT = cHILDCOUNT;
	}
}
