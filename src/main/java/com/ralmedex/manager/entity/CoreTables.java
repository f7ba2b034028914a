/*
 * Describes one table definition together with its columns, indexes, links and an untyped list of
 * data rows, alongside scalar fields set through trimming or plain setters. The column and row
 * getters create their list on first read and never return null. The index and link lists start
 * empty but return null once a setter stores null. getMAINTABLENAME_ZLFW writes the fixed name
 * CORE_TABLE into a field inherited from BaseEntity before returning it.
 */
package com.ralmedex.manager.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralmedex.z1.core.base.BaseEntity;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class CoreTables extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String RWID;

    private String MX_MINGC;

    private String MX_BIANH;

    private String MX_ZHUJZD;

    private Short MX_BIAOLX;

    private Short MX_SHIFCJ;

    private Integer SYS_SORT;

    private String SYS_PARENTID;

    private String SYS_PARENTS;

    private Short SYS_ISLEAF;

    private String SYS_CREATOR;

    /**
     * This is java.sql.Date, not java.util.Date, and so is SYS_MODIFYTIME. A java.util.Date must
     * be converted, for example with new java.sql.Date(d.getTime()), before it can be passed to
     * either setter.
     */
    private Date SYS_CREATETIME;

    private String SYS_MODIFYBY;

    private Date SYS_MODIFYTIME;

    private Integer SYS_STATUS;
    /**
     * 行数据过滤条件
     */
    @JSONField(serialize=false)
    private String dataFilterCnd;
    
    /**
     * 表字段列表集合
     */
    private List<CoreTablesColumn> columns;
    /**
     * 表索引列表集合
     */
    private List<CoreTablesIndex> indexs= new ArrayList<CoreTablesIndex>();
    
    /**
     * 表关系列表
     */
    private List<CoreTablesLink> links = new ArrayList<CoreTablesLink>();
    
    
    /**
     * 具体的数据记录集合
     */
    private List<?> rows;
    
    public String getRWID() {
        return RWID;
    }

    public void setRWID(String RWID) {
        this.RWID = RWID == null ? null : RWID.trim();
    }

    public String getMX_MINGC() {
        return MX_MINGC;
    }

    public void setMX_MINGC(String MX_MINGC) {
        // Unlike most string setters in this class, no trim is applied, so the value is kept
        // exactly as passed, surrounding spaces included.
        this.MX_MINGC = MX_MINGC;
    }

    public String getMX_BIANH() {
        return MX_BIANH;
    }

    public void setMX_BIANH(String MX_BIANH) {
        this.MX_BIANH = MX_BIANH == null ? null : MX_BIANH.trim();
    }

    public String getMX_ZHUJZD() {
        return MX_ZHUJZD;
    }

    public void setMX_ZHUJZD(String MX_ZHUJZD) {
        this.MX_ZHUJZD = MX_ZHUJZD == null ? null : MX_ZHUJZD.trim();
    }

    public Short getMX_BIAOLX() {
        return MX_BIAOLX;
    }

    public void setMX_BIAOLX(Short MX_BIAOLX) {
        this.MX_BIAOLX = MX_BIAOLX;
    }

    public Short getMX_SHIFCJ() {
        return MX_SHIFCJ;
    }

    public void setMX_SHIFCJ(Short MX_SHIFCJ) {
        this.MX_SHIFCJ = MX_SHIFCJ;
    }

    public Integer getSYS_SORT() {
        return SYS_SORT;
    }

    public void setSYS_SORT(Integer SYS_SORT) {
        this.SYS_SORT = SYS_SORT;
    }

    public String getSYS_PARENTID() {
        return SYS_PARENTID;
    }

    public void setSYS_PARENTID(String SYS_PARENTID) {
        this.SYS_PARENTID = SYS_PARENTID == null ? null : SYS_PARENTID.trim();
    }

    public String getSYS_PARENTS() {
        return SYS_PARENTS;
    }

    public void setSYS_PARENTS(String SYS_PARENTS) {
        this.SYS_PARENTS = SYS_PARENTS == null ? null : SYS_PARENTS.trim();
    }

    public Short getSYS_ISLEAF() {
        return SYS_ISLEAF;
    }

    public void setSYS_ISLEAF(Short SYS_ISLEAF) {
        this.SYS_ISLEAF = SYS_ISLEAF;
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

    public void setSYS_CREATETIME(Date date) {
        this.SYS_CREATETIME = date;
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

    public String getDataFilterCnd() {
        return dataFilterCnd;
    }

    public void setDataFilterCnd(String dataFilterCnd) {
        this.dataFilterCnd = dataFilterCnd;
    }

    public List<CoreTablesColumn> getColumns() {
        // Lazy creation: on a fresh object, or after setColumns(null), the first call stores and
        // returns a new empty list. Callers can add columns without a null check, and later calls
        // return that same list.
        if(null==columns) {
            columns = new ArrayList<CoreTablesColumn>();
        }
        return columns;
    }

    public void setColumns(List<CoreTablesColumn> columns) {
        this.columns = columns;
    }

    public List<?> getRows() {
        // Same lazy pattern as getColumns. Because of the wildcard type, callers cannot add
        // anything but null through the returned reference, so filling the list takes setRows with
        // a typed list.
        if(null==rows) {
            rows = new ArrayList<>();
        }
        return rows;
    }

    public void setRows(List<?> rows) {
        this.rows = rows;
    }

    public List<CoreTablesIndex> getIndexs() {
        // Starts as an empty list at construction but has no lazy fallback, so after
        // setIndexs(null) this returns null; getLinks behaves the same.
        return indexs;
    }

    public void setIndexs(List<CoreTablesIndex> indexs) {
        this.indexs = indexs;
    }

    
    public List<CoreTablesLink> getLinks() {
        return links;
    }

    public void setLinks(List<CoreTablesLink> links) {
        this.links = links;
    }

    public String getMAINTABLENAME_ZLFW() {
        // Resets the inherited field before every read, so whatever BaseEntity or a caller stored
        // there is replaced, and the result is always CORE_TABLE.
        this.setMAINTABLENAME_ZLFW();
        return this.MAINTABLENAME_ZLFW;
    }

    public void setMAINTABLENAME_ZLFW() {
        // Takes no argument, so JavaBeans tools, which look for a one-argument setter, will not
        // treat this method as the property's setter.
        this.MAINTABLENAME_ZLFW = "CORE_TABLE";
    }
    
    
}
