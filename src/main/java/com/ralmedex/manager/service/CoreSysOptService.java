/*
 * System settings: reads option values by organisation and option id, and reads or removes the
 * theme.
 */
package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreSysOpt;
import com.ralmedex.z1.core.base.BaseService;

import java.util.Map;

/**
 * 系统设置主 service 层
 */
public interface CoreSysOptService extends BaseService<CoreSysOpt> {

    /**
     * 通过rwid获取实体XTYPEC
     */
    public String findbyid(String orgid, String optid);
    
    /**
     * Takes the same orgid and optid pair as findbyid and also returns a String.
     */
    public String findXtypecByRwid(String orgid, String optid);

    /**
     * 获取Theme
     */
    public String findTheme() throws Exception;

    /**
     * 删除Theme
     */
    public void removetheme(Map<String, Object> param) throws Exception;
}
