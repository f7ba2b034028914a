/*
 * Builds one data table with the model designer and shares it across all tests through static
 * fields. The tests cover form designs with defaults, trees and events, and the dynamic form
 * runtime at /manager/coremodelshow that writes to that table. They also check SQL data sources
 * with placeholder binding and search, rule refusals, uploads, and Excel import. `events` and
 * `param` build the add, edit and delete event configs the runtime needs. `excel` builds a
 * workbook whose import configuration rides along as a cell comment.
 */
package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralmedex.z1.core.util.UtilServiceImpl;

/**
 * 表单设计（默认值、事件、公式）、按设计运行的动态表单（/manager/coremodelshow）与 Excel 数据导入，
 * 数据表由模型设计器建出
 */
class CoreModelDesignTest extends ManagerTestBase {

	/**
	 * These are the `MODELE_TYPE` values passed to `event`. An EVENT value is a script that
	 * returns a refusal message or null. An INITFORMULA value is JSON holding a `formulaText`.
	 */
	static final String EVENT = "1D81E0451F4E4E2E9A2E511E74F4CB33", INITFORMULA = "04B5397570804B428A3966E28A78D562";

	/**
	 * Static, so the table is built once by whichever test runs first and reused by the others.
	 * Rows pile up across tests, so tests clear the table, count relative to a baseline, or use
	 * unique names.
	 */
	static String table, tbId;

	@BeforeEach
	void init() throws Exception {
		initSystem();
		if (tbId == null) {
			// An eight-character random suffix keeps the table name unique across runs.
			table = "T_MD_" + UtilServiceImpl.getUUID().substring(0, 8);
			// `MX_BIAOLX` 0 gives a plain table keyed by `RWID`. The tree table further down uses
			// 1.
			tbId = ok(json(put("/manager/coretables/add"), map("MX_BIANH", table, "MX_MINGC", "客户", "MX_ZHUJZD", "RWID", "MX_BIAOLX", 0)))
					.getJSONObject("obj").getString("RWID");
			// NAME is declared not nullable, which is why the dataset check below reports it as a
			// required field.
			column("NAME", "STRING(X)", 0);
			column("AGE", "INTEGER", 1);
			column("BIRTHDAY", "DATE", 1);
			// Writes the designed table to the database. This must come after its columns are
			// added.
			ok(json(post("/manager/coretables/modifytodb"), map("tbid", tbId)));
		}
	}

	@Test
	void pagesOpen() throws Exception {
		perform(get("/manager/coremodeldesign/")).andExpect(view().name("manager/coremodeldesign/main_coremodeldesign"));
		// The posted design model is handed to the view unchanged.
		perform(post("/manager/coremodeldesign/design").param("model", "{\"RWID\":\"X\"}"))
				.andExpect(view().name("manager/coremodeldesign/formdesign/formdesign")).andExpect(request().attribute("model", "{\"RWID\":\"X\"}"));
		// The preview receives the `mofelid` parameter as the request attribute "id".
		perform(post("/manager/coremodeldesign/preview").param("model", "{}").param("mofelid", "X"))
				.andExpect(view().name("manager/coremodeldesign/formdesign/formpreview")).andExpect(request().attribute("id", "X"));
		perform(get("/manager/coremodelshow/").param("MODELID", "X")).andExpect(view().name("manager/coremodelshow/main_coremodelshow"));
	}

	@Test
	void designTakesItsDefaultAndKeepsItsTree() throws Exception {
		String dfId = UtilServiceImpl.getUUID();
		ok(json(put("/manager/coremodeldefault/add"), map("RWID", dfId, "OBJCODE", "TPL", "OBJNAME", "模板", "MODELDE_VALUE", "{\"title\":\"模板\"}")));
		ok(json(post("/manager/coremodeldefault/modify"), map("RWID", dfId, "OBJNAME", "模板2")));
		assertEquals("模板2", rows(post("/manager/coremodeldefault/query").param("OBJCODE", "TPL")).getJSONObject(0).getString("OBJNAME"));

		// A design with a default template and no value of its own takes the template's value.
		String parent = design(map("OBJCODE", "P", "MODELD_DFID", dfId));
		assertEquals("{\"title\":\"模板\"}", value(parent));
		// A design's own value wins over the template's.
		String own = design(map("OBJCODE", "OWN", "MODELD_DFID", dfId, "MODELD_VALUE", "{}"));
		assertEquals("{}", value(own));
		String child = design(map("OBJCODE", "C", "SYS_PARENTID", parent, "SYS_PARENTS", parent));
		JSONObject childRow = rows(post("/manager/coremodeldesign/query").param("SYS_PARENTID", parent)).getJSONObject(0);
		// A child's `SYS_PARENTS` becomes the parent's path joined to the child's id with an
		// underscore, e.g. P_C.
		assertEquals(parent + "_" + child, childRow.getString("SYS_PARENTS"));

		// The parent gets an event so the removal below must delete events as well as designs.
		event(parent, EVENT, "null");
		// Removing a parent alone is refused while it still has a child.
		assertTrue(refused(json(delete("/manager/coremodeldesign/remove"), List.of(parent))).contains("子节点"));
		// Listing the child first in one request removes both, along with the parent's events.
		ok(json(delete("/manager/coremodeldesign/remove"), List.of(child, parent)));
		assertEquals(0, count("SELECT COUNT(*) FROM CORE_MODEL_DESIGN WHERE RWID IN (?, ?)", parent, child));
		assertEquals(0, count("SELECT COUNT(*) FROM CORE_MODEL_EVENT WHERE MODELE_MODELDID = ?", parent));

		event(own, EVENT, "null");
		ok(delete("/manager/coremodeldesign/cleanAll").param("modelid", own));
		assertEquals("", value(own));
		// `cleanAll` blanks the design's value to "" and deletes its events.
		assertEquals(0, count("SELECT COUNT(*) FROM CORE_MODEL_EVENT WHERE MODELE_MODELDID = ?", own));
		ok(json(delete("/manager/coremodeldefault/remove"), List.of(dfId)));
		assertEquals(0, rows(post("/manager/coremodeldefault/query").param("OBJCODE", "TPL")).size());
	}

	@Test
	void eventsAndDesignerHelpers() throws Exception {
		String md = design(map("OBJCODE", "EV")), a = event(md, EVENT, "1"), b = event(md, EVENT, "2");
		ok(json(post("/manager/coremodelevent/modify"), map("RWID", a, "MODELE_NAME", "改名")));
		// The renamed event `a` is expected at index 1 of the listing.
		assertEquals("改名", rows(post("/manager/coremodelevent/query").param("MODELE_MODELDID", md)).getJSONObject(1).getString("MODELE_NAME"));
		// remove takes several `RWID` values in one comma-separated string.
		ok(json(delete("/manager/coremodelevent/remove"), map("RWID", a + "," + b)));
		assertEquals(0, rows(post("/manager/coremodelevent/query").param("MODELE_MODELDID", md)).size());

		// `${MIN}` is filled from `paramItemArry`. NAME takes its label 名称 from the table model,
		// while the alias A has no model column, so its label repeats the alias.
		assertEquals(JSON.parse("[{\"field\":\"NAME\",\"fieldName\":\"名称\"},{\"field\":\"A\",\"fieldName\":\"A\"}]"),
				ok(json(post("/manager/coremodelevent/querySqlC"), map("sql", "select NAME, AGE A from " + table + " where AGE > ${MIN}",
						"paramItemArry", List.of(map("field", "MIN", "val", 1))))).get("obj"));

		// The first event has a duplicate AGE, an unknown column NOPE, and no RWID or NAME. The
		// second event names no table.
		String msg = refused(json(post("/manager/coremodelevent/checkdataset"), map("eventid", List.of(
				map("MODELE_NAME", "坏", "submitType", "add", "tableId", tbId, "fieldArry", List.of(map("fieldName", "AGE"), map("fieldName", "AGE"), map("fieldName", "NOPE"))),
				map("MODELE_NAME", "无表")))));
		// All problems come back in one message joined with <br>, in the order they were found.
		assertEquals("【坏】字段【AGE】重复!<br>【坏】字段【NOPE】未在表模型中找到，请重新配置!<br>【坏】缺少必填字段【RWID】，请重新配置"
				+ "<br>【坏】缺少必填字段【NAME】，请重新配置<br>【无表】缺少更新表!", msg);
		ok(json(post("/manager/coremodelevent/checkdataset"), map("eventid", events())));

		assertTrue(JSON.parseArray(call(post("/manager/coremodeldesign/queryFormulaDesc")).getString("obj")).toJSONString().contains("cxt.exceSelectSql"));
		// The formula runs against the database: select 3 N yields 3.
		assertEquals(3, call(post("/manager/coremodeldesign/checkFormula").param("formula", "cxt.exceSelectSql('select 3 N')[0].N")).getIntValue("obj"));
		// A formula with a syntax error comes back with state ERROR.
		assertEquals("ERROR", call(post("/manager/coremodeldesign/checkFormula").param("formula", "1 +")).getString("state"));
	}

	@Test
	void designedFormRunsOnItsTable() throws Exception {
		// The shared table may hold rows from other tests, and the counts below assume it starts
		// empty.
		jdbc.update("DELETE FROM " + table);
		String md = design(map("OBJCODE", "RUN"));
		String init = event(md, INITFORMULA, "{\"formulaText\":\"cxt.exceSelectSql('select 40+2 N')[0].N\"}");
		String check = event(md, EVENT, "NAME == null ? '名称不能为空' : null");
		ok(json(post("/manager/coremodeldesign/modify"), map("RWID", md, "MODELD_VALUE",
				JSON.toJSONString(map("fields", List.of(map("name", "AGE", "value", init)), "eventid", events())))));
		JSONObject form = JSON.parseObject(call(get("/manager/coremodelshow/queryJson").param("MODELID", md)).getString("obj"));
		// The formula select 40+2 N turns into "42".
		assertEquals("42", form.getJSONArray("fields").getJSONObject(0).getString("value"));

		List<?> ev = form.getJSONArray("eventid");
		for (String name : new String[] { "甲", "乙", "丙" }) {
			// Each name is one character long, so every row gets BIRTHDAY 2000-01-01.
			ok(json(post("/manager/coremodelshow/add"), map("eventid", ev, "checkid", check, "NAME", name, "AGE", "1", "BIRTHDAY", "2000-01-0" + name.length())));
		}
		Map<String, Object> row = jdbc.queryForMap("SELECT RWID, BIRTHDAY FROM " + table + " WHERE NAME = '乙'");
		assertEquals("2000-01-01", row.get("BIRTHDAY").toString());
		// Sending a null BIRTHDAY on modify clears the stored date.
		ok(json(post("/manager/coremodelshow/modify"), map("eventid", ev, "RWID", row.get("RWID"), "NAME", "乙改", "AGE", "5", "BIRTHDAY", null)));
		// IFNULL turns the cleared date into "null", giving "5 null".
		assertEquals("5 null", jdbc.queryForObject("SELECT CONCAT(AGE, ' ', IFNULL(BIRTHDAY, 'null')) FROM " + table + " WHERE NAME = '乙改'", String.class));
		String gone = jdbc.queryForObject("SELECT RWID FROM " + table + " WHERE NAME = '丙'", String.class);
		ok(json(post("/manager/coremodelshow/delete"), map("eventid", ev, "data", List.of(map("RWID", gone)))));
		String sql = "select NAME, AGE from " + table + " order by NAME";
		JSONObject page = ok(json(post("/manager/coremodelshow/query"), map("sql", sql, "page", 1, "limit", 1)));
		// With page 1 and limit 1, one row comes back, while `count` still reports both rows left
		// (甲 and 乙改).
		assertEquals("1 2", page.getJSONArray("obj").size() + " " + page.getLongValue("count"));
		// The search value 改 in NAME matches only 乙改.
		assertEquals(1, rows(post("/manager/coremodelshow/queryparam").param("sql", "select NAME from " + table)
				.param("searchValue", "改").param("matchColumn", "NAME")).size());

		assertEquals("名称不能为空", ok(json(post("/manager/coremodelshow/check"), map("eventid", check, "NAME", null))).getString("obj"));
		assertNull(ok(json(post("/manager/coremodelshow/check"), map("eventid", check, "NAME", "甲"))).get("obj"));
		// seriedata flattens a single-column result into an array: the ages 1 and 5.
		assertEquals(JSON.parse("[1,5]"), ok(json(post("/manager/coremodelshow/seriedata"), map("sql", "select AGE from " + table + " order by AGE"))).get("obj"));
		// seriepiedata needs name and value columns. AGE > 1 keeps only 乙改, and the keys come back
		// in lower case.
		assertEquals(JSON.parse("[{\"name\":\"乙改\",\"value\":5}]"), ok(json(post("/manager/coremodelshow/seriepiedata"),
				map("sql", "select NAME, AGE VALUE from " + table + " where AGE > ${MIN}", "MIN", 1))).get("obj"));
		assertEquals("[{\"M\":5}]", ok(json(post("/manager/coremodelshow/querySqlValue"), map("sql", "select max(AGE) M from " + table))).getString("obj"));
		// A placeholder may hold a script: the minimum age is 1, so only the row with age 5
		// counts.
		assertEquals("[{\"N\":1}]", ok(json(post("/manager/coremodelshow/querySqlValue"),
				map("sql", "select count(1) N from " + table + " where AGE > ${cxt.exceSelectSql('select min(AGE) M from " + table + "')[0].M}"))).getString("obj"));

		String first = jdbc.queryForObject("SELECT RWID FROM " + table + " WHERE NAME = '甲'", String.class);
		// A delete event can also be sent inline. Here the key field is written in lower case and
		// carries a fixed value.
		ok(json(post("/manager/coremodelshow/delete"), map("eventid", List.of(map("submitType", "del", "tableId", tbId,
				"fieldArry", List.of(map("fieldName", "rwid", "fieldType", "string", "fieldVal", first)))), "data", List.of(map("RWID", first)))));
		assertEquals(0, count("SELECT COUNT(*) FROM " + table + " WHERE NAME = '甲'"));
	}

	@Test
	void dataSourceSqlBindsItsValuesAndSearch() throws Exception {
		// The apostrophe checks that bound values do not break the quoting of the SQL around them.
		String key = UtilServiceImpl.getUUID().substring(0, 8), name = "O'Neil " + key;
		jdbc.update("INSERT INTO " + table + " (RWID, NAME, AGE) VALUES (?, ?, 7)", UtilServiceImpl.getUUID(), name);
		// The placeholders sit inside single quotes and a like pattern, next to a double-quoted
		// literal.
		String where = " where NAME = '${NAME}' and NAME like '%${KEY}%' and NAME <> \"x\"";
		assertEquals(name, rows(json(post("/manager/coremodelshow/query"), map("sql", "select NAME from " + table + where, "NAME", name, "KEY", key))).getJSONObject(0).getString("NAME"));
		assertEquals("[{\"N\":1}]", ok(json(post("/manager/coremodelshow/querySqlValue"), map("sql", "select count(1) N from " + table + where
				+ " and AGE > ${cxt.exceSelectSql('select 6 M')[0].M}", "NAME", name, "KEY", key))).getString("obj"));
		assertEquals(JSON.parse("[{\"field\":\"NAME\",\"fieldName\":\"名称\"}]"), ok(json(post("/manager/coremodelevent/querySqlC"),
				map("sql", "select NAME from " + table + where, "paramItemArry", List.of(map("field", "NAME", "val", name), map("field", "KEY", "val", key))))).get("obj"));

		// The search must be added correctly whether the SQL has an upper- or lower-case WHERE, a
		// WHERE with ORDER BY, or only ORDER BY. Each form returns the one row whose NAME holds
		// the key.
		for (String sql : new String[] { " WHERE AGE = 7", " where AGE = 7 order by NAME", " order by NAME" }) {
			assertEquals(1, rows(json(post("/manager/coremodelshow/query"), map("sql", "select NAME from " + table + sql, "searchValue", key, "matchColumn", "NAME, AGE"))).size(), sql);
		}
		// Match columns must be real columns of the source, so the label 名称 is refused.
		assertEquals("匹配列【名称】不是数据源表的字段！", refused(json(post("/manager/coremodelshow/query"),
				map("sql", "select NAME from " + table, "searchValue", key, "matchColumn", "名称"))));
	}

	@Test
	void formRefusesWhatItsRulesRefuse() throws Exception {
		String check = event(design(map("OBJCODE", "RULES")), EVENT, "NAME == null ? '名称不能为空' : null");
		List<Object> ev = events();
		// This baseline proves that each refused add below writes nothing.
		int before = count("SELECT COUNT(*) FROM " + table);
		assertEquals("名称不能为空", refused(json(post("/manager/coremodelshow/add"), map("eventid", ev, "checkid", check, "NAME", null, "AGE", "1"))));
		// The add event's `proofArry` rule turns AGE -1 into this message.
		assertEquals("年龄不能为负数", refused(json(post("/manager/coremodelshow/add"), map("eventid", ev, "NAME", "负", "AGE", "-1"))));
		assertEquals(before, count("SELECT COUNT(*) FROM " + table));
		assertEquals("参数eventid不能为空", refused(json(post("/manager/coremodelshow/modify"), map("eventid", List.of()))));
		// An edit whose key value is empty is refused.
		assertEquals("缺少更新的主键值！", refused(json(post("/manager/coremodelshow/modify"), map("eventid", List.of(map("submitType", "edit", "tableId", tbId,
				"fieldArry", List.of(map("fieldName", "RWID", "fieldType", "param", "fieldVal", ""))))))));
		// An edit that has no key field at all is refused as well, and the next line confirms
		// nothing was updated.
		assertEquals("缺少更新的主键值！", refused(json(post("/manager/coremodelshow/modify"), map("eventid", List.of(map("submitType", "edit", "tableId", tbId,
				"fieldArry", List.of(param("AGE")))), "AGE", "9"))));
		assertEquals(0, count("SELECT COUNT(*) FROM " + table + " WHERE AGE = 9"));
		// Calling length() on a null BIRTHDAY fails inside the script. The error text surfaces in
		// the refusal, both from check and from add.
		String broken = event(design(map("OBJCODE", "BROKEN")), EVENT, "BIRTHDAY.length() > 10 ? '生日有误' : null");
		assertTrue(refused(json(post("/manager/coremodelshow/check"), map("eventid", broken, "BIRTHDAY", null))).contains("length()"));
		assertTrue(refused(json(post("/manager/coremodelshow/add"), map("eventid", ev, "checkid", broken, "NAME", "无生日", "AGE", "1", "BIRTHDAY", null))).contains("length()"));
		assertEquals(before, count("SELECT COUNT(*) FROM " + table));
		assertEquals("缺少事件类型", refused(json(post("/manager/coremodelshow/add"), map("eventid", List.of(map("tableId", tbId))))));
		assertEquals("未找到校验的事件，请检查校验事件的ID是否正确", refused(json(post("/manager/coremodelshow/check"), map("eventid", "NOPE"))));
		assertEquals("查询数据未包含关键字name或者value", refused(json(post("/manager/coremodelshow/seriepiedata"), map("sql", "select 1 N"))));
		assertEquals("参数SYS_PID 不能为空", refused(json(post("/manager/coremodelshow/confirm"), map("tbId", tbId))));
	}

	@Test
	void uploadKeepsTheFileUnderTheDay() throws Exception {
		JSONObject file = upload(post("/manager/coremodelshow/upload"), "a.txt", "x".getBytes()).getJSONArray("obj").getJSONObject(0);
		// The stored path lies under /filesres/model/, and `saveFileName` names the file on disk.
		assertTrue(file.getString("newFileName").startsWith("/filesres/model/"));
		assertTrue(new File(file.getString("saveFileName")).isFile());
	}

	@Test
	void excelImportWritesItsRowsOrNone() throws Exception {
		// Alias c stands for the table. The headers 名称 and 年龄 map to NAME and AGE, SYS_CREATOR is
		// filled from getUserId, empty rows are checked, and NAME must not repeat within the file.
		String model = JSON.toJSONString(map("TABLENAMEMAP", map("c", table), "mapColumn", map("名称", map("FIELDNAME", "c.NAME", "FIEDTYPE", "NORMAL"),
				"年龄", map("FIELDNAME", "c.AGE", "FIEDTYPE", "NORMAL")), "TABLEDEFAULTMAP", map("c.SYS_CREATOR", "getUserId"),
				"checkList", List.of("checkRowNotEmpty"), "EXCELMULTCHECK", "c.NAME"));
		assertEquals("OK", excel(model, "导入甲", "41", "导入乙", "42").getString("state"));
		assertEquals(2, count("SELECT COUNT(*) FROM " + table + " WHERE NAME LIKE '导入%' AND AGE > 40 AND SYS_CREATOR IS NOT NULL"));
		// Sheet rows count from 1 with the header on row 1, so 四十 sits on row 3 and fails the
		// numeric check.
		assertEquals("excel表格第3行年龄列数据类型应为数字！", excel(model, "导入丙", "43", "导入丁", "四十").getString("msg"));
		assertEquals("excel表格第2行，第3行数据列【名称】重复", excel(model, "导入戊", "1", "导入戊", "2").getString("msg"));
		String nameOnly = JSON.toJSONString(map("TABLENAMEMAP", map("c", table), "mapColumn", map("名称", map("FIELDNAME", "c.NAME")),
				"checkList", List.of("checkRowNotEmpty")));
		// Only 名称 is mapped here, so a row with an empty name counts as empty even though its age
		// is 1.
		assertEquals("excel表格第3行为空行", excel(nameOnly, "导入己", "1", "", "1").getString("msg"));
		// Still two rows, so each file that failed a check was imported with none of its rows.
		assertEquals(2, count("SELECT COUNT(*) FROM " + table + " WHERE NAME LIKE '导入%'"));
	}

	@Test
	void excelImportKeepsItsScriptInItsFolderAndReadsDatesAndParents() throws Exception {
		// A script file name that climbs out of the dataimport folder makes the import throw, and
		// nothing is written.
		String outside = JSON.toJSONString(map("TABLENAMEMAP", map("c", table), "mapColumn", map("名称", map("FIELDNAME", "c.NAME")),
				"FILENAME", "../DataCheck", "checkList", List.of("checkRowNotEmpty")));
		assertTrue(assertThrows(Exception.class, () -> excel(outside, "目录外", "1")).getCause().getMessage().contains("不在 dataimport 目录内"));
		assertEquals(0, count("SELECT COUNT(*) FROM " + table + " WHERE NAME = '目录外'"));

		String dated = JSON.toJSONString(map("TABLENAMEMAP", map("c", table), "mapColumn", map("名称", map("FIELDNAME", "c.NAME"),
				"年龄", map("FIELDNAME", "c.BIRTHDAY"))));
		// `GregorianCalendar` months are zero-based, so (2000, 0, 2) is 2 January 2000. The 年龄
		// header here feeds BIRTHDAY.
		assertEquals("OK", excel(dated, "日期", new GregorianCalendar(2000, 0, 2).getTime()).getString("state"));
		assertEquals("2000-01-02", jdbc.queryForObject("SELECT BIRTHDAY FROM " + table + " WHERE NAME = '日期'", String.class));

		String tree = "T_MT_" + UtilServiceImpl.getUUID().substring(0, 8);
		// `MX_BIAOLX` 1 builds a tree table, which the parent assertion below relies on.
		String treeId = ok(json(put("/manager/coretables/add"), map("MX_BIANH", tree, "MX_MINGC", "树", "MX_ZHUJZD", "RWID", "MX_BIAOLX", 1)))
				.getJSONObject("obj").getString("RWID");
		ok(json(put("/manager/coretablescolumn/add"), map("MXZD_TABLEID", treeId, "MXZD_BIANH", "NAME", "MXZD_MINGC", "名称", "MXZD_ZIDLX", "STRING(X)",
				"MXZD_ZIDCD", 50, "MXZD_YUNXWK", 1, "MXZD_SHIFWY", 0)));
		ok(json(post("/manager/coretables/modifytodb"), map("tbid", treeId)));
		String byParent = JSON.toJSONString(map("TABLENAMEMAP", map("t", tree), "TABLESTYPE", "t.TREETABLE", "TREERULES", "t.SYS_PARENTID",
				"mapColumn", map("名称", map("FIELDNAME", "t.NAME"), "年龄", map("FIELDNAME", "t.SYS_PARENTID"))));
		// Both rows carry "P" in the parent column. The assertion below expects 乙 to end up as 甲's
		// child.
		assertEquals("OK", excel(byParent, "甲", "P", "乙", "P").getString("state"));
		assertEquals(1, count("SELECT COUNT(*) FROM " + tree + " a JOIN " + tree + " b ON b.SYS_PARENTID = a.RWID WHERE a.NAME = '甲' AND b.NAME = '乙'"));
	}

	/** 新增、修改、删除事件：主键由脚本生成，字段取表单值 */
	private List<Object> events() {
		// The key field takes `RWID` from the submitted form. The edit and delete events share it.
		Map<String, Object> key = map("fieldName", "RWID", "fieldType", "param", "fieldVal", "${RWID}");
		// Add generates the key with a UUID script and refuses a negative AGE through its
		// `proofArry` rule.
		return List.of(
				map("MODELE_NAME", "新增", "submitType", "add", "tableId", tbId, "fieldArry", List.of(
						map("fieldName", "RWID", "fieldType", "script", "fieldVal", "java.util.UUID.randomUUID().toString().replace('-', '')"),
						param("NAME"), param("AGE"), param("BIRTHDAY")),
						"proofArry", List.of(map("configFormula", "(AGE as int) < 0", "configFormulaVal", "年龄不能为负数"))),
				map("MODELE_NAME", "修改", "submitType", "edit", "tableId", tbId, "fieldArry", List.of(key, param("NAME"), param("AGE"), param("BIRTHDAY"))),
				map("MODELE_NAME", "删除", "submitType", "del", "tableId", tbId, "fieldArry", List.of(key)));
	}

	private Map<String, Object> param(String field) {
		// Maps a column to the form value of the same name, e.g. AGE to ${AGE}.
		return map("fieldName", field, "fieldType", "param", "fieldVal", "${" + field + "}");
	}

	/** 表头“名称”“年龄”两列；日期值以自定义格式 yyyy-mm-dd 写入 */
	private JSONObject excel(String model, Object... cells) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (Workbook wb = new XSSFWorkbook()) {
			Sheet sheet = wb.createSheet();
			CellStyle date = wb.createCellStyle();
			date.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
			// The loop starts at i = -2 to write the header. Row index i/2+1 gives 0 for the
			// header, then rows 1, 2 and so on, each taking the pair cells[i] and cells[i+1].
			for (int i = -2; i < cells.length; i += 2) {
				Row row = sheet.createRow(i / 2 + 1);
				row.createCell(0).setCellValue(i < 0 ? "名称" : (String) cells[i]);
				// A Date in the second cell is written as a real date with the yyyy-mm-dd style.
				// Any other value is cast to String.
				if (i >= 0 && cells[i + 1] instanceof Date) {
					row.createCell(1).setCellValue((Date) cells[i + 1]);
					row.getCell(1).setCellStyle(date);
				} else {
					row.createCell(1).setCellValue(i < 0 ? "年龄" : (String) cells[i + 1]);
				}
			}
			// The import configuration travels as the comment on the header's first cell.
			Comment comment = sheet.createDrawingPatriarch().createCellComment(wb.getCreationHelper().createClientAnchor());
			comment.setString(wb.getCreationHelper().createRichTextString(model));
			sheet.getRow(0).getCell(0).setCellComment(comment);
			wb.write(out);
		}
		return upload(post("/manager/importdata/excelin"), "d.xlsx", out.toByteArray());
	}

	private String design(Map<String, Object> design) throws Exception {
		ok(json(put("/manager/coremodeldesign/add"), design));
		// The add response is not used for the id. It is read back by OBJCODE, and if several
		// designs share a code the smallest `RWID` wins.
		return jdbc.queryForObject("SELECT RWID FROM CORE_MODEL_DESIGN WHERE OBJCODE = ? ORDER BY RWID LIMIT 1", String.class, design.get("OBJCODE"));
	}

	private String value(String rwid) throws Exception {
		// queryValue takes the bare `RWID` as the request body.
		return call(post("/manager/coremodeldesign/queryValue").content(rwid)).getString("obj");
	}

	private String event(String modelId, String type, String value) throws Exception {
		// Returns the new event's `RWID`, taken as the string in `obj`.
		return ok(json(put("/manager/coremodelevent/add"), map("MODELE_NAME", "事件", "MODELE_MODELDID", modelId, "MODELE_TYPE", type, "MODELE_VALUE", value)))
				.getString("obj");
	}

	private void column(String name, String type, int nullable) throws Exception {
		// Only NAME gets the label 名称; the other columns reuse their codes as labels. Each column
		// is 50 long and not unique.
		ok(json(put("/manager/coretablescolumn/add"), map("MXZD_TABLEID", tbId, "MXZD_BIANH", name, "MXZD_MINGC", "NAME".equals(name) ? "名称" : name,
				"MXZD_ZIDLX", type, "MXZD_ZIDCD", 50, "MXZD_YUNXWK", nullable, "MXZD_SHIFWY", 0)));
	}
}
