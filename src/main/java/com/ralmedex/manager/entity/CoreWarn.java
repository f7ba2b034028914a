/*
 * Holds one warning-setting record as a plain bean: most String setters trim input and keep null,
 * dates and numbers are stored as given, and getMAINTABLENAME_ZLFW forces the inherited table-name
 * field to a fixed name whenever it is read.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 							预警设置
 */
public class CoreWarn extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private String RWID;

    private String WARN_TYPE;

    private String WARN_TITLE;

    private Date WARN_ENDTIME;

    private Date WARN_STARTTIME;

    private String SYS_CREATOR;

    private Date SYS_CREATETIME;

    private String SYS_MODIFYBY;

    private Date SYS_MODIFYTIME;

    /**
     * Held as a BigDecimal, so sort values should be compared with compareTo. For example, 1.0 and
     * 1.00 are unequal under equals but compare as 0.
     */
    private BigDecimal SYS_SORT;

    private String SYS_PID;

    private Short SYS_AUDFLAG;

    private Short SYS_STATUS;

    private String WARN_RULE;

    private String WARN_CONTENT;

    private Integer SHIFQY;

    public String getRWID() {
        return RWID;
    }

    public void setRWID(String RWID) {
        // Trims both ends, so " w1 " becomes "w1", and null is kept as null. The other String
        // setters in this class do the same, except the one for WARN_TYPE.
        this.RWID = RWID == null ? null : RWID.trim();
    }

    public String getWARN_TYPE() {
        return WARN_TYPE;
    }

    public void setWARN_TYPE(String WARN_TYPE) {
        // This setter stores the value untrimmed, unlike the other String setters here. For
        // example, " A" keeps its leading space, so a comparison against "A" would fail.
        this.WARN_TYPE = WARN_TYPE ;
    }

    public String getWARN_TITLE() {
        return WARN_TITLE;
    }

    public void setWARN_TITLE(String WARN_TITLE) {
        this.WARN_TITLE = WARN_TITLE == null ? null : WARN_TITLE.trim();
    }

    public Date getWARN_ENDTIME() {
        return WARN_ENDTIME;
    }

    public void setWARN_ENDTIME(Date WARN_ENDTIME) {
        // Stores the Date reference itself. No check against the start time is made here, so the
        // two times may be set in any order.
        this.WARN_ENDTIME = WARN_ENDTIME;
    }

    public Date getWARN_STARTTIME() {
        return WARN_STARTTIME;
    }

    public void setWARN_STARTTIME(Date WARN_STARTTIME) {
        this.WARN_STARTTIME = WARN_STARTTIME;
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
        // The same null-safe trim applies, so a padded parent id is stored without its surrounding
        // spaces.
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

    /**
     * The status is a Short in this class; callers must pass the matching wrapper type.
     */
    public void setSYS_STATUS(Short SYS_STATUS) {
        this.SYS_STATUS = SYS_STATUS;
    }

    public String getWARN_RULE() {
        return WARN_RULE;
    }

    public void setWARN_RULE(String WARN_RULE) {
        this.WARN_RULE = WARN_RULE == null ? null : WARN_RULE.trim();
    }

    public String getWARN_CONTENT() {
        return WARN_CONTENT;
    }

    public void setWARN_CONTENT(String WARN_CONTENT) {
        // Leading and trailing whitespace, including newlines, is stripped from this text, while
        // line breaks inside it are kept.
        this.WARN_CONTENT = WARN_CONTENT == null ? null : WARN_CONTENT.trim();
    }

	@Override
	public String getMAINTABLENAME_ZLFW() {
		// The inherited field is reassigned on every call, so the name returned is always this
		// class's constant.
		this.MAINTABLENAME_ZLFW = "CORE_WARN";
		return MAINTABLENAME_ZLFW;
	}

	public void setMAINTABLENAME_ZLFW() {
		// This setter has no parameter. It can only reset the field to the constant the getter
		// writes.
		this.MAINTABLENAME_ZLFW = "CORE_WARN";
	}

	public Integer getSHIFQY() {
		return SHIFQY;
	}

	public void setSHIFQY(Integer sHIFQY) {
		// The parameter name differs from the field only in the case of its first letter, so the
		// unqualified name on the left is the field. The Integer is stored as given, including
		// null.
		SHIFQY = sHIFQY;
	}
}
