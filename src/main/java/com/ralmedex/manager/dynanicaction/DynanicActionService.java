/*
 * Declares a service driven by parameter maps. It resolves an action to a template path plus data,
 * returns a model's JSON by id, and runs generic add, export, remove, modify, confirm, list and
 * check operations along with series, pie and min/max queries. Results come back as RetVo, or
 * RetPageVo for the list.
 */
package com.ralmedex.manager.dynanicaction;

import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;

import java.io.IOException;
import java.util.Map;

/**
 * 动态接口Service
 */
public interface DynanicActionService {


	/**
	 * 显示功能
	 * @param params
	 * @return
	 * @throws IOException
	 */
	public DynaicAction showFunction(Map<String, Object> params) throws IOException;
	
	/**
	 * 根据模板id查询模板json对象
	 * @param modelId
	 * @return
	 * @throws Exception 
	 */
	public String getJsonByModelId(String modelId) throws Exception;
	
	
//*****************************增删改查关键字方法********************************************************************
	

	public RetVo add(Map<String, Object> params) throws Exception;
	
	/**
	 * Like confirm, this declares no checked exception, so implementations cannot throw one.
	 */
	public RetVo export(Map<String, Object> params);
	
	public RetVo remove(Map<String, Object> params) throws Exception;
	
	public RetVo modify(Map<String, Object> params) throws Exception;
	
	public RetVo confirm(Map<String, Object> params);
	
	public RetPageVo findList(Map<String, Object> params) throws Exception;
	
	public RetVo check(Map<String, Object> params) throws Exception;
	
	
	public RetVo executeSeriesDataScript(Map<String, Object> args) throws Exception;
	

	//根据数据库表或sql返回最大值或最小值
	public RetVo findSqlValue(Map<String, Object> args) throws Exception;
	
	//查询pie线图数据
	public RetVo findseriePieData(Map<String, Object> args) throws Exception;
	

}
