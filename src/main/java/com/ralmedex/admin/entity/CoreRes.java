/*
 * Holds one node of the resource tree (a system, menu or function): its key, owning unit, parent
 * link, chain of ancestor keys, level, leaf flag, visibility and sort order. The class has only
 * getters and setters. CoreResServiceImpl derives SYS_PARENTS, SYS_LEV and SYS_ISLEAF when it adds
 * a node, and it matches on SYS_PARENTS when it removes a subtree.
 */
package com.ralmedex.admin.entity;

import com.ralmedex.z1.core.base.BaseEntity;

/**
 * 资源（系统、菜单、功能），SYS_PARENTS 为以 "_" 连接的上级 RWID，RES_ACTION 为菜单地址
 */
public class CoreRes extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String RWID;
	private String ORGID;
	private String SELORGID;
	private String OBJNAME;
	private String FUNCTIONID_ZLFW;
	private String RELE_RES_ID;
	private String SYS_PARENTID;
	/**
	 * A root holds only its own RWID here, and each child appends "_" plus its own RWID to its
	 * parent's chain. For example, C under B under A holds "A_B_C", so the chain always ends with
	 * the node's own key.
	 */
	private String SYS_PARENTS;
	private String RES_TYPE;
	private String RES_ACTION;
	/**
	 * addEntity stores 1 on every new node and sets 0 on the parent when a child is added; nothing
	 * shown sets it back to 1.
	 */
	private Short SYS_ISLEAF;
	/**
	 * 1 at a root and one more than the parent below it, so the node C in "A_B_C" is at level 3.
	 */
	private Short SYS_LEV;
	private Short VISIBILITY;
	/**
	 * Kept as a Double. When a node is added without a value, it gets selectMaxCount() + 1.0.
	 */
	private Double SYS_SORT;

	public String getRWID() { return RWID; }
	public void setRWID(String RWID) { this.RWID = RWID; }
	public String getORGID() { return ORGID; }
	public void setORGID(String ORGID) { this.ORGID = ORGID; }
	public String getSELORGID() { return SELORGID; }
	public void setSELORGID(String SELORGID) { this.SELORGID = SELORGID; }
	public String getOBJNAME() { return OBJNAME; }
	public void setOBJNAME(String OBJNAME) { this.OBJNAME = OBJNAME; }
	public String getFUNCTIONID_ZLFW() { return FUNCTIONID_ZLFW; }
	public void setFUNCTIONID_ZLFW(String FUNCTIONID_ZLFW) { this.FUNCTIONID_ZLFW = FUNCTIONID_ZLFW; }
	public String getRELE_RES_ID() { return RELE_RES_ID; }
	public void setRELE_RES_ID(String RELE_RES_ID) { this.RELE_RES_ID = RELE_RES_ID; }
	public String getSYS_PARENTID() { return SYS_PARENTID; }
	public void setSYS_PARENTID(String SYS_PARENTID) { this.SYS_PARENTID = SYS_PARENTID; }
	public String getSYS_PARENTS() { return SYS_PARENTS; }
	public void setSYS_PARENTS(String SYS_PARENTS) { this.SYS_PARENTS = SYS_PARENTS; }
	public String getRES_TYPE() { return RES_TYPE; }
	public void setRES_TYPE(String RES_TYPE) { this.RES_TYPE = RES_TYPE; }
	public String getRES_ACTION() { return RES_ACTION; }
	public void setRES_ACTION(String RES_ACTION) { this.RES_ACTION = RES_ACTION; }
	public Short getSYS_ISLEAF() { return SYS_ISLEAF; }
	public void setSYS_ISLEAF(Short SYS_ISLEAF) { this.SYS_ISLEAF = SYS_ISLEAF; }
	public Short getSYS_LEV() { return SYS_LEV; }
	public void setSYS_LEV(Short SYS_LEV) { this.SYS_LEV = SYS_LEV; }
	public Short getVISIBILITY() { return VISIBILITY; }
	public void setVISIBILITY(Short VISIBILITY) { this.VISIBILITY = VISIBILITY; }
	public Double getSYS_SORT() { return SYS_SORT; }
	public void setSYS_SORT(Double SYS_SORT) { this.SYS_SORT = SYS_SORT; }
}
