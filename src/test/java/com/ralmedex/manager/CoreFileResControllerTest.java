/*
 * Exercises the file-resource endpoints under BASE. The `upload` helper stores a file in a
 * category folder and returns its path, and the `add` helper registers a record that points at
 * that path. The tests then query, export to Excel, modify and remove those records. `init` calls
 * `initSystem()` before every test.
 */
package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.ralmedex.z1.core.util.FileUitls;

/**
 * 文件资源库：上传、增删改查、按列定义导出 Excel
 */
class CoreFileResControllerTest extends ManagerTestBase {

	/**
	 * Every endpoint name is appended straight to this prefix, so it must keep its trailing slash.
	 */
	private static final String BASE = "/manager/corefilesres/";

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	private String upload(String name, String catlog) throws Exception {
		// The file's content is the bytes of its own name. The stored path is `newFileName` of the
		// first entry in `obj`.
		String path = upload(post(BASE + "upload").param("catlog", catlog), name, name.getBytes()).getJSONArray("obj").getJSONObject(0).getString("newFileName");
		// Fails here if the endpoint reports a path but nothing was written at the real location
		// behind it.
		assertTrue(new File(FileUitls.getRealPath(path)).isFile(), path);
		return path;
	}

	private String add(String code, String name, String path) throws Exception {
		// `WJZY_LEIX` is fixed at 1. The helper returns the new record's `RWID` from `obj`.
		return call(json(put(BASE + "add"), map("WJZY_BIANH", code, "WJZY_MINGC", name, "WJZY_LEIX", 1, "WJZY_ZIYLJ", path))).getJSONObject("obj").getString("RWID");
	}

	@Test
	void twoUploadedFilesQueriedAndExportedToExcel() throws Exception {
		String doc = upload("doc.txt", "docs");
		// A named category becomes a subfolder: "docs" lands under /filesres/docs/.
		assertTrue(doc.startsWith("/filesres/docs/"), doc);
		String img = upload("img.png", null);
		// With a null category the file still lands under /filesres/, but outside the docs
		// subfolder.
		assertTrue(img.startsWith("/filesres/") && !img.startsWith("/filesres/docs/"), img);
		add("FX01", "说明", doc);
		add("FX02", "图标", img);
		// The keyword "FX0" matches both codes FX01 and FX02, so the query expects two rows.
		assertEquals(2, rows(post(BASE + "query").param("keyvalue", "FX0")).size());

		// `model` names the download file and lists the exported columns in order: code first,
		// then path.
		MockHttpServletResponse resp = perform(post(BASE + "queryexport").param("keyvalue", "FX0").param("model",
				"{\"fileName\":\"res.xlsx\",\"cols\":[{\"field\":\"WJZY_BIANH\",\"title\":\"编号\"},{\"field\":\"WJZY_ZIYLJ\",\"title\":\"路径\"}]}"))
				.andReturn().getResponse();
		assertTrue(resp.getHeader("Content-Disposition").contains("res.xlsx"));
		try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(resp.getContentAsByteArray()))) {
			Sheet sheet = wb.getSheetAt(0);
			assertEquals("编号", sheet.getRow(0).getCell(0).getStringCellValue());
			// `getLastRowNum` is zero-based, so 2 means the header row plus two data rows. The
			// export keeps the FX01, FX02 order.
			assertEquals(2, sheet.getLastRowNum());
			assertEquals("FX01", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals(img, sheet.getRow(2).getCell(1).getStringCellValue());
		}
	}

	@Test
	void uploadCategoryStaysInsideTheResourceFolder() throws Exception {
		// A category that climbs out with ../ must be refused with state ERROR.
		assertEquals("ERROR", upload(post(BASE + "upload").param("catlog", "../outside"), "out.txt", new byte[] { 1 }).getString("state"));
		// The refusal must also leave no "outside" entry on disk.
		assertFalse(new File(FileUitls.getRealPath("outside")).exists());
	}

	@Test
	void modifyAndRemove() throws Exception {
		// The path does not have to point at an existing file for the record to be added.
		String id = add("FY01", "旧名", "/filesres/none.txt");
		call(json(post(BASE + "modify"), map("RWID", id, "WJZY_MINGC", "新名")));
		assertEquals("新名", rows(post(BASE + "query").param("keyvalue", "FY01")).getJSONObject(0).getString("WJZY_MINGC"));

		// An empty `ids` value is refused rather than treated as "remove nothing".
		assertEquals("ERROR", call(json(delete(BASE + "remove"), map("ids", ""))).getString("state"));
		call(json(delete(BASE + "remove"), map("ids", id)));
		assertEquals(0, rows(post(BASE + "query").param("keyvalue", "FY01")).size());
	}
}
