package com.ralmedex.z1.core.base;

import java.util.List;

/**
 * 自定义 Excel 导出模型（列定义由前台 JSON 传入），list 为要导出的数据
 */
public class ExcelModel {
	private List<?> list;

	public List<?> getList() { return list; }
	public void setList(List<?> list) { this.list = list; }
}
