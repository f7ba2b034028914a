package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreDictionary;
import com.ralmedex.manager.entity.CoreDictionarymx;
import com.ralmedex.z1.core.base.BaseKeyValue;
import com.ralmedex.z1.core.base.BaseService;

import java.util.List;
import java.util.Map;

/**
* 数据字典主 service 层
*/
public interface CoreDictionaryService extends BaseService<CoreDictionary> {

	/***
	 * 获取数据字典接口
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public List<BaseKeyValue> getDictionary(Map<String, Object> param) throws Exception;

	/***
	 * 获取数据字典接口
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public List<CoreDictionarymx> findDictionaryMX(Map<String, Object> param) throws Exception;

	/***
	 * 获取数据字典接口
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public List<CoreDictionarymx> findDictionaryMXByCode(String code) throws Exception;

	/***
	 * 获取菜单对应数据字典
	 * @return
	 */
	public List<BaseKeyValue> getMenuDictionary();
}
