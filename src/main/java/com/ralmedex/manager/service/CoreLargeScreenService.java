/*
 * Manages large-screen designs: it looks them up by id or objcode, checks for duplicate objcodes,
 * and reads and writes screen content by id.
 */
package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreLargeScreen;
import com.ralmedex.z1.core.base.BaseService;

import java.util.Map;

/**
* 大屏设计主 service 层
*/
public interface CoreLargeScreenService extends BaseService<CoreLargeScreen> {
    
    /**
  	 * 通过ID获取实体
     * 通过objcode获取实体
  	 */
  	public CoreLargeScreen findEntityById(String id) throws Exception;  	
  	/**
  	 * Keys the lookup on objcode instead of id; both finders may throw any Exception.
  	 */
  	public CoreLargeScreen findEntityByObjcode(String objcode) throws Exception;

    /**
     * 判断objcode是否存在重复
     */
    public boolean existObjcode(String objcode, String currObjId) throws Exception;

    /***
     * 通过ID获取大屏内容
     */
    public String findLargeScreenContentById(String id) throws Exception;

    /***
     * 通过ID修改大屏内容
     */
    public int modifyLargeScreenContentById(Map<String, Object> param) throws Exception;
}
