package com.ralmedex.z1.core.excel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;

import com.ralmedex.z1.core.base.ExcelModel;

/**
 * Excel 导出服务
 */
@Service
public class ExcelService {

	/** 按模型的列定义把 model.getList() 写成 Excel 文件输出到 response */
	public void executeExportUserDef(ExcelModel model, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		throw new UnsupportedOperationException("TODO issue 6");
	}
}
