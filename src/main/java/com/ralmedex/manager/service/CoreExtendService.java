/*
 * Manages plugins held as CORE_PLUGIN records: it installs, uninstalls or loads one by uid, and
 * adds plugins from files.
 */
package com.ralmedex.manager.service;

import com.ralmedex.z1.core.base.BaseService;
import com.ralmedex.z1.core.plugs.entity.CORE_PLUGIN;

import java.io.File;

/**
 *扩展管理 service 层
 */
public interface CoreExtendService extends BaseService<CORE_PLUGIN> {

    /***
     * 安装扩展
     */
    public void install(String uid) throws Exception;

    /***
     * 卸载扩展
     */
    public void unInstall(String uid) throws Exception;

    /***
     * 通过ID获取实体
     */
    public CORE_PLUGIN getPlugById(String uid) throws Exception;
    
    /**
     * Takes a File rather than a uid.
     */
    public void addPlugin(File file) throws Exception;
    
    public void addPluginPacket(File file) throws Exception;
}
