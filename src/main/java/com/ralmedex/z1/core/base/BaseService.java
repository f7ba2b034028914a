/*
 * Generic service contract keyed by String ids. BaseServiceImpl implements it over BaseMapper, and
 * subclasses override the parts they need.
 */
package com.ralmedex.z1.core.base;

import java.util.List;
import java.util.Map;

public interface BaseService<T> {

	T addEntity(T entity) throws Exception;

	int modify(T entity) throws Exception;

	int removeById(String id) throws Exception;

	int removeByIds(List<String> ids) throws Exception;

	List<T> findList(Map<String, Object> params) throws Exception;

	T getEntity(String id) throws Exception;
}
