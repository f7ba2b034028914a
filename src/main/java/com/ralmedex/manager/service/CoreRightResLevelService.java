package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreRightResLevel;
import com.ralmedex.z1.core.base.BaseService;

import java.util.List;
import java.util.Map;

/**
* 数据权限管理主 service 层
*/
public interface CoreRightResLevelService extends BaseService<CoreRightResLevel> {

    /***
     * 添加list
     * @param objs
     */
    public void addEntityList(List<CoreRightResLevel> objs) throws Exception;

    /***
     * 根据数据权限获取权限范围（负责组织条件）
     */
    public String getSqlContion(Map<String, Object> param) throws Exception;
}
