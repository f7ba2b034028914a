/*
 * Drives the platform option endpoints through MockMvc against a database that initSystem rebuilds
 * before each test. The modify and value helpers wrap the write and the by-id read, so a test can
 * save a value for one org and read it back for another. The tests check three things: a value
 * saved for ORG serves orgs without their own row, and a second save for the same org updates
 * rather than adds. They also cover theme listing and removal, and the path answered for an
 * uploaded file.
 */
package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.alibaba.fastjson.JSONObject;

/**
 * 平台设置：通用单位与其他单位的修改（及日志）、按ID取值、主题、上传
 */
class CoreSysOptControllerTest extends ManagerTestBase {

	private static final String BASE = "/manager/coresysopt/";
	private static final String THEME = "DF64BCDD33324F3DA4A63973E2462391";

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	/**
	 * Posts the option with a fixed title: rwid picks the option, orgid the org and v the new
	 * value, and a null orgid builds the refused case.
	 */
	private static MockHttpServletRequestBuilder modify(String rwid, String orgid, String v) {
		return json(post(BASE + "modify"), map("RWID", rwid, "ORGID", orgid, "TITLE", "系统名称", "v", v));
	}

	private String value(String optid, String orgid) throws Exception {
		return call(post(BASE + "querybyid").param("optid", optid).param("orgid", orgid)).getString("obj");
	}

	@Test
	void optionChangedForTheCommonOrgAndForAnotherOrg() throws Exception {
		String opt = jdbc.queryForObject("SELECT RWID FROM CORE_SYSOPT WHERE K = 'SYS_NAME'", String.class);
		// Counting audit rows first makes the final check measure only the three writes below,
		// whatever earlier tests logged.
		int logs = count("SELECT COUNT(1) FROM CORE_SYSLOG WHERE MOKMC = '平台设置'");

		call(modify(opt, ORG, "通用名称"));
		call(modify(opt, "ORG_T2", "二号名称"));
		call(modify(opt, "ORG_T2", "二号新名称"));

		assertEquals("通用名称", value(opt, ORG));
		assertEquals("二号新名称", value(opt, "ORG_T2"));
		// ORG_T3 never got a value of its own, so its read must fall back to the one saved for
		// ORG.
		assertEquals("通用名称", value(opt, "ORG_T3"));
		// Two saves for ORG_T2 leave a single detail row, so the second save updated the first.
		assertEquals(1, count("SELECT COUNT(1) FROM CORE_SYSOPT_MX WHERE ORGID = 'ORG_T2'"));
		assertTrue(rows(post(BASE + "query").param("orgid", "ORG_T2")).toJSONString().contains("二号新名称"));
		assertEquals(logs + 3, count("SELECT COUNT(1) FROM CORE_SYSLOG WHERE MOKMC = '平台设置'")); // 审计日志
	}

	@Test
	void modifyWithoutOrgIsRefused() {
		assertEquals("单位id是空", refused(modify(THEME, null, "blue")));
	}

	@Test
	void themesAreListedAndOnlyUnusedOnesRemoved() throws Exception {
		assertTrue(call(get(BASE + "queryxtypec").param("orgid", ORG).param("optid", THEME)).getString("obj").contains("\"green\""));
		assertEquals("default", call(post(BASE + "querytheme")).getJSONObject("obj").getString("id"));

		JSONObject entity = map("RWID", THEME, "ORGID", ORG, "TITLE", "系统主题", "XTYPE_CV", "[{\"id\":\"default\",\"name\":\"默认\"}]");
		// The same entity goes with both removals; "default" is refused as a user has it, while
		// "green" is removed and drops out of the list.
		assertEquals("用户已经使用了该主题，不能删除！", refused(json(post(BASE + "removetheme"), map("id", "default", "entity", entity))));
		call(json(post(BASE + "removetheme"), map("id", "green", "entity", entity)));
		assertFalse(call(get(BASE + "queryxtypec").param("orgid", ORG).param("optid", THEME)).getString("obj").contains("green"));
	}

	@Test
	void uploadFileAnswersItsPath() throws Exception {
		assertTrue(upload(post(BASE + "uploadfile"), "logo.png", new byte[] { 1 }).getJSONObject("obj").getString("value").startsWith("/filesres/sysopt/"));
		// A post with no file part is refused with the upload failure message.
		assertEquals("文件上传失败", refused(post(BASE + "uploadfile")));
	}
}
