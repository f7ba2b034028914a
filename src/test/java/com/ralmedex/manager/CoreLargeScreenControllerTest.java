/*
 * Covers the large-screen design endpoints: the page views, CRUD with separately saved content,
 * and codes that must stay unique on add and modify. `init` calls `initSystem()` before every
 * test.
 */
package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;


/**
 * 大屏设计：页面与预览、增删改查、内容、编号不重复
 */
class CoreLargeScreenControllerTest extends ManagerTestBase {

	private static final String BASE = "/manager/largescreen/";

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	private String add(String code) throws Exception {
		// Returns only the new record's `RWID`. The name is derived from the code.
		return ok(json(put(BASE + "add"), map("OBJCODE", code, "OBJNAME", "大屏" + code))).getJSONObject("obj").getString("RWID");
	}

	@Test
	void pagesOpenAndPreviewTheGivenContent() throws Exception {
		perform(get(BASE)).andExpect(view().name("manager/corelargescreen/main_largescreen"));
		perform(get(BASE + "design").param("RWID", "X1")).andExpect(view().name("manager/corelargescreen/largescreen_design"));
		// Preview is a POST that hands the posted `LS_CONTENT` straight back to the view. No
		// record with `RWID` X1 has to exist.
		perform(post(BASE + "preview").param("RWID", "X1").param("OBJNAME", "屏").param("LS_CONTENT", "<h1>sales</h1>"))
				.andExpect(view().name("manager/corelargescreen/largescreen"))
				.andExpect(request().attribute("LS_CONTENT", "<h1>sales</h1>"));
	}

	@Test
	void addQueryModifyContentRemove() throws Exception {
		String rwid = add("LS_CRUD");
		assertEquals(1, rows(post(BASE + "query").param("keyvalue", "LS_CRUD")).size());
		call(json(post(BASE + "modify"), map("RWID", rwid, "OBJCODE", "LS_CRUD", "OBJNAME", "renamed")));
		assertEquals("renamed", call(get(BASE + "querybyid").param("RWID", rwid)).getJSONObject("obj").getString("OBJNAME"));

		// Content is saved through its own endpoint, apart from modify. content/query returns it
		// as a plain string in `obj`.
		call(json(post(BASE + "content/modify"), map("RWID", rwid, "LS_CONTENT", "<h1>sales</h1>")));
		assertEquals("<h1>sales</h1>", call(get(BASE + "content/query").param("RWID", rwid)).getString("obj"));

		call(json(delete(BASE + "remove"), map("ids", rwid)));
		// A removed record reads back as a null `obj`.
		assertNull(call(get(BASE + "querybyid").param("RWID", rwid)).get("obj"));
	}

	@Test
	void codesAreUnique() throws Exception {
		String rwid = add("LS_UNIQUE");
		// Adding a duplicate code is refused with this exact message.
		assertEquals("新增失败：编号【LS_UNIQUE】已存在，不能重复", refused(json(put(BASE + "add"), map("OBJCODE", "LS_UNIQUE"))));
		add("LS_OTHER");
		// Renaming a record's code to one held by another record is refused too.
		assertEquals("修改失败：编号【LS_OTHER】已存在，不能重复", refused(json(post(BASE + "modify"), map("RWID", rwid, "OBJCODE", "LS_OTHER"))));
	}
}
