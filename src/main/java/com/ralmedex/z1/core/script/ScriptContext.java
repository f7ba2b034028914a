/*
 * Helper object handed to scripts that runs a SQL query through the application's JdbcTemplate
 * bean.
 */
package com.ralmedex.z1.core.script;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

import com.ralmedex.z1.core.context.Context;

/**
 * 脚本上下文，在脚本中以变量 cxt 使用
 */
public class ScriptContext {

	/** 执行查询语句，返回结果行 */
	public List<Map<String, Object>> exceSelectSql(String sql) {
		// Each row comes back as a map from column name to value; the SQL runs as given, with no
		// parameters.
		return Context.getInstance().getBean(JdbcTemplate.class).queryForList(sql);
	}
}
