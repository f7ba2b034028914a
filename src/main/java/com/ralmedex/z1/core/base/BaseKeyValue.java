/*
 * Plain holder for one key-value item: a key, a code, a value and further strings, plus the same
 * SYS_PARENTID and SYS_PARENTS tree-link names that CoreRes uses. It has no logic, equality or
 * validation, and unlike the entities it does not implement Serializable, so it cannot be sent
 * through Java serialization as it stands.
 */
package com.ralmedex.z1.core.base;

/**
 * 键值对（字典项、下拉项）
 */
public class BaseKeyValue {
	private String KEY;
	private String CODE;
	private String DCMX_KEY;
	private String VALUE;
	private String SYS_PARENTID;
	private String SYS_PARENTS;
	private String ZDZ_ZIDZ;

	public String getKEY() { return KEY; }
	public void setKEY(String KEY) { this.KEY = KEY; }
	public String getCODE() { return CODE; }
	public void setCODE(String CODE) { this.CODE = CODE; }
	public String getDCMX_KEY() { return DCMX_KEY; }
	public void setDCMX_KEY(String DCMX_KEY) { this.DCMX_KEY = DCMX_KEY; }
	public String getVALUE() { return VALUE; }
	public void setVALUE(String VALUE) { this.VALUE = VALUE; }
	public String getSYS_PARENTID() { return SYS_PARENTID; }
	public void setSYS_PARENTID(String SYS_PARENTID) { this.SYS_PARENTID = SYS_PARENTID; }
	public String getSYS_PARENTS() { return SYS_PARENTS; }
	public void setSYS_PARENTS(String SYS_PARENTS) { this.SYS_PARENTS = SYS_PARENTS; }
	public String getZDZ_ZIDZ() { return ZDZ_ZIDZ; }
	public void setZDZ_ZIDZ(String ZDZ_ZIDZ) { this.ZDZ_ZIDZ = ZDZ_ZIDZ; }
}
