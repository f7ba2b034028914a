/*
 * Builds an Excel workbook from an ExcelModel and streams it to the HTTP response as a download. A
 * header row comes from the column titles, followed by one row per list element, with each cell
 * read from a Map key or a bean property.
 */
package com.ralmedex.z1.core.excel;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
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
		// A blank name becomes export.xlsx. A name ending in .xls in any case selects the old
		// binary format, and any other ending gets .xlsx appended, so report.csv becomes
		// report.csv.xlsx.
		String fileName = StringUtils.defaultIfBlank(model.getFileName(), "export.xlsx");
		boolean xls = fileName.toLowerCase().endsWith(".xls");
		if (!xls && !fileName.toLowerCase().endsWith(".xlsx")) {
			fileName += ".xlsx";
		}
		List<Map<String, String>> cols = model.getCols();
		// Checked before any workbook is created, so nothing has been written to the response when
		// this is thrown.
		if (cols == null || cols.isEmpty()) {
			throw new Exception("导出Excel失败：没有定义导出的列");
		}
		// Dates are written as text in this pattern, not as Excel date cells.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try (Workbook wb = xls ? new HSSFWorkbook() : new XSSFWorkbook()) {
			Sheet sheet = wb.createSheet();
			Row head = sheet.createRow(0);
			for (int c = 0; c < cols.size(); c++) {
				// Falls back to the field name when a column has no title.
				head.createCell(c).setCellValue(StringUtils.defaultString(cols.get(c).get("title"), cols.get(c).get("field")));
			}
			List<?> list = model.getList();
			// A null list gives a header-only file; data row r goes to sheet row r + 1, below the
			// header.
			for (int r = 0; list != null && r < list.size(); r++) {
				Row row = sheet.createRow(r + 1);
				for (int c = 0; c < cols.size(); c++) {
					Object bean = list.get(r);
					String field = cols.get(c).get("field");
					// PropertyUtils throws for an unknown bean property, which aborts the whole
					// export; a missing Map key just leaves the cell empty.
					Object value = bean instanceof Map ? ((Map<?, ?>) bean).get(field) : PropertyUtils.getProperty(bean, field);
					Cell cell = row.createCell(c);
					// Numbers become numeric cells through doubleValue, null leaves the cell
					// blank, and anything else is written as its toString text.
					if (value instanceof Number) {
						cell.setCellValue(((Number) value).doubleValue());
					} else if (value instanceof Date) {
						cell.setCellValue(df.format((Date) value));
					} else if (value != null) {
						cell.setCellValue(value.toString());
					}
				}
			}
			// Headers are set before the body is written, because they cannot change once output
			// is committed.
			response.setContentType(xls ? "application/vnd.ms-excel"
					: "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			response.setHeader("Content-Disposition",
					"attachment; filename*=UTF-8''" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20"));
			OutputStream out = response.getOutputStream();
			wb.write(out);
			out.flush();
			out.close();
		}
	}
}
