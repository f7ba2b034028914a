/*
 * Describes one column of a table definition; CoreTables keeps objects of this type in its columns
 * list. Most string setters trim outer whitespace and keep null as null. MXZD_MORZ is stored as
 * given, and MXZD_MINGC is typed Object, so it takes any value without conversion. Timestamps are
 * java.util.Date, so values copied from here into the java.sql.Date fields of CoreTables need
 * converting. getMAINTABLENAME_ZLFW forces the inherited name field to CORE_TABLECOLUMN on each
 * call.
 */
package com.ralmedex.manager.entity;

import com.ralmedex.z1.core.base.BaseEntity;

import java.util.Date;

public class CoreTablesColumn extends BaseEntity {
    
    private static final long serialVersionUID = 1L;

    private String RWID;

    private String MXZD_TABLEID;

    private String MXZD_BIANH;

    /**
     * Declared Object, so the getter returns whatever was stored. Callers must check its runtime
     * type before casting, and no trim is applied even when it holds a String.
     */
    private Object MXZD_MINGC;

    private String MXZD_YINGWM;

    private String MXZD_ZIDLX;

    private Long MXZD_ZIDCD;

    private String MXZD_MIAOS;

    private Short MXZD_XIAOSJD;

    private Short MXZD_YUNXWK;

    private Short MXZD_SHIFWY;

    private Short MXZD_SHIFCJ;

    /**
     * A Double sort key, whereas CoreTables uses Integer and CoreSysOpt uses BigDecimal for
     * SYS_SORT. Values copied between them need explicit conversion, and the fractional part is
     * lost when going to Integer.
     */
    private Double SYS_SORT;

    private String SYS_CREATOR;

    private Date SYS_CREATETIME;

    private String SYS_MODIFYBY;

    private Date SYS_MODIFYTIME;

    private Integer SYS_STATUS;

    private String MXZD_MORZ;

    public String getRWID() {
        return RWID;
    }

    public void setRWID(String RWID) {
        // Example: " c1 " is stored as "c1", a blank string becomes "" rather than null, and null
        // stays null; the other trimming setters follow the same rule.
        this.RWID = RWID == null ? null : RWID.trim();
    }

    public String getMXZD_TABLEID() {
        return MXZD_TABLEID;
    }

    public void setMXZD_TABLEID(String MXZD_TABLEID) {
        this.MXZD_TABLEID = MXZD_TABLEID == null ? null : MXZD_TABLEID.trim();
    }

    public String getMXZD_BIANH() {
        return MXZD_BIANH;
    }

    public void setMXZD_BIANH(String MXZD_BIANH) {
        this.MXZD_BIANH = MXZD_BIANH == null ? null : MXZD_BIANH.trim();
    }

    public Object getMXZD_MINGC() {
        return MXZD_MINGC;
    }

    public void setMXZD_MINGC(Object MXZD_MINGC) {
        this.MXZD_MINGC = MXZD_MINGC;
    }

    public String getMXZD_YINGWM() {
        return MXZD_YINGWM;
    }

    public void setMXZD_YINGWM(String MXZD_YINGWM) {
        this.MXZD_YINGWM = MXZD_YINGWM == null ? null : MXZD_YINGWM.trim();
    }

    public String getMXZD_ZIDLX() {
        return MXZD_ZIDLX;
    }

    public void setMXZD_ZIDLX(String MXZD_ZIDLX) {
        this.MXZD_ZIDLX = MXZD_ZIDLX == null ? null : MXZD_ZIDLX.trim();
    }

    public Long getMXZD_ZIDCD() {
        return MXZD_ZIDCD;
    }

    public void setMXZD_ZIDCD(Long MXZD_ZIDCD) {
        this.MXZD_ZIDCD = MXZD_ZIDCD;
    }

    public String getMXZD_MIAOS() {
        return MXZD_MIAOS;
    }

    public void setMXZD_MIAOS(String MXZD_MIAOS) {
        this.MXZD_MIAOS = MXZD_MIAOS == null ? null : MXZD_MIAOS.trim();
    }

    public Short getMXZD_XIAOSJD() {
        return MXZD_XIAOSJD;
    }

    public void setMXZD_XIAOSJD(Short MXZD_XIAOSJD) {
        this.MXZD_XIAOSJD = MXZD_XIAOSJD;
    }

    public Short getMXZD_YUNXWK() {
        return MXZD_YUNXWK;
    }

    public void setMXZD_YUNXWK(Short MXZD_YUNXWK) {
        this.MXZD_YUNXWK = MXZD_YUNXWK;
    }

    public Short getMXZD_SHIFWY() {
        return MXZD_SHIFWY;
    }

    public void setMXZD_SHIFWY(Short MXZD_SHIFWY) {
        this.MXZD_SHIFWY = MXZD_SHIFWY;
    }

    public Short getMXZD_SHIFCJ() {
        return MXZD_SHIFCJ;
    }

    public void setMXZD_SHIFCJ(Short MXZD_SHIFCJ) {
        this.MXZD_SHIFCJ = MXZD_SHIFCJ;
    }

    public Double getSYS_SORT() {
        return SYS_SORT;
    }

    public void setSYS_SORT(Double SYS_SORT) {
        this.SYS_SORT = SYS_SORT;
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

    public Integer getSYS_STATUS() {
        return SYS_STATUS;
    }

    public void setSYS_STATUS(Integer SYS_STATUS) {
        this.SYS_STATUS = SYS_STATUS;
    }

    public String getMXZD_MORZ() {
        return MXZD_MORZ;
    }

    public void setMXZD_MORZ(String MXZD_MORZ) {
        // Stored untrimmed, unlike the other MXZD_ string setters, so surrounding spaces in this
        // value are kept.
        this.MXZD_MORZ = MXZD_MORZ;
    }

    public String getMAINTABLENAME_ZLFW() {
        // Calls the no-argument setter first, so the inherited field holds CORE_TABLECOLUMN
        // whenever it is read through this getter, whatever it held before.
        this.setMAINTABLENAME_ZLFW();
        return this.MAINTABLENAME_ZLFW;
    }

    public void setMAINTABLENAME_ZLFW() {
        // Same no-argument form as in CoreTables; only the string differs, so bean tools do not
        // see this as a property setter either.
        this.MAINTABLENAME_ZLFW = "CORE_TABLECOLUMN";
    }
    
}
