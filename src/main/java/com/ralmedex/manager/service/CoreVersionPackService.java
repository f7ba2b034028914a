package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreVersionPack;
import com.ralmedex.z1.core.base.BaseService;

import java.util.List;
import java.util.Map;

/**
 * 版本包主 service 层
 */
public interface CoreVersionPackService extends BaseService<CoreVersionPack> {

    /**
     * 读目录树
     * @param rwid 版本包RWID
     * @param type 为 selected 时只列已选文件
     * @return
     */
    public List<Map<String, Object>> readDirTree(String rwid,String type) throws Exception;

    /**
     * 读目录树过滤变更用
     * @param rwid
     * @param type
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> readDirTreeWithFilters(String rwid, String type) throws Exception;

    /**
     * 读版本JSON文件json对象
     */
    public Map<String, Object> findVersionPackJson(String rwid, String readonly) throws Exception;

    /**
     * 复制版本包文件
     */
    public void copyPackFiles(CoreVersionPack coreVersionPack, String contextRealPath) throws Exception;

    /**
     * 压缩打包版本包
     */
    public void zipVersionPack(CoreVersionPack coreVersionPack) throws Exception;

    /**
     * 查询版本包日志
     */
    public String findVersionPackLog(String rwid) throws Exception;
}
