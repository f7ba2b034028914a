package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 平台设置：通用单位与其他单位的修改（及日志）、按ID取值、主题、上传
 */
class CoreSysOptControllerTest extends ManagerTestBase {

	private static final String BASE = "/manager/coresysopt/";
	private static final String COMMON = "9C876276D8884BFF94DF343E2A4EED7D", THEME = "DF64BCDD33324F3DA4A63973E2462391";

	@Autowired
	JdbcTemplate jdbc;

	@Autowired
	WebApplicationContext context;

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	private static MockHttpServletRequestBuilder modify(String rwid, String orgid, String v) {
		return post(BASE + "modify").contentType(MediaType.APPLICATION_JSON)
				.content(new JSONObject().fluentPut("RWID", rwid).fluentPut("ORGID", orgid).fluentPut("TITLE", "系统名称").fluentPut("v", v).toJSONString());
	}

	private String value(String optid, String orgid) throws Exception {
		return call(post(BASE + "querybyid").param("optid", optid).param("orgid", orgid)).getString("obj");
	}

	@Test
	void optionChangedForTheCommonOrgAndForAnotherOrg() throws Exception {
		String opt = jdbc.queryForObject("SELECT RWID FROM CORE_SYSOPT WHERE K = 'SYS_NAME'", String.class);
		int logs = jdbc.queryForObject("SELECT COUNT(1) FROM CORE_SYSLOG WHERE MOKMC = '平台设置'", Integer.class);

		call(modify(opt, COMMON, "通用名称"));
		call(modify(opt, "ORG_T2", "二号名称"));
		call(modify(opt, "ORG_T2", "二号新名称"));

		assertEquals("通用名称", value(opt, COMMON));
		assertEquals("二号新名称", value(opt, "ORG_T2"));
		assertEquals("通用名称", value(opt, "ORG_T3"));
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(1) FROM CORE_SYSOPT_MX WHERE ORGID = 'ORG_T2'", Integer.class));
		assertTrue(call(post(BASE + "query").param("orgid", "ORG_T2")).getJSONArray("obj").toJSONString().contains("二号新名称"));
		assertEquals(logs + 3, jdbc.queryForObject("SELECT COUNT(1) FROM CORE_SYSLOG WHERE MOKMC = '平台设置'", Integer.class));
	}

	@Test
	void modifyWithoutOrgIsRefused() {
		assertThrows(Exception.class, () -> perform(modify(THEME, null, "blue")));
	}

	@Test
	void themesAreListedAndOnlyUnusedOnesRemoved() throws Exception {
		assertTrue(call(get(BASE + "queryxtypec").param("orgid", COMMON).param("optid", THEME)).getString("obj").contains("\"green\""));
		assertEquals("default", call(post(BASE + "querytheme")).getJSONObject("obj").getString("id"));

		JSONObject entity = new JSONObject().fluentPut("RWID", THEME).fluentPut("ORGID", COMMON).fluentPut("TITLE", "系统主题")
				.fluentPut("XTYPE_CV", "[{\"id\":\"default\",\"name\":\"默认\"}]");
		assertThrows(Exception.class, () -> perform(post(BASE + "removetheme").contentType(MediaType.APPLICATION_JSON)
				.content(new JSONObject().fluentPut("id", "default").fluentPut("entity", entity).toJSONString())));
		call(post(BASE + "removetheme").contentType(MediaType.APPLICATION_JSON)
				.content(new JSONObject().fluentPut("id", "green").fluentPut("entity", entity).toJSONString()));
		assertFalse(call(get(BASE + "queryxtypec").param("orgid", COMMON).param("optid", THEME)).getString("obj").contains("green"));
	}

	@Test
	void uploadFileAnswersItsPath() throws Exception {
		// 经过 Shiro 过滤器时 MockMvc 的上传请求被包装而不再是 MultipartHttpServletRequest，这里不经过滤器直接调用
		MockMvc direct = MockMvcBuilders.webAppContextSetup(context).build();
		JSONObject ret = JSON.parseObject(direct.perform(multipart(BASE + "uploadfile").file(new MockMultipartFile("file", "logo.png", "image/png", new byte[] { 1 })))
				.andReturn().getResponse().getContentAsString());
		assertTrue(ret.getJSONObject("obj").getString("value").startsWith("/filesres/sysopt/"));
		assertEquals("ERROR", JSON.parseObject(direct.perform(multipart(BASE + "uploadfile")).andReturn().getResponse().getContentAsString()).getString("state"));
	}
}
