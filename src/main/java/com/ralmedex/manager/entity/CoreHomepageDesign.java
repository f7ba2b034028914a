/*
 * An entity on top of BaseEntity that holds one homepage design record: codes, names, resource
 * ids, content, description, audit and status fields, and a string map. Each setter assigns its
 * argument unchanged. toString renders every scalar field. The getter and setter for the inherited
 * MAINTABLENAME_ZLFW fix it to one table name.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;
import java.util.Map;

/**
 * Homepage design entity; its setters store strings exactly as passed, with no trimming.
 */
public class CoreHomepageDesign extends BaseEntity{
	private static final long serialVersionUID = 1L;

	private String RWID;  //编号
	 
	private String OBJCODE;    // 主页编码
	
	private String OBJNAME;        // 主页名称
	
	private String RES_IDS;           // 资源编码
	
	private String SYS_CREATOR;      // 创建者
	
	private Date SYS_CREATETIME;        //  创建时间
	
	private String SYS_MODIFYBY;                  // 修改人
	
	private Date SYS_MODIFYTIME ;                 // 修改时间
	
	private Integer SYS_SORT;               //  排序号
	
	private String SYS_PID ;   //  父节点
	
	/**
	 * An Integer that is stored unchanged, and null is allowed.
	 */
	private Integer SYS_AUDFLAG ;          //  审核状态
	
	private Integer SYS_STATUS ;   //   状态标识
	
	private String HP_CONTENT;  // 内容
	
	private String HP_MIAOS;  //  描述
	
	/**
	 * The only field that is not a scalar column, and toString leaves it out.
	 */
	private Map<String,String> RESAUTHMAP;

	public String getRWID() {
		return RWID;
	}

	public void setRWID(String RWID) {
		this.RWID = RWID;
	}

	public String getOBJCODE() {
		return OBJCODE;
	}

	public void setOBJCODE(String OBJCODE) {
		this.OBJCODE = OBJCODE;
	}

	public String getOBJNAME() {
		return OBJNAME;
	}

	public void setOBJNAME(String OBJNAME) {
		this.OBJNAME = OBJNAME;
	}

	public String getRES_IDS() {
		return RES_IDS;
	}

	public void setRES_IDS(String rES_IDS) {
		RES_IDS = rES_IDS;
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

	public Integer getSYS_AUDFLAG() {
		return SYS_AUDFLAG;
	}

	public void setSYS_AUDFLAG(Integer SYS_AUDFLAG) {
		this.SYS_AUDFLAG = SYS_AUDFLAG;
	}

	public Integer getSYS_STATUS() {
		return SYS_STATUS;
	}

	public void setSYS_STATUS(Integer SYS_STATUS) {
		this.SYS_STATUS = SYS_STATUS;
	}

	public String getHP_CONTENT() {
		return HP_CONTENT;
	}

	public void setHP_CONTENT(String hP_CONTENT) {
		HP_CONTENT = hP_CONTENT;
	}

	public String getHP_MIAOS() {
		return HP_MIAOS;
	}

	public void setHP_MIAOS(String hP_MIAOS) {
		HP_MIAOS = hP_MIAOS;
	}

	public Map<String, String> getRESAUTHMAP() {
		// Returns the stored map itself, so changes a caller makes through it affect this entity.
		return RESAUTHMAP;
	}

	public void setRESAUTHMAP(Map<String, String> resAuthMap) {
		// Keeps the reference passed in, so later changes to the caller's map appear here. Passing
		// null stores null.
		RESAUTHMAP = resAuthMap;
	}

	@Override
	public String toString() {
		// Builds the text from every field except RESAUTHMAP. Null fields print as "null", and
		// Dates use their own toString.
		return "CoreHomepageDesign [RWID=" + RWID + ", OBJCODE=" + OBJCODE + ", OBJNAME=" + OBJNAME + ", RES_IDS="
				+ RES_IDS + ", SYS_CREATOR=" + SYS_CREATOR + ", SYS_CREATETIME=" + SYS_CREATETIME + ", SYS_MODIFYBY="
				+ SYS_MODIFYBY + ", SYS_MODIFYTIME=" + SYS_MODIFYTIME + ", SYS_SORT=" + SYS_SORT + ", SYS_PID="
				+ SYS_PID + ", SYS_AUDFLAG=" + SYS_AUDFLAG + ", SYS_STATUS=" + SYS_STATUS + ", HP_CONTENT=" + HP_CONTENT
				+ ", HP_MIAOS=" + HP_MIAOS + "]";
	}
    public String getMAINTABLENAME_ZLFW() {
    	// The inherited field is overwritten before it is returned, so this always yields the
    	// fixed name.
    	MAINTABLENAME_ZLFW = "CORE_HOMEPAGE_DESIGN";
    	return MAINTABLENAME_ZLFW;
    }
    /**
     * Takes no parameter and only resets the field to the same constant.
     */
    public void setMAINTABLENAME_ZLFW() {
    	MAINTABLENAME_ZLFW = "CORE_HOMEPAGE_DESIGN";
    }

	
}
