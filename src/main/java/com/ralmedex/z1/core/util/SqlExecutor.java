/*
 * Runs named-parameter SQL through Spring's NamedParameterJdbcTemplate, converting any parameter
 * object with toSource. A null binds nothing, a Map binds by key, and any other object binds by
 * bean property. select returns rows as ordered LinkedHashMaps built by ROW_MAPPER, and selectList
 * returns Spring's own row maps.
 */
package com.ralmedex.z1.core.util;

import java.sql.ResultSetMetaData;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.EmptySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.stereotype.Component;

/**
 * 执行动态 SQL（命名参数 :name），参数为 Map 或 JavaBean
 */
@Component
public class SqlExecutor {

	/** 行转为按列顺序的 LinkedHashMap，键为列标签 */
	private static final RowMapper<LinkedHashMap<String, Object>> ROW_MAPPER = (rs, rowNum) -> {
		ResultSetMetaData md = rs.getMetaData();
		LinkedHashMap<String, Object> row = new LinkedHashMap<>(md.getColumnCount());
		for (int i = 1; i <= md.getColumnCount(); i++) {
			// lookupColumnName prefers the column label, so an alias such as AS NAME becomes the
			// key. A repeated label overwrites the earlier value in the same row.
			row.put(JdbcUtils.lookupColumnName(md, i), JdbcUtils.getResultSetValue(rs, i));
		}
		return row;
	};

	private final NamedParameterJdbcTemplate jdbcTemplate;

	public SqlExecutor(NamedParameterJdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/** 查询，params 可为 null */
	public List<LinkedHashMap<String, Object>> select(String sql, Map<String, ?> params) {
		return jdbcTemplate.query(sql, toSource(params), ROW_MAPPER);
	}

	/** 查询，返回行列表（List&lt;Map&gt;） */
	public List<Map<String, Object>> selectList(String sql, Map<String, Object> params) {
		// Each row here is Spring's column map, whose keys match case-insensitively, unlike the
		// plain LinkedHashMap returned by select.
		return jdbcTemplate.queryForList(sql, toSource(params));
	}

	/** 执行增删改，返回影响行数 */
	public int execSql(String sql, Object params) {
		return jdbcTemplate.update(sql, toSource(params));
	}

	/** 批量执行，返回影响行数之和 */
	public int execSqlBatch(String sql, Map<String, ?>[] batch) {
		int count = 0;
		// Drivers may report -2 (SUCCESS_NO_INFO) when a statement's count is unknown. Negative
		// counts add 0, so counts {1, -2, 3} give 4.
		for (int n : jdbcTemplate.batchUpdate(sql, batch)) {
			count += n > 0 ? n : 0;
		}
		return count;
	}

	@SuppressWarnings("unchecked")
	private static SqlParameterSource toSource(Object params) {
		if (params == null) {
			return EmptySqlParameterSource.INSTANCE;
		}
		// Any Map is treated as String-keyed. For other objects, bean getters supply the values
		// for matching :name parameters.
		return params instanceof Map ? new MapSqlParameterSource((Map<String, ?>) params)
				: new BeanPropertySqlParameterSource(params);
	}
}
