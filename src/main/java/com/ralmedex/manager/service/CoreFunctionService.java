package com.ralmedex.manager.service;

import com.ralmedex.admin.entity.CoreRes;
import com.ralmedex.z1.core.base.BaseService;
import com.ralmedex.z1.core.base.RetVo;

import java.util.List;
import java.util.Map;

/**
* 功能主 service 层
*/
public interface CoreFunctionService extends BaseService<CoreRes> {
	/***
	 * 查询功能列表
	 * @return
	 */
	public List<CoreRes> findFunctionList(Map<String, Object> param) ;

	/***
	 * 按ID批量删除
	 * @param objs
	 */
	public RetVo removeByObjs(List<CoreRes> objs) throws Exception;

	/***
	 * 功能事件配置编辑模态框中获取功能事件配置信息
	 * @param id
	 */
	public CoreRes findFunctionOptions(String id) ;
}
