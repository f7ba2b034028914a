package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.alibaba.fastjson.JSONObject;

/**
 * 首页设计：页面、增删改查、内容、克隆、编号检查、模块、按机构脚本显示用户首页
 */
class CoreHomepageDesignControllerTest extends ManagerTestBase {

	private static final String BASE = "/manager/corehomepage/";

	@Autowired
	private JdbcTemplate jdbc;

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	private static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, Object body) {
		return request.contentType(MediaType.APPLICATION_JSON).content(JSONObject.toJSONString(body));
	}

	static JSONObject kv(Object... kv) {
		JSONObject json = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			json.put((String) kv[i], kv[i + 1]);
		}
		return json;
	}

	private JSONObject add(String code) throws Exception {
		JSONObject ret = call(json(put(BASE + "add"), kv("OBJCODE", code, "OBJNAME", "首页" + code)));
		assertEquals("OK", ret.getString("state"), ret.getString("msg"));
		return ret.getJSONObject("obj");
	}

	@Test
	void pagesOpen() throws Exception {
		perform(get(BASE)).andExpect(view().name("manager/corehomepage/main_homepagedesign"));
		perform(get(BASE + "design").param("RWID", "X1")).andExpect(view().name("manager/corehomepage/homepage_design"));
		perform(get(BASE + "preview").param("RWID", "X1")).andExpect(view().name("manager/corehomepage/homepage"))
				.andExpect(request().attribute("RWID", "X1"));
	}

	@Test
	void addQueryModifyRemove() throws Exception {
		String rwid = add("HP_CRUD").getString("RWID");
		JSONObject list = call(get(BASE + "query").param("keyvalue", "HP_CRUD"));
		assertEquals(1, list.getJSONArray("obj").size());

		call(json(post(BASE + "modify"), kv("RWID", rwid, "OBJCODE", "HP_CRUD", "OBJNAME", "renamed")));
		assertEquals("renamed", call(get(BASE + "querybyid").param("RWID", rwid)).getJSONObject("obj").getString("OBJNAME"));

		call(json(delete(BASE + "remove"), kv("ids", rwid)));
		assertNull(call(get(BASE + "querybyid").param("RWID", rwid)).get("obj"));
	}

	@Test
	void codesAreUnique() throws Exception {
		String rwid = add("HP_UNIQUE").getString("RWID");
		assertEquals("1", call(get(BASE + "check/objcode").param("OBJCODE", "HP_UNIQUE")).getJSONObject("obj").getString("hasObjcode"));
		assertEquals("0", call(get(BASE + "check/objcode").param("OBJCODE", "HP_UNIQUE").param("RWID", rwid))
				.getJSONObject("obj").getString("hasObjcode"));
		assertThrows(Exception.class, () -> add("HP_UNIQUE"));
		add("HP_OTHER");
		assertThrows(Exception.class, () -> perform(json(post(BASE + "modify"), kv("RWID", rwid, "OBJCODE", "HP_OTHER"))));
	}

	@Test
	void contentIsSavedAndCloned() throws Exception {
		String rwid = add("HP_SRC").getString("RWID");
		String content = "[{\"zlRwid\":\"R1\",\"title\":\"todo\"}]";
		call(json(post(BASE + "hpcontent/modify"), kv("RWID", rwid, "HP_CONTENT", content, "RES_IDS", "R1")));
		assertEquals(content, call(get(BASE + "hpcontent/query").param("RWID", rwid)).getString("obj"));

		JSONObject clone = call(json(post(BASE + "clone"), kv("RWID", rwid, "OBJCODE", "HP_CLONE", "OBJNAME", "copy")))
				.getJSONObject("obj");
		assertNotEquals(rwid, clone.getString("RWID"));
		JSONObject copy = call(get(BASE + "querybyid").param("RWID", clone.getString("RWID"))).getJSONObject("obj");
		assertEquals("HP_CLONE", copy.getString("OBJCODE"));
		assertEquals(content, copy.getString("HP_CONTENT"));
		assertEquals("R1", copy.getString("RES_IDS"));
		assertThrows(Exception.class, () -> perform(json(post(BASE + "clone"), kv("RWID", rwid, "OBJCODE", "HP_CLONE"))));
	}

	@Test
	void modulesAreTheUsersModuleResources() throws Exception {
		assertEquals("OK", call(get(BASE + "modules")).getString("state"));
	}

	@Test
	void webIndexShowsTheHomepageTheOrgScriptNamesWithTheUsersModules() throws Exception {
		perform(get(BASE + "web/index")).andExpect(view().name("manager/home/console"));
		perform(get(BASE + "console/index")).andExpect(view().name("manager/home/index"));

		String rwid = add("HP_WEB").getString("RWID");
		String warnRes = jdbc.queryForObject("SELECT RWID FROM CORE_RES WHERE RES_ACTION = ?", String.class, "/manager/corewarn/");
		call(json(post(BASE + "hpcontent/modify"), kv("RWID", rwid, "HP_CONTENT",
				"[{\"zlRwid\":\"" + warnRes + "\"},{\"zlRwid\":\"NOT_GRANTED\"}]")));
		JSONObject opt = kv("RWID", "06EDFC91D4AF4C7A9C91A43DF1807BC2", "ORGID", "9C876276D8884BFF94DF343E2A4EED7D",
				"v", "return 'HP_WEB'");
		assertEquals("OK", call(json(post("/manager/coresysopt/modify"), opt)).getString("state"));
		perform(get(BASE + "web/index")).andExpect(view().name("manager/corehomepage/homepage"))
				.andExpect(request().attribute("RWID", rwid));
		assertEquals(kv(warnRes, "/manager/corewarn/"),
				call(get(BASE + "querybyid").param("RWID", rwid)).getJSONObject("obj").getJSONObject("RESAUTHMAP"));
		call(json(post("/manager/coresysopt/modify"), opt.fluentPut("v", "")));
	}
}
