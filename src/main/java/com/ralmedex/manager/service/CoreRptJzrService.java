package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreRptJzr;
import com.ralmedex.z1.core.base.BaseService;

public interface CoreRptJzrService extends BaseService<CoreRptJzr> {

    /**
     * Checks whether the objCode is already used; filterRwid is passed so the record's own row
     * can be excluded.
     */
    public boolean existObjCode(String objCode, String filterRwid) throws Exception;

    /**
     * Checks whether the jiZr is already used; filterRwid is passed so the record's own row can
     * be excluded.
     */
    public boolean existJiZr(String jiZr, String filterRwid) throws Exception;

    public CoreRptJzr findRptConfigByJiZr(String jiZr) throws Exception;

    /**
     * Publishes the configuration with the given id.
     */
    public CoreRptJzr publishConfig(String id) throws Exception;
}
