/*
 * Drives the report workflow end to end through the web endpoints against a four-org tree. A base
 * date is added and published with a strategy class, and each org's report is fetched with report.
 * Unit and supervisor sessions then submit, pass, send back and submit upward, while daib reads
 * each user's pending to-dos to show where the flow stands. The org tree, roles, users, two
 * functions and two workflow nodes are built once and shared by every test through static
 * sessions, and each test uses its own base date or row so its reports stay apart. The last test
 * runs a function-bound two-node workflow over a generic table row.
 */
package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralmedex.z1.core.security.shiro.ManagerRealm;

/**
 * 报表基准日与发布、单位提交/主管审核/退回/上报流程、流程日志、待办、按功能的工作流。
 * 单位树：根单位 R → 主管单位 S → 单位 A、B；A、B 的 101（单位经办）用户 ua、ub，S、R 的 102（主管）用户 us、ur。
 */
class CoreRptReportTest extends ManagerTestBase {

	/**
	 * R reuses the base class's ORG as the root; S, A and B are fixed 32-character ids so their
	 * SYS_PARENTS paths can be written out in setUp.
	 */
	static final String R = ORG, S = "E8A0000000000000000000000000000S",
			A = "E8A0000000000000000000000000000A", B = "E8A0000000000000000000000000000B";
	/**
	 * Fully qualified class names sent as PUBLISHSTRATEGY_CLASS when publishing; FW is also sent
	 * as RptInitData_Class when report data is initialised.
	 */
	static final String ALL = "com.ralmedex.manager.service.impl.CoreRptJzrAllPublishStrategy",
			FW = "com.ralmedex.manager.service.impl.CoreFwReportServiceImpl";
	/**
	 * Static so they survive across test instances: they are filled by the first setUp and reused
	 * afterwards. No session is kept for ub.
	 */
	static MockHttpSession ua, us, ur;

	@BeforeEach
	void setUp() throws Exception {
		// initSystem runs before every test, but the rest runs only while ua is still null, that
		// is once per run of this class, because ua is assigned only after all rows are inserted.
		initSystem();
		if (ua != null) {
			return;
		}
		String r101 = role("101", "单位经办"), r102 = role("102", "主管");
		// SYS_PARENTS is the underscore-joined id path from the root down to the org itself, so
		// A's path is R, S and A joined by underscores.
		org(S, R, R + "_" + S, "主管单位");
		org(A, S, R + "_" + S + "_" + A, "单位A");
		org(B, S, R + "_" + S + "_" + B, "单位B");
		user("ua", A, r101);
		user("ub", B, r101);
		user("us", S, r102);
		user("ur", R, r102);
		// 报表待办所属的功能（关联流程 Key RPT1，授予 102）与按功能的工作流（功能 WF1，授予 101：填报、复核两个环节，都由 101 办理）
		for (String[] f : new String[][] { { "报表报送", "RPT1", r102 }, { "请假", "WF1", r101 } }) {
			// Each function is added with its RELE_RES_ID as both key and action path, its
			// resource id is read back by that key, and the given role is granted it with
			// AUTH_VALUE 1; the action /manager/RPT1 is the link later expected on the report
			// to-do.
			call(json(post("/manager/corefunction/add"), map("OBJNAME", f[0], "RELE_RES_ID", f[1], "RES_ACTION", "/manager/" + f[1])));
			// queryForObject needs exactly one matching row, so RPT1 and WF1 must not already
			// exist as RELE_RES_ID in CORE_RES.
			String res = jdbc.queryForObject("SELECT RWID FROM CORE_RES WHERE RELE_RES_ID = ?", String.class, f[1]);
			call(json(post("/manager/coreroleauth/addAuth"), List.of(map("ROLEID", f[2], "RESRWID", res, "AUTH_VALUE", "1"))));
		}
		// Both nodes of WF1 name role 101, so ua handles the first step and the second; NODE_SORT
		// 1 then 2 is the order the confirm calls in the last test walk.
		jdbc.update("INSERT INTO CORE_WORKFLOW_NODE (RWID, FUNCTION_ID, NODE_NAME, NODE_SORT, ROLECODE) VALUES ('E8N1', 'WF1', '填报', 1, '101'), ('E8N2', 'WF1', '复核', 2, '101')");
		// Logins come after the inserts; the password pw matches the hash that user() stored.
		ua = login("ua", "pw");
		us = login("us", "pw");
		ur = login("ur", "pw");
	}

	/**
	 * Returns the RWID of an existing role with this code, else inserts one whose RWID is E8R plus
	 * the code, so role("101", ...) yields E8R101 when no role 101 exists yet.
	 */
	String role(String code, String name) {
		List<String> ids = jdbc.queryForList("SELECT RWID FROM CORE_ROLE WHERE ROLECODE = ?", String.class, code);
		if (!ids.isEmpty()) {
			return ids.get(0);
		}
		jdbc.update("INSERT INTO CORE_ROLE (RWID, ROLECODE, ROLENAME) VALUES (?, ?, ?)", "E8R" + code, code, name);
		return "E8R" + code;
	}

	void org(String id, String parent, String parents, String name) {
		// OBJCODE is set to the id itself.
		jdbc.update("INSERT INTO BD_ORG (RWID, OBJCODE, OBJNAME, SYS_PARENTID, SYS_PARENTS) VALUES (?, ?, ?, ?, ?)", id, id, name, parent, parents);
	}

	void user(String account, String org, String role) {
		// Ids are derived from the account: E8Uua for the user and E8Dua for its dept link.
		String id = "E8U" + account;
		// The stored hash is computed from the user id and pw, so login(account, "pw") succeeds.
		jdbc.update("INSERT INTO CORE_USER (RWID, ZHANGHM, YONGHMC, MIMA, ORGID) VALUES (?, ?, ?, ?, ?)", id, account, account,
				ManagerRealm.encryptPassword(id, "pw"), org);
		// Binds the user to the role within the org; this row is what puts ua under role 101 in
		// org A.
		jdbc.update("INSERT INTO CORE_USERDEPT (RWID, USERID, ROLEID, ORGID) VALUES (?, ?, ?, ?)", "E8D" + account, id, role, org);
	}

	/** 新建并发布基准日，返回 RWID */
	String publish(String jizr, String code, String strategy) throws Exception {
		// The add response's obj carries the new RWID, which publish then sends along with the
		// strategy class.
		String id = call(json(put("/manager/rpt/jzr/add"), map("OBJCODE", code, "OBJNAME", "报表" + jizr, "JIZR", jizr))).getJSONObject("obj").getString("RWID");
		JSONObject ret = call(get("/manager/rpt/jzr/publish").param("RWID", id).param("PUBLISHSTRATEGY_CLASS", strategy));
		// A published base date must come back with SYS_STATUS 1.
		assertEquals(1, ret.getJSONObject("obj").getIntValue("SYS_STATUS"));
		return id;
	}

	JSONObject report(String org, String jizr) throws Exception {
		// Uses call without a session, unlike daib, which is given the user's session.
		return call(get("/manager/coreauditreport/query").param("ORGID", org).param("JIZR", jizr)).getJSONObject("obj");
	}

	/** 用户在功能（流程 Key）下的待办 */
	JSONObject daib(MockHttpSession s, String functionId) throws Exception {
		// Takes the first message whose FUNCTION_ID matches; when there is none it returns an
		// empty object, so get("CNT") is null and the tests assert null to mean no pending to-do.
		return call(s, get("/manager/coremessage/query")).getJSONArray("obj").toJavaList(JSONObject.class).stream()
				.filter(m -> functionId.equals(m.getString("FUNCTION_ID"))).findFirst().orElse(new JSONObject());
	}

	@Test
	void pagesOpen() throws Exception {
		perform(get("/manager/rpt/jzr/")).andExpect(view().name("manager/corereport/main_corereport_jzr"));
		perform(get("/manager/coreauditreport/orgreport")).andExpect(view().name("manager/corereport/main_corereport_org"));
		perform(get("/manager/coreauditreport/zgreport")).andExpect(view().name("manager/corereport/main_corereport_zg"));
		// The msg parameter must be rendered into the no-report page.
		String page = perform(get("/manager/coreauditreport/noreport").param("msg", "本期无报表")).andExpect(view().name("manager/corereport/main_no_report"))
				.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
		assertTrue(page.contains("本期无报表"), page);
	}

	@Test
	void baseDateIsAddedCheckedModifiedAndRemoved() throws Exception {
		JSONObject jzr = call(json(put("/manager/rpt/jzr/add"), map("OBJCODE", "J1", "OBJNAME", "一月", "JIZR", "202301"))).getJSONObject("obj");
		String id = jzr.getString("RWID");
		assertEquals(R, jzr.getString("ORGID"));
		// check refuses a JIZR that already exists, while passing the record's own RWID lets the
		// same JIZR pass.
		assertEquals("基准日[202301]已存在，不能重复", call(get("/manager/rpt/jzr/check").param("JIZR", "202301")).getString("msg"));
		ok(get("/manager/rpt/jzr/check").param("JIZR", "202301").param("RWID", id));
		assertEquals("一月报表", call(json(post("/manager/rpt/jzr/modify"), map("RWID", id, "OBJNAME", "一月报表"))).getJSONObject("obj").getString("OBJNAME"));
		JSONArray list = rows(post("/manager/rpt/jzr/query").param("JIZR", "202301"));
		assertEquals("J1", list.getJSONObject(0).getString("OBJCODE"));
		// remove takes the ids in the JSON body; afterwards the query for 202301 is empty.
		call(json(delete("/manager/rpt/jzr/remove"), map("ids", id)));
		assertEquals(0, rows(post("/manager/rpt/jzr/query").param("JIZR", "202301")).size());
	}

	@Test
	void publishingGivesEveryOrgItsReportOnce() throws Exception {
		// With the ALL strategy every org in the tree gets its own report for 202302, the root
		// included, which workflowRefusesWhatItCannotDo relies on.
		String id = publish("202302", "J2", ALL);
		assertEquals("F04D7A6DCDEF461DAD581C91ABFABD93", report(S, "202302").getString("REPORT_ID"));
		JSONObject a = report(A, "202302");
		assertEquals("单位报表", a.getJSONObject("report").getString("REP_MINGC"));
		assertEquals(id, a.getJSONObject("coreRptJzr").getString("RWID"));
		// ua sees exactly one report for the period.
		assertEquals(1, call(ua, post("/manager/coreauditreport/reportlist").param("JIZR", "202302")).getJSONArray("obj").size());
		// Once published, a second publish is refused even with a different strategy class, and so
		// is removal.
		assertEquals("报表202302已发布，不能重复发布", refused(get("/manager/rpt/jzr/publish").param("RWID", id).param("PUBLISHSTRATEGY_CLASS", FW)));
		assertEquals("报表202302已发布，不允许删除", refused(json(delete("/manager/rpt/jzr/remove"), map("ids", id))));
	}

	@Test
	void reportIsSubmittedSentBackPassedAndSubmittedUpward() throws Exception {
		// The base date code RPT1 is the same key as the RPT1 function, and the to-dos below are
		// looked up under that FUNCTION_ID.
		publish("202303", "RPT1", FW);
		String a = report(A, "202303").getString("RWID"), s = report(S, "202303").getString("RWID");

		// Submitting A's report puts a to-do on us, the supervisor of A, and its text and link
		// come from the RPT1 function.
		assertEquals("OK", call(ua, json(post("/manager/coreauditreport/orgsubmit"), map("RWID", a))).getString("state"));
		assertEquals("您在报表报送有1个事务待处理", daib(us, "RPT1").getString("miaos"));
		assertEquals("/manager/RPT1", daib(us, "RPT1").getString("link"));
		// confirm 3 with zl_flag 0 sends A's report back with the comment, and the to-do moves
		// from us to ua.
		assertEquals("退回成功", call(us, json(post("/manager/coreauditreport/audit"), map("ORG_RWID", a, "ZG_RWID", s, "confirm", "3", "zl_flag", "0", "comment", "请补充"))).getString("msg"));
		assertEquals(1, daib(ua, "RPT1").getIntValue("CNT"));
		assertEquals(null, daib(us, "RPT1").get("CNT"));
		call(ua, json(post("/manager/coreauditreport/orgsubmit"), map("RWID", a)));
		// confirm 2 passes A's report, ending ua's to-do and opening one for us on S's own summary
		// report.
		call(us, json(post("/manager/coreauditreport/audit"), map("ORG_RWID", a, "ZG_RWID", s, "confirm", "2", "comment", "通过")));
		assertEquals(null, daib(ua, "RPT1").get("CNT"));
		assertEquals(1, daib(us, "RPT1").getIntValue("CNT")); // 主管单位的汇总流程
		// Submitting S upward sets its SYS_AUDFLAG to 1 and moves the to-do to ur at the root.
		assertEquals(1, call(us, json(post("/manager/coreauditreport/zgsubmit"), map("RWID", s))).getJSONObject("obj").getIntValue("SYS_AUDFLAG"));
		assertEquals(1, daib(ur, "RPT1").getIntValue("CNT"));
		assertEquals(null, daib(us, "RPT1").get("CNT"));

		// Status per child of S: A, which was passed, reads 2, and B, never submitted, reads 0.
		JSONObject status = call(us, get("/manager/coreauditreport/querystatus").param("SYS_PARENTID", S).param("JIZR", "202303")).getJSONObject("obj");
		assertEquals(2, status.getIntValue(A));
		assertEquals(0, status.getIntValue(B));
		// A's SYS_PID keys a log of six entries: ua's two submits, the send-back, pass and upward
		// submit by us, and ur's still pending step.
		List<JSONObject> log = call(ua, json(post("/manager/coreauditreport/query/processlog"), map("SYS_PID", report(A, "202303").getString("SYS_PID"))))
				.getJSONArray("obj").toJavaList(JSONObject.class);
		// Steps are sorted so this comparison does not depend on the order the log comes back in;
		// the last-entry check below does rely on that order.
		List<String> steps = log.stream().map(l -> l.getString("USER_OPERATE")).sorted().collect(Collectors.toList());
		assertEquals(List.of("审核", "待处理", "提交", "提交", "提交", "退回"), steps);
		assertEquals("请补充", log.stream().filter(l -> "退回".equals(l.getString("USER_OPERATE"))).findFirst().get().getString("MESSAGE"));
		assertEquals("ur(主管)", log.get(log.size() - 1).getString("NAME_ROLE"));

		// 上级退回主管单位的汇总报表（zg_flag=1：给主管角色）
		call(ur, json(post("/manager/coreauditreport/back"), map("RWID", s, "zg_flag", "1", "comment", "重报")));
		assertEquals(1, daib(us, "RPT1").getIntValue("CNT"));
		// The sent-back summary report reads SYS_AUDFLAG 3, and A's flow, already finished,
		// refuses another submit.
		assertEquals(3, report(S, "202303").getIntValue("SYS_AUDFLAG"));
		assertEquals("流程已结束", refused(ua, json(post("/manager/coreauditreport/orgsubmit"), map("RWID", a))));
	}

	@Test
	void workflowRefusesWhatItCannotDo() throws Exception {
		// ALL again, so B and the root also have reports.
		publish("202304", "J4", ALL);
		String a = report(A, "202304").getString("RWID"), b = report(B, "202304").getString("RWID"), s = report(S, "202304").getString("RWID");
		// B was never submitted, so there is no flow to send back.
		assertEquals("流程未启动，无法退回", refused(us, json(post("/manager/coreauditreport/back"), map("RWID", b, "comment", "x"))));
		// An audit without confirm is an invalid operation.
		assertEquals("无效流程操作", refused(us, json(post("/manager/coreauditreport/audit"), map("ORG_RWID", a, "ZG_RWID", s))));
		// The root has no parent org, so its report cannot be submitted upward.
		assertEquals("无上级单位，无法获取候选人信息",
				refused(ur, json(post("/manager/coreauditreport/zgsubmit"), map("RWID", report(R, "202304").getString("RWID")))));
		// A's flow must be started before the send-back attempt below.
		call(ua, json(post("/manager/coreauditreport/orgsubmit"), map("RWID", a)));
		// zl_flag=1 退回给单位的主管角色，单位 A 没有
		assertEquals("无法获取到有效的候选人", refused(us, json(post("/manager/coreauditreport/audit"), map("ORG_RWID", a, "ZG_RWID", s,
				"confirm", "3", "zl_flag", "1"))));
		// The failed send-back leaves A's report at SYS_AUDFLAG 1.
		assertEquals(1, report(A, "202304").getIntValue("SYS_AUDFLAG"));
	}

	@Test
	void reportDataIsInitialised() throws Exception {
		publish("202305", "J5", ALL);
		String a = report(A, "202305").getString("RWID");
		// FW doubles as the data-initialising class, and the response returns the same report
		// RWID.
		JSONObject ret = call(ua, json(post("/manager/coreauditreport/initreportdata"), map("RptInitData_Class", FW, "RWID", a, "RPT_TYPE", "0")));
		assertEquals("提数成功", ret.getString("msg"));
		assertEquals(a, ret.getJSONObject("obj").getString("RWID"));
		// Leaving out RPT_TYPE is refused.
		assertEquals("RPT_TYPE参数为空", refused(ua, json(post("/manager/coreauditreport/initreportdata"), map("RptInitData_Class", FW, "RWID", a))));
	}

	@Test
	void functionWorkflowStartsAtTheFirstNodeAndEndsAfterTheLast() throws Exception {
		// The generic add endpoint writes a CORE_RPT_JZR row with RWID E8WF1 and an empty SYS_PID;
		// FUNCTIONID_ZLFW set to the WF1 resource starts that function's workflow, whose process
		// id is then read back from the row.
		String table = jdbc.queryForObject("SELECT RWID FROM CORE_TABLES WHERE MX_BIANH = 'CORE_RPT_JZR'", String.class);
		JSONObject event = map("submitType", "add", "tableId", table, "fieldArry", List.of(map("fieldName", "RWID", "fieldVal", "E8WF1"), map("fieldName", "SYS_PID")));
		assertEquals("OK", call(ua, json(post("/manager/coremodelshow/add"), map("eventid", List.of(event), "FUNCTIONID_ZLFW",
				jdbc.queryForObject("SELECT RWID FROM CORE_RES WHERE RELE_RES_ID = 'WF1'", String.class)))).getString("state"));
		String pid = jdbc.queryForObject("SELECT SYS_PID FROM CORE_RPT_JZR WHERE RWID = 'E8WF1'", String.class);
		// The first node, 填报, gives ua a to-do described with the function name.
		assertEquals("您在请假有1个事务待处理", daib(ua, "WF1").getString("miaos"));

		// Each confirm moves one node in NODE_SORT order: after 填报 comes 复核, and after 复核 the flow
		// ends and ua's to-do disappears.
		assertEquals("办理成功，下一环节：复核", call(ua, json(post("/manager/coremodelshow/confirm"), map("tbId", table, "SYS_PID", pid))).getString("msg"));
		assertEquals("办理成功，流程结束", call(ua, json(post("/manager/coremodelshow/confirm"), map("tbId", table, "SYS_PID", pid))).getString("msg"));
		assertEquals(null, daib(ua, "WF1").get("CNT"));
		// A further confirm after the end returns the message 流程已结束.
		assertEquals("流程已结束", call(ua, json(post("/manager/coremodelshow/confirm"), map("tbId", table, "SYS_PID", pid))).getString("msg"));
	}
}
