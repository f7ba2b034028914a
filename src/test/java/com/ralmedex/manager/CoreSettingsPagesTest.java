/*
 * Checks that the settings pages render with their titles, that the warning query returns only
 * enabled warnings that are current and whose rule holds, and that the server figures come back as
 * percentages.
 */
package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralmedex.manager.entity.CoreWarn;
import com.ralmedex.manager.service.CoreWarnService;

/**
 * 设置类页面（字典、文件资源、平台设置、提醒、服务器、设置、市场）、信息提醒与服务器监控
 */
class CoreSettingsPagesTest extends ManagerTestBase {

	/**
	 * Used to insert warnings directly, without going through the web endpoints.
	 */
	@Autowired
	CoreWarnService coreWarnService;

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	@Test
	void pagesOpen() throws Exception {
		// Each pair is a path under /manager/ and the title the page must carry.
		String[][] pages = { { "coredictionary/", "数据字典" }, { "corefilesres/", "文件资源库" }, { "coresysopt/", "平台设置" },
				{ "corewarn/", "信息提醒" }, { "server/", "服务器监控" }, { "coresettings/", "核心系统设置" }, { "coremarket/", "交易市场" } };
		for (String[] page : pages) {
			perform(get("/manager/" + page[0])).andExpect(status().isOk())
					.andExpect(content().string(Matchers.containsString("<title>" + page[1] + "</title>")));
		}
	}

	/**
	 * Builds and saves a warning: enabled is 1 or 0, start and end bound the time window and may
	 * be null, and rule is an optional expression.
	 */
	private void warn(String title, int enabled, Date start, Date end, String rule) throws Exception {
		CoreWarn warn = new CoreWarn();
		warn.setWARN_TITLE(title);
		warn.setSHIFQY(enabled);
		warn.setWARN_STARTTIME(start);
		warn.setWARN_ENDTIME(end);
		warn.setWARN_RULE(rule);
		coreWarnService.addEntity(warn);
	}

	@Test
	void warningsAreTheEnabledCurrentOnesWhoseRuleHolds() throws Exception {
		Date now = new Date();
		// Five cases: W_NOW inside its window, W_RULE with a true rule that queries through cxt,
		// W_FALSE with a false rule, W_OFF disabled, and W_OLD whose window ended two days ago.
		warn("W_NOW", 1, DateUtils.addDays(now, -1), DateUtils.addDays(now, 1), null);
		warn("W_RULE", 1, null, null, "cxt.exceSelectSql('SELECT 1 AS A').size() == 1");
		warn("W_FALSE", 1, null, null, "1 == 2");
		warn("W_OFF", 0, null, null, null);
		warn("W_OLD", 1, DateUtils.addDays(now, -3), DateUtils.addDays(now, -2), null);
		// Titles are checked as substrings of the serialised rows.
		String titles = rows(post("/manager/corewarn/query")).toJSONString();
		assertTrue(titles.contains("W_NOW") && titles.contains("W_RULE"), titles);
		assertTrue(!titles.contains("W_FALSE") && !titles.contains("W_OFF") && !titles.contains("W_OLD"), titles);
	}

	@Test
	void serverFigures() throws Exception {
		JSONObject figures = call(post("/manager/server/query")).getJSONObject("obj");
		// Memory and cpu must be whole-number percentages, and exactly one disc is reported, also
		// with a percentage value.
		assertTrue(figures.getString("memory").matches("\\d+%") && figures.getString("cpu").matches("\\d+%"), figures.toJSONString());
		JSONArray discs = rows(post("/manager/server/querydisc"));
		assertEquals(1, discs.size());
		assertTrue(discs.getJSONObject(0).getString("value").matches("\\d+%"));
	}
}
