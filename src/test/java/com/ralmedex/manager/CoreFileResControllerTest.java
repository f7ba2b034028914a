package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralmedex.z1.core.util.FileUitls;

/**
 * 文件资源库：上传、增删改查、按列定义导出 Excel
 */
class CoreFileResControllerTest extends ManagerTestBase {

	private static final String BASE = "/manager/corefilesres/";

	@Autowired
	WebApplicationContext context;

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	private String upload(String name, String catlog) throws Exception {
		MockMultipartHttpServletRequestBuilder req = multipart(BASE + "upload").file(new MockMultipartFile("file", name, "text/plain", name.getBytes()));
		// 经过 Shiro 过滤器时 MockMvc 的上传请求被包装而不再是 MultipartHttpServletRequest，这里不经过滤器直接调用
		JSONObject ret = JSON.parseObject(MockMvcBuilders.webAppContextSetup(context).build().perform(catlog == null ? req : req.param("catlog", catlog))
				.andReturn().getResponse().getContentAsString());
		String path = ret.getJSONArray("obj").getJSONObject(0).getString("newFileName");
		assertTrue(new File(FileUitls.getRealPath(path)).isFile(), path);
		return path;
	}

	private String add(String code, String name, String path) throws Exception {
		JSONObject body = new JSONObject(true);
		body.put("WJZY_BIANH", code);
		body.put("WJZY_MINGC", name);
		body.put("WJZY_LEIX", 1);
		body.put("WJZY_ZIYLJ", path);
		return call(put(BASE + "add").contentType(MediaType.APPLICATION_JSON).content(body.toJSONString())).getJSONObject("obj").getString("RWID");
	}

	@Test
	void twoUploadedFilesQueriedAndExportedToExcel() throws Exception {
		String doc = upload("doc.txt", "docs");
		assertTrue(doc.startsWith("/filesres/docs/"), doc);
		String img = upload("img.png", null);
		assertTrue(img.startsWith("/filesres/") && !img.startsWith("/filesres/docs/"), img);
		add("FX01", "说明", doc);
		add("FX02", "图标", img);
		assertEquals(2, call(post(BASE + "query").param("keyvalue", "FX0")).getJSONArray("obj").size());

		MockHttpServletResponse resp = perform(post(BASE + "queryexport").param("keyvalue", "FX0").param("model",
				"{\"fileName\":\"res.xlsx\",\"cols\":[{\"field\":\"WJZY_BIANH\",\"title\":\"编号\"},{\"field\":\"WJZY_ZIYLJ\",\"title\":\"路径\"}]}"))
				.andReturn().getResponse();
		assertTrue(resp.getHeader("Content-Disposition").contains("res.xlsx"));
		try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(resp.getContentAsByteArray()))) {
			Sheet sheet = wb.getSheetAt(0);
			assertEquals("编号", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals(2, sheet.getLastRowNum());
			assertEquals("FX01", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals(img, sheet.getRow(2).getCell(1).getStringCellValue());
		}
	}

	@Test
	void modifyAndRemove() throws Exception {
		String id = add("FY01", "旧名", "/filesres/none.txt");
		call(post(BASE + "modify").contentType(MediaType.APPLICATION_JSON).content("{\"RWID\":\"" + id + "\",\"WJZY_MINGC\":\"新名\"}"));
		assertEquals("新名", call(post(BASE + "query").param("keyvalue", "FY01")).getJSONArray("obj").getJSONObject(0).getString("WJZY_MINGC"));

		assertEquals("ERROR", call(delete(BASE + "remove").contentType(MediaType.APPLICATION_JSON).content("{\"ids\":\"\"}")).getString("state"));
		call(delete(BASE + "remove").contentType(MediaType.APPLICATION_JSON).content("{\"ids\":\"" + id + "\"}"));
		assertEquals(0, call(post(BASE + "query").param("keyvalue", "FY01")).getJSONArray("obj").size());
	}
}
