package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreRptJzr;
import com.ralmedex.z1.core.base.BaseService;

public interface CoreRptJzrService extends BaseService<CoreRptJzr> {

    /**
     * Checks whether the objCode is already used; the old objCode is passed so the record's own
     * current value can be excluded.
     */
    public boolean existObjCode(String jiZr, String oldObjCode) throws Exception;

    /**
     * Checks whether the jiZr is already used; the old jiZr is passed so the record's own current
     * value can be excluded.
     */
    public boolean existJiZr(String jiZr, String oldJiZr) throws Exception;

    public CoreRptJzr findRptConfigByJiZr(String jiZr) throws Exception;

    /**
     * Publishes the configuration with the given id.
     */
    public CoreRptJzr publishConfig(String id) throws Exception;
}
