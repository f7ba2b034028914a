/*
 * Holds one log row as thirteen private fields, each reached through its own getter and setter,
 * and prints them all in toString. No method reads or changes any other field, so setters can be
 * called in any order, and every field stays null until it is set.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

/**
 * Entity for one workflow log row; every setter stores its value as given, with no trimming.
 */
public class CoreRptWorkflowLog extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private String RWID;

    private String MESSAGE;

    private String USER_OPERATE;

    private String NAME_ROLE;

    private String NAME_ROLE_ID;

    private String SYS_CREATOR;

    private Date SYS_CREATETIME;

    private String SYS_MODIFYBY;

    private Date SYS_MODIFYTIME;

    private Integer SYS_SORT;

    private String SYS_PID;

    private String ORGID;
    
    private String ORG_NAME;

    public String getRWID() {
        return RWID;
    }

    public void setRWID(String RWID) {
        this.RWID = RWID;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public String getUSER_OPERATE() {
        return USER_OPERATE;
    }

    public void setUSER_OPERATE(String USER_OPERATE) {
        this.USER_OPERATE = USER_OPERATE;
    }

    public String getNAME_ROLE() {
        return NAME_ROLE;
    }

    public void setNAME_ROLE(String NAME_ROLE) {
        this.NAME_ROLE = NAME_ROLE;
    }

    public String getNAME_ROLE_ID() {
        return NAME_ROLE_ID;
    }

    /**
     * The parameter differs from the field only in letter case, which is why the assignment
     * without this still reaches the field; renaming the parameter to NAME_ROLE_ID would make the
     * line assign the parameter to itself and leave the field unchanged.
     */
    public void setNAME_ROLE_ID(String nAME_ROLE_ID) {
        NAME_ROLE_ID = nAME_ROLE_ID;
    }

    public String getSYS_CREATOR() {
        return SYS_CREATOR;
    }

    public void setSYS_CREATOR(String SYS_CREATOR) {
        this.SYS_CREATOR = SYS_CREATOR;
    }

    public Date getSYS_CREATETIME() {
        return SYS_CREATETIME;
    }

    /**
     * The Date object is kept by reference, so a caller who later mutates it also changes the
     * creation time held here.
     */
    public void setSYS_CREATETIME(Date SYS_CREATETIME) {
        this.SYS_CREATETIME = SYS_CREATETIME;
    }

    public String getSYS_MODIFYBY() {
        return SYS_MODIFYBY;
    }

    public void setSYS_MODIFYBY(String SYS_MODIFYBY) {
        this.SYS_MODIFYBY = SYS_MODIFYBY;
    }

    public Date getSYS_MODIFYTIME() {
        return SYS_MODIFYTIME;
    }

    public void setSYS_MODIFYTIME(Date SYS_MODIFYTIME) {
        this.SYS_MODIFYTIME = SYS_MODIFYTIME;
    }

    public Integer getSYS_SORT() {
        return SYS_SORT;
    }

    public void setSYS_SORT(Integer SYS_SORT) {
        this.SYS_SORT = SYS_SORT;
    }

    public String getSYS_PID() {
        return SYS_PID;
    }

    public void setSYS_PID(String SYS_PID) {
        this.SYS_PID = SYS_PID;
    }

	public String getORGID() {
		return ORGID;
	}

	/**
	 * Assigns without this because the parameter name differs from the field by case; the same
	 * holds for setORG_NAME.
	 */
	public void setORGID(String oRGID) {
		ORGID = oRGID;
	}

	public String getORG_NAME() {
		return ORG_NAME;
	}

	public void setORG_NAME(String oRG_NAME) {
		ORG_NAME = oRG_NAME;
	}

	@Override
	public String toString() {
		// Joins every field in declaration order: null fields print as null and dates use
		// Date.toString. A field added to the class shows up here only if it is appended by hand.
		return "CoreRptWorkflowLog [RWID=" + RWID + ", MESSAGE=" + MESSAGE + ", USER_OPERATE=" + USER_OPERATE
				+ ", NAME_ROLE=" + NAME_ROLE + ", NAME_ROLE_ID=" + NAME_ROLE_ID + ", SYS_CREATOR=" + SYS_CREATOR
				+ ", SYS_CREATETIME=" + SYS_CREATETIME + ", SYS_MODIFYBY=" + SYS_MODIFYBY + ", SYS_MODIFYTIME="
				+ SYS_MODIFYTIME + ", SYS_SORT=" + SYS_SORT + ", SYS_PID=" + SYS_PID + ", ORGID=" + ORGID
				+ ", ORG_NAME=" + ORG_NAME + "]";
	}

    

}
