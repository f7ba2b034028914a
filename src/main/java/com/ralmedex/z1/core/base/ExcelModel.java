/*
 * Carries one user-defined Excel export, and ExcelService reads the file name, the ordered column
 * definitions and the rows from it.
 */
package com.ralmedex.z1.core.base;

import java.util.List;
import java.util.Map;

/**
 * 自定义 Excel 导出模型（列定义由前台 JSON 传入），list 为要导出的数据
 * JSON：{"fileName":"xxx.xlsx","cols":[{"field":"列属性名","title":"列标题"},…]}，fileName 以 .xls 结尾时导出 xls，否则 xlsx
 */
public class ExcelModel {
	private String fileName;
	/**
	 * Each map supplies a field key, looked up in every row, and an optional title key for the
	 * header; list order becomes column order.
	 */
	private List<Map<String, String>> cols;
	/**
	 * Rows may be Maps or beans, since ExcelService reads each field by map key or by bean
	 * property.
	 */
	private List<?> list;

	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public List<Map<String, String>> getCols() { return cols; }
	public void setCols(List<Map<String, String>> cols) { this.cols = cols; }
	public List<?> getList() { return list; }
	public void setList(List<?> list) { this.list = list; }
}
