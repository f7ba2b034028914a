/*
 * Mutable holder for one import column's mapping as four strings. None of them is validated here,
 * so any string or null is accepted, including values that do not follow the documented FIELDNAME
 * and FIEDTYPE forms.
 */
package com.ralmedex.z1.core.base;

/**
 * Excel 导入模型中的一列：FIELDNAME 为 "别名.字段[,别名.字段2]"，FIEDTYPE 为 NORMAL|ID|TONUMBER|IDANDNORMAL
 */
public class DataInModelColumn {
	private String FIELDNAME;
	private String FIEDTYPE;
	private String FIEDSOURCE;
	private String SOURCEKEY;

	public String getFIELDNAME() { return FIELDNAME; }
	public void setFIELDNAME(String FIELDNAME) { this.FIELDNAME = FIELDNAME; }
	public String getFIEDTYPE() { return FIEDTYPE; }
	public void setFIEDTYPE(String FIEDTYPE) { this.FIEDTYPE = FIEDTYPE; }
	public String getFIEDSOURCE() { return FIEDSOURCE; }
	public void setFIEDSOURCE(String FIEDSOURCE) { this.FIEDSOURCE = FIEDSOURCE; }
	public String getSOURCEKEY() { return SOURCEKEY; }
	public void setSOURCEKEY(String SOURCEKEY) { this.SOURCEKEY = SOURCEKEY; }
}
