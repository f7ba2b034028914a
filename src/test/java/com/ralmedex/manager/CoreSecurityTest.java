/*
 * Exercises login, role and permission management, menus, functions, systems and data-permission
 * levels through the manager endpoints, with each test starting from initSystem. Most checks add a
 * record through an endpoint and find it again by a field in a returned list using find. They then
 * modify or delete it and confirm that the list changed, and refusals are checked by their
 * message. Several tests cover tree rules: a function with child functions or with a bound menu
 * cannot be deleted, and SYS_PARENTS and SYS_ISLEAF must stay consistent after moves and deletes.
 */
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

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 登录、用户角色权限、菜单、功能、系统、数据权限、系统日志
 */
class CoreSecurityTest extends ManagerTestBase {

	/**
	 * ADMIN_ID is the logged-in admin's user id and ADMIN_ROLE the role that is current after
	 * login; AUTH is the prefix of the role and permission endpoints.
	 */
	static final String ADMIN_ID = "0D4E1F2A3B5C4D6E8F0A1B2C3D4E5F60",
			ADMIN_ROLE = "A1C3E5F7092B4D6F8A0C2E4F6B8D0A12", AUTH = "/manager/coreroleauth/";

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	@Test
	void signInWorksAndAWrongPasswordIsRefused() throws Exception {
		// An unknown user and a wrong password both redirect to the same error URL, and only the
		// right password reaches /manager/index.
		mvc.perform(post("/manager").param("username", ADMIN).param("password", "wrong")).andExpect(redirectedUrl("/manager?error=1"));
		mvc.perform(post("/manager").param("username", "nobody").param("password", "x")).andExpect(redirectedUrl("/manager?error=1"));
		mvc.perform(post("/manager").param("username", ADMIN).param("password", ADMIN_PASSWORD)).andExpect(redirectedUrl("/manager/index"));
		// After login the index model's currentUser must carry ADMIN_ROLE as its current role.
		perform(get("/manager/index")).andExpect(view().name("manager/index"))
				.andExpect(model().attribute("currentUser", org.hamcrest.Matchers.hasProperty("currentRoleId", org.hamcrest.Matchers.is(ADMIN_ROLE))));
	}

	@Test
	void pagesBehindTheLoginRedirectToIt() throws Exception {
		// Without a session a protected page redirects to /manager, which itself renders the login
		// view.
		mvc.perform(get("/manager/coreroleauth/")).andExpect(redirectedUrl("/manager"));
		mvc.perform(get("/manager")).andExpect(view().name("manager/login/main_login"));
	}

	@Test
	void pagesOpen() throws Exception {
		for (String page : new String[] { "coreroleauth", "coremenu", "corefunction", "coreproject", "corerightreslevel" }) {
			// Each page follows the view naming manager/<name>/main_<name>.
			perform(get("/manager/" + page + "/")).andExpect(view().name("manager/" + page + "/main_" + page));
		}
		perform(get("/manager/coreproject/show")).andExpect(view().name("manager/coreproject/main_coreprojectshow"));
	}

	@Test
	void shellPagesAndOrgLogin() throws Exception {
		perform(get("/manager/home/index")).andExpect(view().name("manager/home/index"));
		perform(get("/manager/home")).andExpect(view().name("manager/home/console"));
		// /manager/100 opens the login page with ORG set as the orgid request attribute, while
		// /manager/999 falls through to the exception view.
		mvc.perform(get("/manager/100")).andExpect(view().name("manager/login/main_login")).andExpect(request().attribute("orgid", ORG));
		mvc.perform(get("/manager/999")).andExpect(view().name("base/exception"));
		// Correct credentials are still refused when the posted orgid is not the user's org,
		// redirecting back to that org's login page with error=1.
		mvc.perform(post("/manager/100").param("username", ADMIN).param("password", ADMIN_PASSWORD).param("orgid", "OTHERORG"))
				.andExpect(redirectedUrl("/manager/100?error=1"));
	}

	@Test
	void logoutEndsTheSession() throws Exception {
		// A separate session from login, so the logout acts on this one; the same session is then
		// sent to the protected page and gets redirected.
		MockHttpSession own = login(ADMIN, ADMIN_PASSWORD);
		mvc.perform(get("/manager/home").session(own)).andExpect(view().name("manager/home/console"));
		mvc.perform(get("/manager/logout").session(own)).andExpect(redirectedUrl("/manager"));
		mvc.perform(get("/manager/home").session(own)).andExpect(redirectedUrl("/manager"));
	}

	@Test
	void aRoleInUseCannotBeRemoved() throws Exception {
		ok(json(post(AUTH + "addRole"), map("ROLECODE", "t1", "ROLENAME", "测试角色", "ORGID", ORG)));
		JSONObject role = find(rows(get(AUTH + "queryRole").param("ORGID", ORG)), "ROLECODE", "t1");
		String roleId = role.getString("RWID");
		// Assigns ADMIN_ID to the new role; ROLEIDS, ROLENAMES and DEPTIDS are sent as single
		// spaces.
		call(post(AUTH + "addUser").param("USERIDS", ADMIN_ID).param("ROLEIDS", " ").param("ROLENAMES", " ").param("DEPTIDS", " ")
				.param("ROLEID", roleId).param("ROLENAME", "测试角色").param("ORGID", ORG));
		JSONObject users = call(post(AUTH + "queryUser").param("roleid", roleId).param("orgid", ORG));
		assertEquals(1, users.getIntValue("count"));

		// A role with an assigned user cannot be deleted until removeauth unlinks the user, after
		// which delRole succeeds and the role is gone from the list.
		assertEquals("角色已分配给用户，请先移除用户", refused(json(post(AUTH + "delRole"), map("RWID", roleId))));
		call(json(post(AUTH + "removeauth"), map("USERID", ADMIN_ID, "ROLEID", roleId)));
		assertEquals(0, call(post(AUTH + "queryUser").param("roleid", roleId).param("orgid", ORG)).getIntValue("count"));
		ok(json(post(AUTH + "delRole"), map("RWID", roleId)));
		assertEquals(null, find(rows(get(AUTH + "queryRole").param("ORGID", ORG)), "ROLECODE", "t1"));
	}

	@Test
	void rolesAreUsedPerOrgAndModified() throws Exception {
		// Added without ORGID, the role appears among the org's unused roles; modifyRoleMx with
		// ORGID then moves it into the org's roles under its new ROLENAME.
		call(json(post(AUTH + "addRole"), map("ROLECODE", "t2", "ROLENAME", "未用")));
		JSONObject unused = find(rows(get(AUTH + "queryUnuseRole").param("ORGID", ORG)), "ROLECODE", "t2");
		call(json(post(AUTH + "modifyRole"), map("RWID", unused.getString("RWID"), "ROLENAME", "已用")));
		call(json(post(AUTH + "modifyRoleMx"), map("RWID", unused.getString("RWID"), "ORGID", ORG)));
		assertEquals("已用", find(rows(get(AUTH + "queryRole").param("ORGID", ORG)), "ROLECODE", "t2").getString("ROLENAME"));
		assertEquals(null, find(rows(get(AUTH + "queryUnuseRole").param("ORGID", ORG)), "ROLECODE", "t2"));
	}

	@Test
	void permissionsAreGrantedAndRevoked() throws Exception {
		call(json(post(AUTH + "addRole"), map("ROLECODE", "t3", "ROLENAME", "授权", "ORGID", ORG)));
		String roleId = find(rows(get(AUTH + "queryRole").param("ORGID", ORG)), "ROLECODE", "t3").getString("RWID");
		// queryAuth lists one row per resource for the role, and a new role starts with AUTH_VALUE
		// 0 on the first.
		JSONArray auth = rows(get(AUTH + "queryAuth").param("ROLEID", roleId));
		String resId = auth.getJSONObject(0).getString("RESRWID");
		assertEquals("0", auth.getJSONObject(0).getString("AUTH_VALUE"));

		// addAuth takes a JSON array; AUTH_VALUE 1 grants the resource, and queryRole filtered by
		// resid then lists both the new role and the admin role.
		call(json(post(AUTH + "addAuth"), new Object[] { map("ROLEID", roleId, "RESRWID", resId, "AUTH_VALUE", "1") }));
		assertEquals("1", find(rows(get(AUTH + "queryAuth").param("ROLEID", roleId)), "RESRWID", resId).getString("AUTH_VALUE"));
		JSONArray withRes = rows(get(AUTH + "queryRole").param("ORGID", ORG).param("resid", resId));
		assertTrue(find(withRes, "RWID", roleId) != null && find(withRes, "RWID", ADMIN_ROLE) != null);

		// Writing AUTH_VALUE 0 revokes the grant, taking the role out of that resid list.
		call(json(post(AUTH + "addAuth"), new Object[] { map("ROLEID", roleId, "RESRWID", resId, "AUTH_VALUE", "0") }));
		assertEquals(null, find(rows(get(AUTH + "queryRole").param("ORGID", ORG).param("resid", resId)), "RWID", roleId));
		// queryAuth without ROLEID answers with state ERROR.
		assertEquals("ERROR", call(get(AUTH + "queryAuth")).getString("state"));
	}

	@Test
	void orgsDeptsAndUsers() throws Exception {
		// The org list starts at ORG, which has one dept.
		assertEquals(ORG, rows(get(AUTH + "queryOrgddata")).getJSONObject(0).getString("RWID"));
		assertEquals(1, rows(get(AUTH + "queryDept").param("orgid", ORG)).size());
		// keyvalue adm finds the admin account by part of its name.
		JSONObject users = call(post(AUTH + "queryUser").param("orgid", ORG).param("keyvalue", "adm"));
		assertEquals(ADMIN, users.getJSONArray("obj").getJSONObject(0).getString("ZHANGHM"));
		// The logged-in user cannot be deleted, while a user inserted directly, with no password,
		// can.
		assertEquals("不能删除当前登录用户", refused(json(delete(AUTH + "delUser"), new Object[] { map("USERID", ADMIN_ID) })));
		jdbc.update("INSERT INTO CORE_USER (RWID, ZHANGHM, YONGHMC, ORGID) VALUES ('T5U1', 'gone', 'gone', ?)", ORG);
		ok(json(delete(AUTH + "delUser"), new Object[] { map("USERID", "T5U1") }));
		assertEquals(0, count("SELECT COUNT(*) FROM CORE_USER WHERE RWID = 'T5U1'"));
	}

	@Test
	void menusAndFunctions() throws Exception {
		call(json(post("/manager/corefunction/add"), map("OBJNAME", "测试功能")));
		JSONObject function = find(rows(post("/manager/corefunction/query")), "OBJNAME", "测试功能");
		call(json(post("/manager/corefunction/add"), map("OBJNAME", "子功能", "SYS_PARENTID", function.getString("RWID"))));
		// A function with a child cannot be deleted, and the refusal names the child functions.
		assertTrue(refused(json(delete("/manager/corefunction/del"), new Object[] { function })).contains("子功能"));

		JSONArray menus = rows(post("/manager/coremenu/query"));
		// The menu goes under the first menu and is bound to the function through FUNCTIONID_ZLFW.
		call(json(post("/manager/coremenu/add"), map("OBJNAME", "测试菜单", "RES_ACTION", "/manager/x", "SYS_PARENTID",
				menus.getJSONObject(0).getString("RWID"), "FUNCTIONID_ZLFW", function.getString("RWID"))));
		JSONObject menu = find(rows(post("/manager/coremenu/query")), "OBJNAME", "测试菜单");
		// A menu's SYS_PARENTS is its parent's path, then an underscore, then its own RWID.
		assertEquals(menus.getJSONObject(0).getString("SYS_PARENTS") + "_" + menu.getString("RWID"), menu.getString("SYS_PARENTS"));
		ok(json(post("/manager/coremenu/modify"), map("RWID", menu.getString("RWID"), "RES_ACTION", "/manager/y")));
		assertEquals("/manager/y", find(rows(post("/manager/coremenu/query")), "OBJNAME", "测试菜单").getString("RES_ACTION"));
		JSONObject child = find(rows(post("/manager/corefunction/query")), "OBJNAME", "子功能");
		// An empty SYS_PARENTID moves the child to the top, so its SYS_PARENTS becomes just its
		// own RWID and the old parent has no children left.
		ok(json(post("/manager/corefunction/modify"), map("RWID", child.getString("RWID"), "RES_ACTION", "/manager/z", "SYS_PARENTID", "")));
		JSONObject moved = find(rows(post("/manager/corefunction/query")), "OBJNAME", "子功能");
		assertEquals("/manager/z", moved.getString("RES_ACTION"));
		assertEquals(child.getString("RWID"), moved.getString("SYS_PARENTS"));
		assertEquals(0, count("SELECT COUNT(*) FROM CORE_RES WHERE SYS_PARENTID = ?", function.getString("RWID")));
		call(json(delete("/manager/corefunction/del"), new Object[] { child }));
		// With the child gone the function is still refused, now because the menu is bound to it.
		assertTrue(refused(json(delete("/manager/corefunction/del"), new Object[] { function })).contains("菜单"));

		// A menu with an empty name, found again by its action path.
		call(json(post("/manager/coremenu/add"), map("OBJNAME", "", "RES_ACTION", "/manager/unnamed", "SYS_PARENTID", menus.getJSONObject(0).getString("RWID"))));
		String unnamed = find(rows(post("/manager/coremenu/query")), "RES_ACTION", "/manager/unnamed").getString("RWID");
		// del takes parallel comma-separated RWID, ORGID and OBJNAME lists; the trailing empty
		// name lines up with the unnamed menu.
		ok(json(delete("/manager/coremenu/del"), map("RWID", menu.getString("RWID") + "," + unnamed, "ORGID", ORG + "," + ORG, "OBJNAME", "测试菜单,")));
		assertEquals(null, find(rows(post("/manager/coremenu/query")), "OBJNAME", "测试菜单"));
		assertEquals(null, find(rows(post("/manager/coremenu/query")), "RES_ACTION", "/manager/unnamed"));
		// With the menu deleted the function can finally be removed.
		ok(json(delete("/manager/corefunction/del"), new Object[] { function }));
	}

	@Test
	void deletingChildFunctionsKeepsTheTree() throws Exception {
		call(json(post("/manager/corefunction/add"), map("OBJNAME", "根功能")));
		String root = find(rows(post("/manager/corefunction/query")), "OBJNAME", "根功能").getString("RWID");
		call(json(post("/manager/corefunction/add"), map("OBJNAME", "中功能", "SYS_PARENTID", root)));
		JSONObject mid = find(rows(post("/manager/corefunction/query")), "OBJNAME", "中功能");
		call(json(post("/manager/corefunction/add"), map("OBJNAME", "叶功能1", "SYS_PARENTID", mid.getString("RWID"))));
		call(json(post("/manager/corefunction/add"), map("OBJNAME", "叶功能2", "SYS_PARENTID", mid.getString("RWID"))));
		JSONArray all = rows(post("/manager/corefunction/query"));
		JSONObject leaf1 = find(all, "OBJNAME", "叶功能1"), leaf2 = find(all, "OBJNAME", "叶功能2");

		// A batch holding leaf1 and mid is refused because mid still has children, and the refusal
		// deletes nothing, not even leaf1.
		assertTrue(refused(json(delete("/manager/corefunction/del"), new Object[] { leaf1, mid })).contains("子功能"));
		assertTrue(find(rows(post("/manager/corefunction/query")), "OBJNAME", "叶功能1") != null, "a refused list deletes nothing");
		ok(json(delete("/manager/corefunction/del"), new Object[] { leaf1 }));
		ok(json(delete("/manager/corefunction/del"), new Object[] { leaf2 }));
		// Once both leaves are gone, mid keeps its path and is marked SYS_ISLEAF 1, after which
		// mid and the root are deleted bottom up.
		JSONObject emptied = find(rows(post("/manager/corefunction/query")), "OBJNAME", "中功能");
		assertEquals(mid.getString("SYS_PARENTS"), emptied.getString("SYS_PARENTS"));
		assertEquals("1", emptied.getString("SYS_ISLEAF"));
		ok(json(delete("/manager/corefunction/del"), new Object[] { emptied }));
		ok(json(delete("/manager/corefunction/del"), new Object[] { find(rows(post("/manager/corefunction/query")), "OBJNAME", "根功能") }));
	}

	@Test
	void systemsAndTheUsersSystems() throws Exception {
		call(json(post("/manager/coreproject/add"), map("OBJNAME", "测试系统", "RES_TYPE", "5E3E0B1D6C1A4B0E8F2C7D9A3B4C5D6E")));
		JSONObject system = find(rows(post("/manager/coreproject/query")), "OBJNAME", "测试系统");
		ok(json(post("/manager/coreproject/modify"), map("RWID", system.getString("RWID"), "OBJNAME", "改名系统")));
		assertTrue(find(rows(post("/manager/coreproject/query")), "OBJNAME", "改名系统") != null);
		ok(json(delete("/manager/coreproject/remove"), map("RWID", system.getString("RWID"))));
		assertEquals(null, find(rows(post("/manager/coreproject/query")), "RWID", system.getString("RWID")));
		// queryshow lists the current user's systems: only the one named 管理平台, since the test
		// system has already been removed.
		JSONArray mine = rows(post("/manager/coreproject/queryshow"));
		assertEquals(1, mine.size());
		assertEquals("管理平台", mine.getJSONObject(0).getString("OBJNAME"));
	}

	@Test
	void dataPermissionLevelsRestrictWhatIsShown() throws Exception {
		String url = "/manager/corerightreslevel/";
		// The full resource list for the admin role in ORG before any restriction; the second
		// entry's RESID is the one kept below.
		JSONArray all = rows(post(url + "query").param("ROLEID", ADMIN_ROLE).param("ORGID", ORG));
		String resId = all.getJSONObject(1).getString("RESID");
		JSONObject head = map("ROLEID", ADMIN_ROLE, "ORGID", ORG);
		// The first element is a head naming role and org, and each further element names a RESID
		// to keep, so the role is limited to that single resource.
		call(json(post(url + "add"), new Object[] { head, map("ROLEID", ADMIN_ROLE, "ORGID", ORG, "RESID", resId) }));
		JSONArray limited = rows(post(url + "query").param("ROLEID", ADMIN_ROLE).param("ORGID", ORG));
		// Sending the head alone clears the restriction; because this runs before the assertions,
		// a failing assertion still leaves the admin role unrestricted.
		call(json(post(url + "add"), new Object[] { head }));
		assertEquals(1, limited.size());
		// The restricted query returns only the kept resource, marked CHECKSTATE 1, and after the
		// reset the full count returns.
		assertEquals(1, limited.getJSONObject(0).getIntValue("CHECKSTATE"));
		assertEquals(all.size(), rows(post(url + "query").param("ROLEID", ADMIN_ROLE).param("ORGID", ORG)).size());
	}

	/**
	 * Returns the first row whose key equals value, or null if none; value must be non-null, and
	 * rows lacking the key never match.
	 */
	static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; i < list.size(); i++) {
			if (value.equals(list.getJSONObject(i).getString(key))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}
}
