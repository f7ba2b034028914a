/*
 * Exercises the setup endpoints against a database that has not been initialised: the init page
 * view, the connection test with good and bad credentials, the initialised flag and the
 * configuration read-back. The flag check depends on running before CoreSystemInitStartTest, whose
 * start run sets it to true; @Order(1) here against @Order(2) there expresses that order.
 */
package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

import com.alibaba.fastjson.JSONObject;
import com.ralmedex.z1.core.context.Context;

/**
 * 系统初始化页面、连接测试、初始化状态和配置读取；在建表之前运行
 */
@Order(1)
class CoreSystemInitControllerTest extends ManagerTestBase {

	@Test
	void initPageOpens() throws Exception {
		mvc.perform(get("/manager/init/")).andExpect(status().isOk()).andExpect(view().name("manager/coreinit/main_init"));
	}

	@Test
	void testConnectAnswersOkOrTheDriversMessage() throws Exception {
		JSONObject ok = call(post("/manager/init/testconnect").contentType(MediaType.APPLICATION_JSON).content(jdbcJson()));
		assertEquals("OK", ok.getString("state"));

		// Copies the working settings from jdbcJson and spoils only the password, so the failure
		// comes from authentication and the driver's own text must come back in msg.
		JSONObject wrong = JSONObject.parseObject(jdbcJson());
		wrong.put("password", "wrong");
		JSONObject error = call(post("/manager/init/testconnect").contentType(MediaType.APPLICATION_JSON).content(wrong.toJSONString()));
		assertEquals("ERROR", error.getString("state"));
		assertTrue(error.getString("msg").contains("Access denied"), error.getString("msg"));
	}

	@Test
	void emptyDatabaseIsNotInitialised() throws Exception {
		assertEquals("false", call(get("/manager/init/checkisinit")).getString("msg"));
	}

	@Test
	void getConfigsAnswersTheSettings() throws Exception {
		JSONObject configs = call(post("/manager/init/getconfigs")).getJSONObject("obj");
		// The answered jdbc.url must equal the one the running Context reads from its
		// configuration.
		assertEquals(Context.getInstance().config.getConfigInfo("jdbc.url"), configs.getString("jdbc.url"));
	}
}
