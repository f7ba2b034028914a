/*
 * Covers the data model designer end to end: models, columns, indexes and links are edited through
 * the REST endpoints, and each change is checked in both the model tables and information_schema.
 * The design helper builds a fresh table under a random name() with three columns and one index.
 * toDb pushes a model to the database, since edits reach the live schema only through modifytodb
 * or syncmodle. Other tests cover export and import of a model with its rows, lookups, and the
 * refusals for duplicates and protected columns. Further refusals guard a table that holds data.
 */
package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralmedex.z1.core.util.UtilServiceImpl;

/**
 * 数据模型设计：表、字段、索引、关联的维护，同步到数据库，模型导出导入，以及删除、改名、重名的校验
 */
class CoreTablesControllerTest extends ManagerTestBase {

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	@Test
	void pageOpens() throws Exception {
		perform(get("/manager/coretables/")).andExpect(view().name("manager/coretables/main_coretables"));
	}

	@Test
	void designedTableIsCreatedThenAlteredInTheDatabase() throws Exception {
		String name = name(), tbId = design(name);
		assertEquals(9 + 3, rows(get("/manager/coretablescolumn/query?MXZD_TABLEID=" + tbId)).size()); // 默认字段 + 3 个
		// Design edits stay in the model until modifytodb; after it every column record must be
		// marked created (MXZD_SHIFCJ 1).
		toDb(tbId);
		assertEquals(3, count("SELECT COUNT(*) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?"
				+ " AND COLUMN_NAME IN ('CODE', 'AMOUNT', 'NOTE')", name));
		// The index design made is named IDX_ plus the table name and covers CODE.
		assertEquals("CODE", jdbc.queryForObject("SELECT COLUMN_NAME FROM information_schema.STATISTICS WHERE TABLE_SCHEMA = DATABASE()"
				+ " AND TABLE_NAME = ? AND INDEX_NAME = ?", String.class, name, "IDX_" + name));
		assertEquals(0, count("SELECT COUNT(*) FROM CORE_TABLES_COLUMNS WHERE MXZD_TABLEID = ? AND MXZD_SHIFCJ <> 1", tbId));

		// A column added after the sync appears in the database only after another toDb.
		column(tbId, "EXTRA", "INTEGER");
		toDb(tbId);
		assertEquals(1, columnCount(name, "EXTRA"));

		// Changing length and caption of CODE through the column endpoint alters the live column:
		// length 100 and comment 代码.
		JSONObject code = column(tbId, "CODE");
		code.put("MXZD_ZIDCD", 100);
		code.put("MXZD_MINGC", "代码");
		ok(json(post("/manager/coretablescolumn/modify"), code));
		assertEquals("100 代码", jdbc.queryForObject("SELECT CONCAT(CHARACTER_MAXIMUM_LENGTH, ' ', COLUMN_COMMENT) FROM information_schema.COLUMNS"
				+ " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? AND COLUMN_NAME = 'CODE'", String.class, name));

		// Renaming the model's caption updates the live table comment.
		JSONObject table = table(tbId);
		table.put("MX_MINGC", "改名");
		call(json(post("/manager/coretables/modify"), table));
		assertEquals("改名", jdbc.queryForObject("SELECT TABLE_COMMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE()"
				+ " AND TABLE_NAME = ?", String.class, name));

		// For the table id and CODE's record id, bTable and bColumn answer 1 as both exist, and
		// recordCount 0 as the table has no rows.
		JSONObject detail = call(get("/manager/coretables/querytabledetail").param("MXZD_TABLEID", tbId).param("RWID", code.getString("RWID")))
				.getJSONObject("obj");
		assertEquals("1 1 0", detail.getString("bTable") + " " + detail.getString("bColumn") + " " + detail.getString("recordCount"));
	}

	@Test
	void syncModleAppliesEveryModelPastABrokenOne() throws Exception {
		// This model's second index names a column NOPE that does not exist, so it cannot be
		// applied. syncmodle must still go on to the later model and add LATER. The broken model
		// is removed at the end.
		String broken = design(name());
		call(json(put("/manager/coretablesindex/add"), map("MXSY_TABLEID", broken, "MXSY_ZIDLB", "NOPE", "MXSY_SHIFWY", 0)));
		String name = name(), tbId = design(name);
		toDb(tbId);
		column(tbId, "LATER", "DATE");
		ok(get("/manager/coretables/syncmodle"));
		assertEquals(1, columnCount(name, "LATER"));
		call(json(delete("/manager/coretables/remove"), map("id", broken)));
	}

	@Test
	void indexesAndLinksFollowTheModel() throws Exception {
		String name = name(), tbId = design(name);
		// design made exactly one index, so the first row is it.
		JSONObject index = rows(get("/manager/coretablesindex/query?MXSY_TABLEID=" + tbId)).getJSONObject(0);
		// Widening the index to two columns gives two STATISTICS rows for its name after the sync.
		index.put("MXSY_ZIDLB", "CODE,AMOUNT");
		call(json(post("/manager/coretablesindex/modify"), index));
		toDb(tbId);
		assertEquals(2, count("SELECT COUNT(*) FROM information_schema.STATISTICS WHERE TABLE_SCHEMA = DATABASE() AND INDEX_NAME = ?", "IDX_" + name));

		// Added without MXSY_BIANH, the index gets a generated code starting with IDX_.
		JSONObject added = call(json(put("/manager/coretablesindex/add"), map("MXSY_TABLEID", tbId, "MXSY_ZIDLB", "AMOUNT", "MXSY_SHIFWY", 0)))
				.getJSONObject("obj");
		assertTrue(added.getString("MXSY_BIANH").startsWith("IDX_"));
		// Removing the first index drops it from the database too, leaving only the added one in
		// the model.
		call(json(delete("/manager/coretablesindex/remove"), map("id", index.getString("RWID"))));
		assertEquals(0, count("SELECT COUNT(*) FROM information_schema.STATISTICS WHERE TABLE_SCHEMA = DATABASE() AND INDEX_NAME = ?", "IDX_" + name));
		assertEquals(1, rows(get("/manager/coretablesindex/query?MXSY_TABLEID=" + tbId)).size());

		String child = name(), childId = design(child);
		// The child table gets PARENT_ID and a link to the parent's RWID; after its sync, FK_ plus
		// the child name must be a foreign key referencing the parent.
		column(childId, "PARENT_ID", "STRING(X)");
		JSONObject link = call(json(put("/manager/coretableslink/add"), map("MXYS_TABLEID", childId, "MXYS_BIANH", "FK_" + child, "MXYS_XUYGLZD", "PARENT_ID",
				"MXYS_GUANLB", name, "MXYS_GUANLBZD", "RWID", "MXYS_GUANLBLX", 0))).getJSONObject("obj");
		toDb(childId);
		assertEquals(name, jdbc.queryForObject("SELECT REFERENCED_TABLE_NAME FROM information_schema.REFERENTIAL_CONSTRAINTS"
				+ " WHERE CONSTRAINT_SCHEMA = DATABASE() AND CONSTRAINT_NAME = ?", String.class, "FK_" + child));
		// Changing the link type to 1 is stored and read back; removing the link empties the
		// child's link list.
		link.put("MXYS_GUANLBLX", 1);
		call(json(post("/manager/coretableslink/modify"), link));
		assertEquals(1, rows(get("/manager/coretableslink/query?MXYS_TABLEID=" + childId)).getJSONObject(0).getIntValue("MXYS_GUANLBLX"));
		call(json(delete("/manager/coretableslink/remove"), map("id", link.getString("RWID"))));
		assertEquals(0, rows(get("/manager/coretableslink/query?MXYS_TABLEID=" + childId)).size());
	}

	@Test
	void exportedModelWithItsRowsComesBackAfterRemoval() throws Exception {
		String name = name(), tbId = design(name);
		// Export is refused until the table exists in the database.
		assertEquals("表结构未同步，请先同步表结构", call(export(tbId)).getString("msg"));
		toDb(tbId);
		// One row with a TEXT value and a fixed create time lets the test check that row data
		// survives export and import.
		jdbc.update("INSERT INTO " + name + " (RWID, CODE, NOTE, SYS_CREATETIME) VALUES ('R1', 'A', ?, '2020-01-02 15:04:05')", "大字段内容");
		byte[] zip = perform(export(tbId)).andReturn().getResponse().getContentAsByteArray();
		assertTrue(entries(zip).contains(name + ".json"), entries(zip).toString());
		// The row is deleted because removal is refused for a table holding data, as
		// aTableHoldingDataKeepsItsNameAndColumns shows.
		jdbc.update("DELETE FROM " + name);

		call(json(delete("/manager/coretables/remove"), map("id", tbId)));
		assertEquals(0, count("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?", name));
		assertEquals(0, count("SELECT COUNT(*) FROM CORE_TABLES_COLUMNS WHERE MXZD_TABLEID = ?", tbId));

		// The import brings back the model record and all 12 columns under the same RWID, and
		// restores the row with its code, create time and TEXT value. It reads a copy of the
		// export whose first row states SYS_MODIFYTIME as null.
		assertEquals("OK", upload(post("/manager/coretables/importmodel"), "model.zip", withNullModifyTime(zip, name + ".json")).getString("state"));
		assertEquals(name, table(tbId).getString("MX_BIANH"));
		assertEquals(12, rows(get("/manager/coretablescolumn/query?MXZD_TABLEID=" + tbId)).size());
		assertEquals("A 2020-01-02 15:04:05", jdbc.queryForObject("SELECT CONCAT(CODE, ' ', SYS_CREATETIME) FROM " + name, String.class));
		assertTrue(jdbc.queryForObject("SELECT NOTE FROM " + name, String.class).startsWith("大字段内容")); // 大字段经文件导出导入

		// Exporting all models includes the new one and the CORE_DICTIONARY model.
		byte[] all = perform(get("/manager/coretables/exportallmodel").header("User-Agent", "Mozilla/5.0")).andReturn().getResponse().getContentAsByteArray();
		assertTrue(entries(all).contains(name + ".json") && entries(all).contains("CORE_DICTIONARY.json"), entries(all).toString());
	}

	@Test
	void lookupsAnswerTheModel() throws Exception {
		String a = name(), aId = design(a), bId = design(name());
		// queryext takes several RWIDs joined by commas.
		assertEquals(2, rows(post("/manager/coretables/queryext").param("RWID", aId + "," + bId)).size());
		assertEquals(a, rows(get("/manager/coretables/query").param("MX_BIANH", a)).getJSONObject(0).getString("MX_BIANH"));
		// 12 is the 9 default columns plus the 3 from design; the filter-pk list leaves out the
		// key, giving 11.
		assertEquals(12, rows(get("/manager/coretablescolumn/querycolumnkeyvalueslist").param("MXZD_TABLEID", aId)).size());
		assertEquals(11, rows(get("/manager/coretablescolumn/findcolumnkeyvaluesfilterpklist").param("MXZD_TABLEID", aId)).size());
		assertEquals(12, rows(post("/manager/coretablescolumn/querycolumnsbytableid").param("tableid", aId)).size());
		String types = "/manager/coretablescolumn/queryfielddatatypeList?RWID=CD823A8C5E4341EC8DD8298A20D4CFCB";
		// The field type list for this fixed RWID includes PK unless bFilterPK=1 is sent.
		assertTrue(call(get(types)).getString("obj").contains("\"PK\""));
		assertFalse(call(get(types + "&bFilterPK=1")).getString("obj").contains("\"PK\""));
	}

	@Test
	void duplicateNamesAreRefused() throws Exception {
		String name = name(), tbId = design(name);
		// Table codes clash regardless of case: the lower-case spelling of an existing code is
		// refused, and the message shows the code as sent.
		assertEquals("表【" + name.toLowerCase() + "】已存在", refused(json(put("/manager/coretables/add"), map("MX_BIANH", name.toLowerCase(), "MX_ZHUJZD", "RWID", "MX_BIAOLX", 0))));
		assertEquals("表名已存在", call(json(post("/manager/coretables/querytablenameexists"), map("MX_BIANH", name))).getString("msg"));
		// Even with the table's own RWID, the name check answers ERROR.
		assertEquals("ERROR", call(json(post("/manager/coretables/querytablenameexists"), map("MX_BIANH", name, "RWID", tbId))).getString("state"));

		// Adding a second CODE column is refused, while the name check for lower-case code passes
		// with ok.
		assertEquals("字段【CODE】已存在", refused(json(put("/manager/coretablescolumn/add"), map("MXZD_TABLEID", tbId, "MXZD_BIANH", "CODE", "MXZD_ZIDLX", "INTEGER"))));
		ok(json(post("/manager/coretablescolumn/querycolumnnameexists"), map("MXZD_TABLEID", tbId, "MXZD_BIANH", "code")));
	}

	@Test
	void keyAndSystemColumnsAreProtected() throws Exception {
		String tbId = design(name());
		JSONObject key = column(tbId, "RWID"), sys = column(tbId, "SYS_CREATOR");
		// The key column and system columns can be neither removed nor modified, so the count
		// stays at 12.
		assertEquals("选择的字段中包含主键字段【RWID】，不可删除", refused(json(delete("/manager/coretablescolumn/remove"), map("id", key.getString("RWID")))));
		assertEquals("选择的字段中包含系统字段【SYS_CREATOR】，不可删除", refused(json(delete("/manager/coretablescolumn/remove"), map("id", sys.getString("RWID")))));
		assertEquals("无法修改主键字段", refused(json(post("/manager/coretablescolumn/modify"), key)));
		assertEquals("无法修改系统字段", refused(json(post("/manager/coretablescolumn/modify"), sys)));
		assertEquals(12, rows(get("/manager/coretablescolumn/query?MXZD_TABLEID=" + tbId)).size());
	}

	@Test
	void aTableHoldingDataKeepsItsNameAndColumns() throws Exception {
		String name = name(), tbId = design(name);
		toDb(tbId);
		// One row makes the table hold data. That blocks removing the table and dropping or
		// renaming a column, and it blocks changing the table code; the live CODE column stays.
		jdbc.update("INSERT INTO " + name + " (RWID, CODE) VALUES ('R1', 'A')");

		assertEquals("表[" + name + "]存在数据,无法删除", refused(json(delete("/manager/coretables/remove"), map("id", tbId))));
		JSONObject code = column(tbId, "CODE");
		assertEquals("表【" + name + "】存在数据,无法删除字段【CODE】", refused(json(delete("/manager/coretablescolumn/remove"), map("id", code.getString("RWID")))));
		code.put("MXZD_BIANH", "CODE2");
		assertEquals("表【" + name + "】中存在数据，不允许对列【CODE】重命名", refused(json(post("/manager/coretablescolumn/modify"), code)));
		JSONObject table = table(tbId);
		table.put("MX_BIANH", name + "X");
		assertEquals("表【" + table.getString("MX_MINGC") + "】存在数据,无法修改表编号", refused(json(post("/manager/coretables/modify"), table)));
		assertEquals(1, columnCount(name, "CODE"));

		// Once the table is empty, removing a column also drops it from the database.
		jdbc.update("DELETE FROM " + name);
		call(json(delete("/manager/coretablescolumn/remove"), map("id", column(tbId, "NOTE").getString("RWID"))));
		assertEquals(0, columnCount(name, "NOTE"));
	}

	/** 新表：默认字段 + CODE、AMOUNT、NOTE 三个字段和 CODE 上的索引 IDX_&lt;表名&gt;，返回表 RWID */
	private String design(String name) throws Exception {
		// The model starts with MX_SHIFCJ 0; CoreSystemInitStartTest counts models in the database
		// by MX_SHIFCJ 1.
		String tbId = call(json(put("/manager/coretables/add"), map("MX_BIANH", name, "MX_MINGC", "测试表", "MX_ZHUJZD", "RWID", "MX_BIAOLX", 0,
				"MX_SHIFCJ", 0))).getJSONObject("obj").getString("RWID");
		// With the 9 default columns, these three give the 12 that several tests expect.
		column(tbId, "CODE", "STRING(X)");
		column(tbId, "AMOUNT", "FLOAT(X)");
		column(tbId, "NOTE", "TEXT");
		call(json(put("/manager/coretablesindex/add"), map("MXSY_TABLEID", tbId, "MXSY_BIANH", "IDX_" + name, "MXSY_ZIDLB", "CODE", "MXSY_SHIFWY", 0)));
		return tbId;
	}

	private void column(String tbId, String name, String type) throws Exception {
		// Every added column gets length 50, scale 2, MXZD_YUNXWK 1, MXZD_SHIFWY 0, MXZD_SHIFCJ 0
		// and sort 10; ok requires the add to succeed.
		ok(json(put("/manager/coretablescolumn/add"), map("MXZD_TABLEID", tbId, "MXZD_BIANH", name, "MXZD_MINGC", name,
				"MXZD_ZIDLX", type, "MXZD_ZIDCD", 50, "MXZD_XIAOSJD", 2, "MXZD_YUNXWK", 1, "MXZD_SHIFWY", 0, "MXZD_SHIFCJ", 0, "SYS_SORT", 10)));
	}

	private JSONObject column(String tbId, String name) throws Exception {
		// Scans the model's columns for the given code; if none matches, the test fails with that
		// name.
		JSONArray cols = rows(get("/manager/coretablescolumn/query?MXZD_TABLEID=" + tbId));
		for (int i = 0; i < cols.size(); i++) {
			if (name.equals(cols.getJSONObject(i).getString("MXZD_BIANH"))) {
				return cols.getJSONObject(i);
			}
		}
		throw new AssertionError(name);
	}

	private void toDb(String tbId) throws Exception {
		ok(json(post("/manager/coretables/modifytodb"), map("tbid", tbId)));
	}

	private JSONObject table(String tbId) throws Exception {
		return rows(get("/manager/coretables/query").param("RWID", tbId)).getJSONObject(0);
	}

	private static MockHttpServletRequestBuilder export(String tbId) {
		// tbids is a JSON array of objects holding the RWID, and a browser User-Agent header goes
		// with the export.
		return post("/manager/coretables/exportmodel").header("User-Agent", "Mozilla/5.0").param("tbids", "[{\"RWID\":\"" + tbId + "\"}]");
	}

	private static List<String> entries(byte[] zip) throws Exception {
		List<String> names = new ArrayList<>();
		// Lists the entry names of a zip held in memory.
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				names.add(e.getName());
			}
		}
		return names;
	}

	/** 模型文件的行写明 "SYS_MODIFYTIME":null（日期列的空值） */
	private static byte[] withNullModifyTime(byte[] zip, String modelFile) throws Exception {
		// Copies every entry unchanged, except that in the model file SYS_MODIFYTIME:null is put
		// first in the row where the rows array opens.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip)); ZipOutputStream z = new ZipOutputStream(out)) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				byte[] b = in.readAllBytes();
				z.putNextEntry(new ZipEntry(e.getName()));
				z.write(modelFile.equals(e.getName()) ? new String(b, StandardCharsets.UTF_8)
						.replace("\"rows\":[{", "\"rows\":[{\"SYS_MODIFYTIME\":null,").getBytes(StandardCharsets.UTF_8) : b);
			}
		}
		return out.toByteArray();
	}

	private int columnCount(String table, String column) {
		return count("SELECT COUNT(*) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? AND COLUMN_NAME = ?", table, column);
	}

	private static String name() {
		// A random upper-case name with the T4_ prefix keeps tables from separate tests and runs
		// apart.
		return "T4_" + UtilServiceImpl.getUUID16().toUpperCase();
	}
}
