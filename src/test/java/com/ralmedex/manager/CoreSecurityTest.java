package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralmedex.z1.core.context.Context;

/**
 * 登录、用户角色权限、菜单、功能、系统、数据权限、系统日志
 */
class CoreSecurityTest extends ManagerTestBase {

	static final String ORG = "9C876276D8884BFF94DF343E2A4EED7D", ADMIN_ID = "0D4E1F2A3B5C4D6E8F0A1B2C3D4E5F60",
			ADMIN_ROLE = "A1C3E5F7092B4D6F8A0C2E4F6B8D0A12", AUTH = "/manager/coreroleauth/";

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, Object body) {
		return request.contentType(MediaType.APPLICATION_JSON).content(JSONObject.toJSONString(body));
	}

	static JSONObject map(Object... kv) {
		JSONObject map = new JSONObject(new HashMap<>());
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	@Test
	void signInWorksAndAWrongPasswordIsRefused() throws Exception {
		mvc.perform(post("/manager").param("username", ADMIN).param("password", "wrong")).andExpect(redirectedUrl("/manager?error=1"));
		mvc.perform(post("/manager").param("username", "nobody").param("password", "x")).andExpect(redirectedUrl("/manager?error=1"));
		mvc.perform(post("/manager").param("username", ADMIN).param("password", ADMIN_PASSWORD)).andExpect(redirectedUrl("/manager/index"));
		perform(get("/manager/index")).andExpect(view().name("manager/index"))
				.andExpect(model().attribute("currentUser", org.hamcrest.Matchers.hasProperty("currentRoleId", org.hamcrest.Matchers.is(ADMIN_ROLE))));
	}

	@Test
	void pagesBehindTheLoginRedirectToIt() throws Exception {
		mvc.perform(get("/manager/coreroleauth/")).andExpect(redirectedUrl("/manager"));
		mvc.perform(get("/manager/home/index")).andExpect(redirectedUrl("/manager"));
		mvc.perform(get("/manager")).andExpect(view().name("manager/login/main_login"));
	}

	@Test
	void shellPagesAndOrgLogin() throws Exception {
		perform(get("/manager/home/index")).andExpect(view().name("manager/home/index"));
		perform(get("/manager/home")).andExpect(view().name("manager/home/console"));
		mvc.perform(get("/manager/100")).andExpect(view().name("manager/login/main_login")).andExpect(request().attribute("orgid", ORG));
		mvc.perform(get("/manager/999")).andExpect(view().name("base/exception"));
		mvc.perform(post("/manager/100").param("username", ADMIN).param("password", ADMIN_PASSWORD).param("orgid", "OTHERORG"))
				.andExpect(redirectedUrl("/manager/100?error=1"));
	}

	@Test
	void logoutEndsTheSession() throws Exception {
		MockHttpSession own = login(ADMIN, ADMIN_PASSWORD);
		mvc.perform(get("/manager/home").session(own)).andExpect(view().name("manager/home/console"));
		mvc.perform(get("/manager/logout").session(own)).andExpect(redirectedUrl("/manager"));
		mvc.perform(get("/manager/home").session(own)).andExpect(redirectedUrl("/manager"));
	}

	@Test
	void aRoleInUseCannotBeRemoved() throws Exception {
		assertEquals("OK", call(json(post(AUTH + "addRole"), map("ROLECODE", "t1", "ROLENAME", "测试角色", "ORGID", ORG))).getString("state"));
		JSONObject role = find(call(get(AUTH + "queryRole").param("ORGID", ORG)).getJSONArray("obj"), "ROLECODE", "t1");
		String roleId = role.getString("RWID");
		call(post(AUTH + "addUser").param("USERIDS", ADMIN_ID).param("ROLEIDS", " ").param("ROLENAMES", " ").param("DEPTIDS", " ")
				.param("ROLEID", roleId).param("ROLENAME", "测试角色").param("ORGID", ORG));
		JSONObject users = call(post(AUTH + "queryUser").param("roleid", roleId).param("orgid", ORG));
		assertEquals(1, users.getIntValue("count"));

		JSONObject refused = call(json(post(AUTH + "delRole"), map("RWID", roleId)));
		assertEquals("ERROR", refused.getString("state"));
		call(json(post(AUTH + "removeauth"), map("USERID", ADMIN_ID, "ROLEID", roleId)));
		assertEquals(0, call(post(AUTH + "queryUser").param("roleid", roleId).param("orgid", ORG)).getIntValue("count"));
		assertEquals("OK", call(json(post(AUTH + "delRole"), map("RWID", roleId))).getString("state"));
		assertEquals(null, find(call(get(AUTH + "queryRole").param("ORGID", ORG)).getJSONArray("obj"), "ROLECODE", "t1"));
	}

	@Test
	void rolesAreUsedPerOrgAndModified() throws Exception {
		call(json(post(AUTH + "addRole"), map("ROLECODE", "t2", "ROLENAME", "未用")));
		JSONObject unused = find(call(get(AUTH + "queryUnuseRole").param("ORGID", ORG)).getJSONArray("obj"), "ROLECODE", "t2");
		call(json(post(AUTH + "modifyRole"), map("RWID", unused.getString("RWID"), "ROLENAME", "已用")));
		call(json(post(AUTH + "modifyRoleMx"), map("RWID", unused.getString("RWID"), "ORGID", ORG)));
		assertEquals("已用", find(call(get(AUTH + "queryRole").param("ORGID", ORG)).getJSONArray("obj"), "ROLECODE", "t2").getString("ROLENAME"));
		assertEquals(null, find(call(get(AUTH + "queryUnuseRole").param("ORGID", ORG)).getJSONArray("obj"), "ROLECODE", "t2"));
	}

	@Test
	void permissionsAreGrantedAndRevoked() throws Exception {
		call(json(post(AUTH + "addRole"), map("ROLECODE", "t3", "ROLENAME", "授权", "ORGID", ORG)));
		String roleId = find(call(get(AUTH + "queryRole").param("ORGID", ORG)).getJSONArray("obj"), "ROLECODE", "t3").getString("RWID");
		JSONArray auth = call(get(AUTH + "queryAuth").param("ROLEID", roleId)).getJSONArray("obj");
		String resId = auth.getJSONObject(0).getString("RESRWID");
		assertEquals("0", auth.getJSONObject(0).getString("AUTH_VALUE"));

		call(json(post(AUTH + "addAuth"), new Object[] { map("ROLEID", roleId, "RESRWID", resId, "AUTH_VALUE", "1") }));
		assertEquals("1", find(call(get(AUTH + "queryAuth").param("ROLEID", roleId)).getJSONArray("obj"), "RESRWID", resId).getString("AUTH_VALUE"));
		JSONArray withRes = call(get(AUTH + "queryRole").param("ORGID", ORG).param("resid", resId)).getJSONArray("obj");
		assertTrue(find(withRes, "RWID", roleId) != null && find(withRes, "RWID", ADMIN_ROLE) != null);

		call(json(post(AUTH + "addAuth"), new Object[] { map("ROLEID", roleId, "RESRWID", resId, "AUTH_VALUE", "0") }));
		assertEquals(null, find(call(get(AUTH + "queryRole").param("ORGID", ORG).param("resid", resId)).getJSONArray("obj"), "RWID", roleId));
		assertEquals("ERROR", call(get(AUTH + "queryAuth")).getString("state"));
	}

	@Test
	void orgsDeptsAndUsers() throws Exception {
		assertEquals(ORG, call(get(AUTH + "queryOrgddata")).getJSONArray("obj").getJSONObject(0).getString("RWID"));
		assertEquals(1, call(get(AUTH + "queryDept").param("orgid", ORG)).getJSONArray("obj").size());
		JSONObject users = call(post(AUTH + "queryUser").param("orgid", ORG).param("keyvalue", "adm"));
		assertEquals(ADMIN, users.getJSONArray("obj").getJSONObject(0).getString("ZHANGHM"));
		JSONObject self = call(json(delete(AUTH + "delUser"), new Object[] { map("USERID", ADMIN_ID) }));
		assertEquals("ERROR", self.getString("state"));
	}

	@Test
	void menusAndFunctions() throws Exception {
		call(json(post("/manager/corefunction/add"), map("OBJNAME", "测试功能")));
		JSONObject function = find(call(post("/manager/corefunction/query")).getJSONArray("obj"), "OBJNAME", "测试功能");
		call(json(post("/manager/corefunction/add"), map("OBJNAME", "子功能", "SYS_PARENTID", function.getString("RWID"))));
		JSONObject refused = call(json(delete("/manager/corefunction/del"), new Object[] { function }));
		assertTrue(refused.getString("msg").contains("子功能"), refused.getString("msg"));

		JSONArray menus = call(post("/manager/coremenu/query")).getJSONArray("obj");
		call(json(post("/manager/coremenu/add"), map("OBJNAME", "测试菜单", "RES_ACTION", "/manager/x", "SYS_PARENTID",
				menus.getJSONObject(0).getString("RWID"), "FUNCTIONID_ZLFW", function.getString("RWID"))));
		JSONObject menu = find(call(post("/manager/coremenu/query")).getJSONArray("obj"), "OBJNAME", "测试菜单");
		assertEquals(menus.getJSONObject(0).getString("SYS_PARENTS") + "_" + menu.getString("RWID"), menu.getString("SYS_PARENTS"));
		JSONObject child = find(call(post("/manager/corefunction/query")).getJSONArray("obj"), "OBJNAME", "子功能");
		call(json(delete("/manager/corefunction/del"), new Object[] { child }));
		assertTrue(call(json(delete("/manager/corefunction/del"), new Object[] { function })).getString("msg").contains("菜单"));

		call(json(delete("/manager/coremenu/del"), map("RWID", menu.getString("RWID"), "ORGID", ORG, "OBJNAME", "测试菜单")));
		assertEquals(null, find(call(post("/manager/coremenu/query")).getJSONArray("obj"), "OBJNAME", "测试菜单"));
		assertEquals("OK", call(json(delete("/manager/corefunction/del"), new Object[] { function })).getString("state"));
	}

	@Test
	void systemsAndTheUsersSystems() throws Exception {
		perform(get("/manager/coreproject/")).andExpect(view().name("manager/coreproject/main_coreproject"));
		call(json(post("/manager/coreproject/add"), map("OBJNAME", "测试系统", "RES_TYPE", "5E3E0B1D6C1A4B0E8F2C7D9A3B4C5D6E")));
		assertTrue(find(call(post("/manager/coreproject/query")).getJSONArray("obj"), "OBJNAME", "测试系统") != null);
		JSONArray mine = call(post("/manager/coreproject/queryshow")).getJSONArray("obj");
		assertEquals(1, mine.size());
		assertEquals("管理平台", mine.getJSONObject(0).getString("OBJNAME"));
	}

	@Test
	void dataPermissionLevelsRestrictWhatIsShown() throws Exception {
		String url = "/manager/corerightreslevel/";
		JSONArray all = call(post(url + "query").param("ROLEID", ADMIN_ROLE).param("ORGID", ORG)).getJSONArray("obj");
		String resId = all.getJSONObject(1).getString("RESID");
		JSONObject head = map("ROLEID", ADMIN_ROLE, "ORGID", ORG);
		call(json(post(url + "add"), new Object[] { head, map("ROLEID", ADMIN_ROLE, "ORGID", ORG, "RESID", resId) }));
		JSONArray limited = call(post(url + "query").param("ROLEID", ADMIN_ROLE).param("ORGID", ORG)).getJSONArray("obj");
		call(json(post(url + "add"), new Object[] { head }));
		assertEquals(1, limited.size());
		assertEquals(1, limited.getJSONObject(0).getIntValue("CHECKSTATE"));
		assertEquals(all.size(), call(post(url + "query").param("ROLEID", ADMIN_ROLE).param("ORGID", ORG)).getJSONArray("obj").size());
	}

	@Test
	void theAuditLogRecordsAnEntry() throws Exception {
		Context.getInstance().logService.log("测试日志", "安全", "日志", (short) 1);
		HashMap<String, Object> params = new HashMap<>();
		params.put("MOKMC", "安全");
		assertEquals("测试日志", Context.getInstance().logService.findList(params).get(0).getMIAOS());
	}

	static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; i < list.size(); i++) {
			if (value.equals(list.getJSONObject(i).getString(key))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}
}
