/*
 * Contract for the resource tree, implemented by CoreResServiceImpl: listing menus and systems,
 * and adding, updating or removing nodes.
 */
package com.ralmedex.admin.service;

import java.util.Map;

import com.ralmedex.admin.entity.CoreRes;

public interface CoreResService {

	/** 单位（orgid）的菜单树 */
	Object findMenuData(Map<String, Object> params);

	/** 全部系统 */
	Object findSystem() throws Exception;

	CoreRes addEntity(CoreRes res) throws Exception;

	int modify(CoreRes res) throws Exception;

	/**
	 * Takes the whole entity but reads only its RWID.
	 */
	int removeById(CoreRes res) throws Exception;
}
