package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreDictionarymx;
import com.ralmedex.z1.core.base.BaseService;

import java.util.List;
import java.util.Map;

/**
* 数据字典明细 service 层
*/
public interface CoreDictionarymxService extends BaseService<CoreDictionarymx> {

	/***
	 * 删除字典明细
	 * @param dictionaryId
	 * @return
	 */
	public int removeByDictionaryId(String dictionaryId);

	/***
	 * 查询字典下的数据项个数
	 * @param params
	 */
	public Long getDictionarymxTotalByDictionaryId(Map<String, Object> params) throws Exception;

	/***
	 * 树形表格
	 * @param param
	 */
	public List<CoreDictionarymx> findListTree(Map<String, Object> param) throws Exception;

	/***
	 * 获取渲染所需数据
	 * @param scriptString 脚本
	 */
	public List<CoreDictionarymx> findScriptData(String scriptString) throws Exception;
}
