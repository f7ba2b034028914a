/*
 * Drives the homepage-design endpoints. It checks page views, CRUD, and that OBJCODE stays unique
 * across add, modify and clone. It also checks how page content is saved and cloned, which modules
 * the logged-in user gets, and which homepage web/index shows. That homepage is picked by a script
 * held in a per-organisation system option. The last test writes that option and blanks it again
 * at the end, so other tests keep seeing the default console.
 */
package com.ralmedex.manager;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

/**
 * 首页设计：页面、增删改查、内容、克隆、编号检查、模块、按机构脚本显示用户首页
 */
class CoreHomepageDesignControllerTest extends ManagerTestBase {

	private static final String BASE = "/manager/corehomepage/";

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	private JSONObject add(String code) throws Exception {
		// Returns the whole `obj` of the add response, not just its `RWID`. The name is derived
		// from the code.
		return ok(json(put(BASE + "add"), map("OBJCODE", code, "OBJNAME", "首页" + code))).getJSONObject("obj");
	}

	@Test
	void pagesOpen() throws Exception {
		perform(get(BASE)).andExpect(view().name("manager/corehomepage/main_homepagedesign"));
		perform(get(BASE + "design").param("RWID", "X1")).andExpect(view().name("manager/corehomepage/homepage_design"));
		// The preview view receives the requested `RWID` as a request attribute. No stored record
		// is needed for any of these views.
		perform(get(BASE + "preview").param("RWID", "X1")).andExpect(view().name("manager/corehomepage/homepage"))
				.andExpect(request().attribute("RWID", "X1"));
	}

	@Test
	void addQueryModifyRemove() throws Exception {
		String rwid = add("HP_CRUD").getString("RWID");
		JSONObject list = call(get(BASE + "query").param("keyvalue", "HP_CRUD"));
		// The keyword matches exactly the one record just added.
		assertEquals(1, list.getJSONArray("obj").size());

		call(json(post(BASE + "modify"), map("RWID", rwid, "OBJCODE", "HP_CRUD", "OBJNAME", "renamed")));
		assertEquals("renamed", call(get(BASE + "querybyid").param("RWID", rwid)).getJSONObject("obj").getString("OBJNAME"));

		call(json(delete(BASE + "remove"), map("ids", rwid)));
		// After removal, `querybyid` answers with a null `obj` rather than an error.
		assertNull(call(get(BASE + "querybyid").param("RWID", rwid)).get("obj"));
	}

	@Test
	void codesAreUnique() throws Exception {
		String rwid = add("HP_UNIQUE").getString("RWID");
		// "1" means another record already holds the code.
		assertEquals("1", call(get(BASE + "check/objcode").param("OBJCODE", "HP_UNIQUE")).getJSONObject("obj").getString("hasObjcode"));
		// Passing the record's own `RWID` excludes it from the check, so editing a record without
		// changing its code gives "0".
		assertEquals("0", call(get(BASE + "check/objcode").param("OBJCODE", "HP_UNIQUE").param("RWID", rwid))
				.getJSONObject("obj").getString("hasObjcode"));
		// Adding a duplicate code is refused with this exact message.
		assertEquals("新增失败：编号【HP_UNIQUE】已存在，不能重复", refused(json(put(BASE + "add"), map("OBJCODE", "HP_UNIQUE"))));
		add("HP_OTHER");
		// Modify is refused too when it would take over another record's code.
		assertEquals("修改失败：编号【HP_OTHER】已存在，不能重复", refused(json(post(BASE + "modify"), map("RWID", rwid, "OBJCODE", "HP_OTHER"))));
	}

	@Test
	void contentIsSavedAndCloned() throws Exception {
		String rwid = add("HP_SRC").getString("RWID");
		// The content is a JSON array. Each `zlRwid` refers to a resource, and `RES_IDS` carries
		// the matching resource ids.
		String content = "[{\"zlRwid\":\"R1\",\"title\":\"todo\"}]";
		call(json(post(BASE + "hpcontent/modify"), map("RWID", rwid, "HP_CONTENT", content, "RES_IDS", "R1")));
		// The content comes back byte for byte as it was saved.
		assertEquals(content, call(get(BASE + "hpcontent/query").param("RWID", rwid)).getString("obj"));

		// Clone makes a new record with the given code and name, copied from the source `RWID`.
		JSONObject clone = call(json(post(BASE + "clone"), map("RWID", rwid, "OBJCODE", "HP_CLONE", "OBJNAME", "copy")))
				.getJSONObject("obj");
		assertNotEquals(rwid, clone.getString("RWID"));
		JSONObject copy = call(get(BASE + "querybyid").param("RWID", clone.getString("RWID"))).getJSONObject("obj");
		assertEquals("HP_CLONE", copy.getString("OBJCODE"));
		// Both the content and `RES_IDS` are copied to the clone.
		assertEquals(content, copy.getString("HP_CONTENT"));
		assertEquals("R1", copy.getString("RES_IDS"));
		// Cloning onto a code that now exists is refused in the same way as add and modify.
		assertEquals("克隆失败：编号【HP_CLONE】已存在，不能重复", refused(json(post(BASE + "clone"), map("RWID", rwid, "OBJCODE", "HP_CLONE"))));
	}

	@Test
	void modulesAreTheUsersModuleResources() throws Exception {
		String menu = rows(post("/manager/coremenu/query")).getJSONObject(0).getString("RWID");
		// Adds a resource of this `RES_TYPE` under the first menu row returned by the menu query.
		call(json(post("/manager/coremenu/add"), map("OBJNAME", "待办模块", "RES_TYPE", "EB7113E02DA643D3B800A03ED2D87C09", "SYS_PARENTID", menu)));
		String res = jdbc.queryForObject("SELECT RWID FROM CORE_RES WHERE OBJNAME = '待办模块'", String.class);
		// Grants the new resource to the admin role with `AUTH_VALUE` 1, so the admin login below
		// can see it.
		call(json(post("/manager/coreroleauth/addAuth"), List.of(map("ROLEID", CoreSecurityTest.ADMIN_ROLE, "RESRWID", res, "AUTH_VALUE", "1"))));
		String modules = call(login(ADMIN, ADMIN_PASSWORD), get(BASE + "modules")).getString("obj");
		// The list must hold the granted resource and must leave out the /manager/corewarn/
		// resource.
		assertTrue(modules.contains(res) && !modules.contains("/manager/corewarn/"), modules);
	}

	@Test
	void webIndexShowsTheHomepageTheOrgScriptNamesWithTheUsersModules() throws Exception {
		// With no homepage script set, web/index falls back to the console view.
		perform(get(BASE + "web/index")).andExpect(view().name("manager/home/console"));
		perform(get(BASE + "console/index")).andExpect(view().name("manager/home/index"));
		// The manager index page embeds console/index through an src attribute.
		perform(get("/manager/index")).andExpect(content().string(containsString("src=\"/manager/corehomepage/console/index\"")));

		String rwid = add("HP_WEB").getString("RWID");
		String warnRes = jdbc.queryForObject("SELECT RWID FROM CORE_RES WHERE RES_ACTION = ?", String.class, "/manager/corewarn/");
		call(json(post(BASE + "hpcontent/modify"), map("RWID", rwid, "HP_CONTENT",
				"[{\"zlRwid\":\"" + warnRes + "\"},{\"zlRwid\":\"NOT_GRANTED\"}]")));
		// The option's value `v` is a script. For the test organisation it returns the code of the
		// homepage to show.
		JSONObject opt = map("RWID", "06EDFC91D4AF4C7A9C91A43DF1807BC2", "ORGID", ORG, "v", "return 'HP_WEB'");
		ok(json(post("/manager/coresysopt/modify"), opt));
		// With the script in place, web/index renders the HP_WEB homepage and passes its `RWID`
		// on.
		perform(get(BASE + "web/index")).andExpect(view().name("manager/corehomepage/homepage"))
				.andExpect(request().attribute("RWID", rwid));
		// `RESAUTHMAP` maps only the corewarn resource to its action. The NOT_GRANTED entry is
		// dropped.
		assertEquals(map(warnRes, "/manager/corewarn/"),
				call(get(BASE + "querybyid").param("RWID", rwid)).getJSONObject("obj").getJSONObject("RESAUTHMAP"));
		// `fluentPut` changes `opt` in place. Saving an empty script restores the default console
		// for later tests.
		call(json(post("/manager/coresysopt/modify"), opt.fluentPut("v", "")));
	}
}
