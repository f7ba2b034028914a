/*
 * Organisation tree node that stores its direct parent id and its whole ancestor chain as one
 * string.
 */
package com.ralmedex.z1.core.security.entity;

/**
 * 单位（机构树节点），SYS_PARENTS 为以 "_" 连接的上级 RWID
 */
public class BdOrg {
	private String RWID;
	private String OBJNAME;
	private String SYS_PARENTID;
	/**
	 * Because the chain is one joined string, every ancestor of a node can be read without walking
	 * SYS_PARENTID up the tree.
	 */
	private String SYS_PARENTS;

	public String getRWID() { return RWID; }
	public void setRWID(String RWID) { this.RWID = RWID; }
	public String getOBJNAME() { return OBJNAME; }
	public void setOBJNAME(String OBJNAME) { this.OBJNAME = OBJNAME; }
	public String getSYS_PARENTID() { return SYS_PARENTID; }
	public void setSYS_PARENTID(String SYS_PARENTID) { this.SYS_PARENTID = SYS_PARENTID; }
	public String getSYS_PARENTS() { return SYS_PARENTS; }
	public void setSYS_PARENTS(String SYS_PARENTS) { this.SYS_PARENTS = SYS_PARENTS; }
}
