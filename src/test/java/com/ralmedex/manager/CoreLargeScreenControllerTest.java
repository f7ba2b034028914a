package com.ralmedex.manager;

import static com.ralmedex.manager.CoreHomepageDesignControllerTest.kv;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.alibaba.fastjson.JSONObject;

/**
 * 大屏设计：页面与预览、增删改查、内容、编号不重复
 */
class CoreLargeScreenControllerTest extends ManagerTestBase {

	private static final String BASE = "/manager/largescreen/";

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	private static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, Object body) {
		return request.contentType(MediaType.APPLICATION_JSON).content(JSONObject.toJSONString(body));
	}

	private String add(String code) throws Exception {
		JSONObject ret = call(json(put(BASE + "add"), kv("OBJCODE", code, "OBJNAME", "大屏" + code)));
		assertEquals("OK", ret.getString("state"), ret.getString("msg"));
		return ret.getJSONObject("obj").getString("RWID");
	}

	@Test
	void pagesOpenAndPreviewTheGivenContent() throws Exception {
		perform(get(BASE)).andExpect(view().name("manager/corelargescreen/main_largescreen"));
		perform(get(BASE + "design").param("RWID", "X1")).andExpect(view().name("manager/corelargescreen/largescreen_design"));
		perform(post(BASE + "preview").param("RWID", "X1").param("OBJNAME", "屏").param("LS_CONTENT", "<h1>sales</h1>"))
				.andExpect(view().name("manager/corelargescreen/largescreen"))
				.andExpect(request().attribute("LS_CONTENT", "<h1>sales</h1>"));
	}

	@Test
	void addQueryModifyContentRemove() throws Exception {
		String rwid = add("LS_CRUD");
		assertEquals(1, call(post(BASE + "query").param("keyvalue", "LS_CRUD")).getJSONArray("obj").size());
		call(json(post(BASE + "modify"), kv("RWID", rwid, "OBJCODE", "LS_CRUD", "OBJNAME", "renamed")));
		assertEquals("renamed", call(get(BASE + "querybyid").param("RWID", rwid)).getJSONObject("obj").getString("OBJNAME"));

		call(json(post(BASE + "content/modify"), kv("RWID", rwid, "LS_CONTENT", "<h1>sales</h1>")));
		assertEquals("<h1>sales</h1>", call(get(BASE + "content/query").param("RWID", rwid)).getString("obj"));

		call(json(delete(BASE + "remove"), kv("ids", rwid)));
		assertNull(call(get(BASE + "querybyid").param("RWID", rwid)).get("obj"));
	}

	@Test
	void codesAreUnique() throws Exception {
		String rwid = add("LS_UNIQUE");
		assertThrows(Exception.class, () -> add("LS_UNIQUE"));
		add("LS_OTHER");
		assertThrows(Exception.class, () -> perform(json(post(BASE + "modify"), kv("RWID", rwid, "OBJCODE", "LS_OTHER"))));
	}
}
