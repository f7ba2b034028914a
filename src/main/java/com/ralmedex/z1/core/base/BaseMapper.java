/*
 * Generic CRUD contract extended by entity mappers such as CoreResMapper. The SQL lives in each
 * entity's XML, and every key is a String.
 */
package com.ralmedex.z1.core.base;

import java.util.List;
import java.util.Map;

/**
 * 通用Mapper，各实体的XML实现这些语句
 */
public interface BaseMapper<T> {

	T selectByPrimaryKey(String id);

	int insert(T entity);

	int insertSelective(T entity);

	int updateByPrimaryKeySelective(T entity);

	int deleteByPrimaryKey(String id);

	List<T> selectAll();

	List<T> selectList(Map<String, Object> params);
}
