/*
 * Drives the dictionary controller through MockMvc requests and the helpers of ManagerTestBase.
 * Each test calls initSystem and then creates dictionaries with their own codes, together with
 * their detail rows. It checks the list, tree, key-value and code lookups against that data. add,
 * addmx and mx wrap the add, addmx and querymx endpoints. Type "3" dictionaries carry a JSON or
 * SQL script in ZDMX_GUANLBM instead of stored details.
 */
package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 数据字典：字典与明细的增删改查、列表与树、按ID/编码/菜单取明细、脚本字典，以及删除时的检查
 */
class CoreDictionaryControllerTest extends ManagerTestBase {

	private static final String BASE = "/manager/coredictionary/";

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	/**
	 * Returns the new dictionary's RWID from the response obj; script is null for ordinary
	 * dictionaries.
	 */
	private String add(String code, String leix, String script) throws Exception {
		return ok(json(put(BASE + "add"), map("ZDMX_BIANH", code, "ZDMX_MINGC", "字典" + code, "ZDMX_LEIX", leix, "ZDMX_GUANLBM", script)))
				.getJSONObject("obj").getString("RWID");
	}

	/**
	 * Derives the code and value from the name, so "红" gives ZDZ_BIANH "B_红" and ZDZ_ZIDZ "V_红". A
	 * null parentId adds a top-level detail.
	 */
	private JSONObject addmx(String dictId, String name, String parentId) throws Exception {
		return call(json(put(BASE + "addmx"), map("ZDZ_DICTIONARYID", dictId, "ZDZ_MINGC", name, "ZDZ_BIANH", "B_" + name, "ZDZ_ZIDZ", "V_" + name,
				"SYS_PARENTID", parentId))).getJSONObject("obj");
	}

	private JSONArray mx(String dictId) throws Exception {
		return rows(post(BASE + "querymx").param("ZDZ_DICTIONARYID", dictId));
	}

	@Test
	void dictionaryWithThreeDetailsAsListTreeAndLookups() throws Exception {
		String dict = add("T_COLOR", "1", null);
		JSONObject red = addmx(dict, "红", null);
		addmx(dict, "蓝", null);
		JSONObject dark = addmx(dict, "深红", red.getString("RWID"));
		// SYS_PARENTS joins the parent's id and the row's own id with "_".
		assertEquals(red.getString("RWID") + "_" + dark.getString("RWID"), dark.getString("SYS_PARENTS"));
		// The third detail added gets SYS_SORT 2, although it is the first child of its parent.
		assertEquals(2, dark.getIntValue("SYS_SORT"));

		JSONArray list = mx(dict);
		assertEquals(3, list.size());
		// The list is flat: the child 深红 counts as a row, and index 1 holds 蓝, the second detail
		// added.
		assertEquals("蓝", list.getJSONObject(1).getString("ZDZ_MINGC"));
		JSONArray tree = rows(post(BASE + "querymxtree").param("ZDZ_DICTIONARYID", dict));
		// In the tree rows, the first has one child and the second has none.
		assertEquals(1, tree.getJSONObject(0).getIntValue("CHILDCOUNT"));
		assertEquals(0, tree.getJSONObject(1).getIntValue("CHILDCOUNT"));

		// The by-id lookup gives each detail a CODE taken from ZDZ_ZIDZ and a VALUE taken from
		// ZDZ_MINGC.
		JSONArray kv = rows(get(BASE + "querydictionarybyid").param("RWID", dict));
		assertEquals(3, kv.size());
		assertEquals("V_红", kv.getJSONObject(0).getString("CODE"));
		assertEquals("红", kv.getJSONObject(0).getString("VALUE"));
		// Adding KEY narrows the lookup to the single detail with that RWID.
		JSONArray one = rows(get(BASE + "querydictionarybyid").param("RWID", dict).param("KEY", dark.getString("RWID")));
		assertEquals("深红", one.getJSONObject(0).getString("VALUE"));
		assertEquals(1, one.size());
		// Looking up by dictionary code finds the same three details.
		assertEquals(3, rows(get(BASE + "querydictionarymxlist").param("code", "T_COLOR")).size());

		// The modify calls send only RWID and the changed field.
		call(json(post(BASE + "modify"), map("RWID", dict, "ZDMX_MINGC", "颜色")));
		call(json(post(BASE + "modifymx"), map("RWID", red.getString("RWID"), "ZDZ_MINGC", "大红")));
		// keyvalue matches the dictionary code, which the rename leaves unchanged.
		assertEquals("颜色", rows(post(BASE + "query").param("keyvalue", "T_COLOR")).getJSONObject(0).getString("ZDMX_MINGC"));
		assertEquals("大红", mx(dict).getJSONObject(0).getString("ZDZ_MINGC"));
	}

	@Test
	void removeIsRefusedWhileDetailsOrChildrenExist() throws Exception {
		String dict = add("T_REMOVE", "1", null);
		String parent = addmx(dict, "父", null).getString("RWID");
		String child = addmx(dict, "子", parent).getString("RWID");

		// A detail with children cannot be removed, nor can a dictionary that still has details;
		// both refusals leave the two rows in place.
		assertEquals("字典明细【父】中包含子节点，请先删除子节点", refused(json(delete(BASE + "removemx"), map("id", parent))));
		assertEquals("字典项【字典T_REMOVE】中包含有字典明细，无法删除", refused(json(delete(BASE + "remove"), map("id", dict))));
		assertEquals(2, mx(dict).size());

		// The child must go first, then the parent, and only then the dictionary itself.
		call(json(delete(BASE + "removemx"), map("id", child)));
		call(json(delete(BASE + "removemx"), map("id", parent)));
		ok(json(delete(BASE + "remove"), map("id", dict)));
		assertEquals(0, rows(post(BASE + "query").param("keyvalue", "T_REMOVE")).size());
	}

	@Test
	void detailOfAnUnknownDictionaryIsRefused() {
		// Adding a detail to an unknown dictionary id is refused with a message.
		assertEquals("无法获取字典项信息", refused(json(put(BASE + "addmx"), map("ZDZ_DICTIONARYID", "NO_SUCH", "ZDZ_MINGC", "x"))));
	}

	@Test
	void scriptDictionariesAnswerFromTheirScript() throws Exception {
		// A JSON script supplies the rows directly, and its ZDZ_MINGC becomes the VALUE in the
		// lookup.
		String byJson = add("T_SCRIPT_JSON", "3", "[{\"RWID\":\"J1\",\"ZDZ_MINGC\":\"甲\",\"ZDZ_ZIDZ\":\"1\"}]");
		assertEquals("甲", rows(get(BASE + "querydictionarybyid").param("RWID", byJson)).getJSONObject(0).getString("VALUE"));

		// An SQL script is run and its aliased columns become detail fields. Here it selects the
		// dictionary's own row, so ZDZ_MINGC is the dictionary's name.
		String bySql = add("T_SCRIPT_SQL", "3", "SELECT ZDMX_BIANH AS ZDZ_BIANH, ZDMX_MINGC AS ZDZ_MINGC FROM CORE_DICTIONARY WHERE ZDMX_BIANH = 'T_SCRIPT_SQL'");
		JSONArray rows = rows(post(BASE + "querymxtree").param("ZDZ_DICTIONARYID", bySql));
		assertEquals("字典T_SCRIPT_SQL", rows.getJSONObject(0).getString("ZDZ_MINGC"));
		// The lookup by code also answers from the script.
		assertEquals("T_SCRIPT_SQL", rows(get(BASE + "querydictionarymxlist").param("code", "T_SCRIPT_SQL"))
				.getJSONObject(0).getString("ZDZ_BIANH"));
	}

	@Test
	void menuDictionaryAnswersTheHomepageModuleTypes() throws Exception {
		JSONArray menu = rows(get(BASE + "querymenudictionary"));
		// The menu dictionary returns three entries in a fixed order; the first is identified by
		// its KEY.
		assertEquals(3, menu.size());
		assertEquals("4C5CE7CCD7124C448A82E65B965B36CC", menu.getJSONObject(0).getString("KEY"));
	}
}
