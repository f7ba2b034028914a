package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.http.MediaType;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralmedex.manager.entity.CoreTables;

/**
 * 首次初始化：空库上由 init/*.json 建出每个模型的表、模型记录和行数据，发出进度消息；之后拒绝再次初始化
 */
@Order(2)
class CoreSystemInitStartTest extends ManagerTestBase {

	@Test
	void startBuildsEveryModelThenRefusesASecondStart() throws Exception {
		JSONObject ret = call(post("/manager/init/start").contentType(MediaType.APPLICATION_JSON).content(jdbcJson()));
		assertEquals("OK", ret.getString("state"), ret.toJSONString());

		Resource[] models = new PathMatchingResourcePatternResolver().getResources("classpath*:init/*.json");
		String msgs = call(get("/manager/init/getinitprocess")).getString("obj");
		// The messages must hold the first step out of that total and the CORE_VERSION step, and
		// must end with the closing message; the whole text is the failure message.
		assertTrue(msgs.contains("'process':1 , 'total':" + models.length + "}") && msgs.contains("处理【CORE_VERSION】模型")
				&& msgs.endsWith("平台初始化运行结束...'}\"]"), msgs);

		for (Resource r : models) {
			CoreTables model = JSON.parseObject(r.getInputStream(), StandardCharsets.UTF_8, CoreTables.class);
			String name = model.getMX_BIANH();
			// Every model gets its table, including CORE_TABLES and its three detail tables.
			assertEquals(1, count("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?", name), name);
			if (name.matches("CORE_TABLES(_COLUMNS|_INDEXS|_LINKS)?")) {
				continue; // 模型表本身只建表
			}
			// The other models must be registered as created (MX_SHIFCJ 1) with as many column,
			// index and data rows as their file lists.
			assertEquals(1, count("SELECT COUNT(*) FROM CORE_TABLES WHERE MX_BIANH = ? AND MX_SHIFCJ = 1", name), name);
			assertEquals(model.getColumns().size(), count("SELECT COUNT(*) FROM CORE_TABLES_COLUMNS WHERE MXZD_TABLEID = ?", model.getRWID()), name);
			assertEquals(model.getIndexs().size(), count("SELECT COUNT(*) FROM CORE_TABLES_INDEXS WHERE MXSY_TABLEID = ?", model.getRWID()), name);
			assertEquals(model.getRows().size(), count("SELECT COUNT(*) FROM " + name), name);
		}
		// The version row seeded by init carries version 1.0.0 and an update time once start has
		// run.
		assertEquals("1.0.0", jdbc.queryForObject("SELECT VER_BANB FROM CORE_VERSION WHERE RWID = 'F10515A126794EE085CFC444043B44F5'"
				+ " AND VER_GENGXSJ IS NOT NULL", String.class));

		assertEquals("true", call(get("/manager/init/checkisinit")).getString("msg"));
		// Once checkisinit answers true, the same start request must be refused with the
		// already-initialised message.
		JSONObject again = call(post("/manager/init/start").contentType(MediaType.APPLICATION_JSON).content(jdbcJson()));
		assertEquals("ERROR", again.getString("state"));
		assertTrue(again.getString("msg").contains("系统已经初始化"), again.getString("msg"));
	}
}
