/*
 * A Spring @Repository data-access interface for generic insert, delete and update calls that take
 * a parameter map and may throw SQLException. It also has two list queries and a no-argument
 * execute.
 */
package com.ralmedex.manager.dynanicaction.mapper;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 动态接口Mapper
 */
@Repository
public interface DynanicActionMapper {

	void add(Map<String, Object> paramMap) throws SQLException;
	
	void delete(Map<String, Object> paramMap) throws SQLException;
	
	void update(Map<String, Object> paramMap) throws SQLException;
	
	void execute();
	
	List<Object> selectList(Map<String, Object> paramMap);
	List<Object> selectObjList(Map<String, Object> paramMap);
	
}
