/*
 * Manages portal designs: it finds them by id or objcode, checks objcode duplicates against the
 * current object's id, reads and writes content by id, resolves the current user's homepage id,
 * lists modules and clones a design.
 */
package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreHomepageDesign;
import com.ralmedex.z1.core.base.BaseService;
import com.ralmedex.z1.core.base.RetVo;

import java.util.Map;

/**
 * 门户设计主 service 层
 */
public interface CoreHomepageDesignService extends BaseService<CoreHomepageDesign> {

    /**
     * 通过ID获取实体
     */
    public CoreHomepageDesign findEntityById(String id) throws Exception;

    /**
     * 通过objcode获取实体
     */
    public CoreHomepageDesign findEntityByObjcode(String objcode) throws Exception;

    /**
     * 判断objcode是否存在重复
     */
    public boolean existObjcode(String objcode, String currObjId) throws Exception;

    /***
     * 通过ID获取门户内容
     */
    public String findHomepageContentById(String id) throws Exception;

    /***
     * 通过ID修改门户内容
     */
    public int modifyHomepageContentById(Map<String, Object> param) throws Exception;

    /***
     * 获取门户内容
     */
    public String getCurrentUserHomepageId(String optHomepageScriptId) throws Exception;

    /***
     * 获取门户模块
     */
    public RetVo getHomepageModules() throws Exception;

    /**
     * Receives one CoreHomepageDesign and returns another of the same type; it may throw any
     * Exception.
     */
    public CoreHomepageDesign cloneHomepageDesignEntity(CoreHomepageDesign entity) throws Exception;
}
