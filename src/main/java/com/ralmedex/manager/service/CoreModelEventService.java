package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreModelEvent;
import com.ralmedex.z1.core.base.BaseService;
import com.ralmedex.z1.core.base.RetVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 模型事件主 service 层
 */
public interface CoreModelEventService extends BaseService<CoreModelEvent> {

    /**
     * 通过id删除实体
     */
    public void removeById(CoreModelEvent obj) throws Exception;

    /**
     * 删除数据集合通过entityCode ,entityId
     */
    public void removeByList(ArrayList<CoreModelEvent> objs) throws Exception;

    /***
     * 过滤条件中用到
     * @param param
     */
    public RetVo findSqlC(Map<String, Object> param) throws Exception;

    /***
     * 数据筛选SQL结果
     */
    public RetVo querySqlValue(String formula) throws Exception;

    /***
     * 过滤条件中用到
     * @param objs
     */
    public List<String> addEntityList(List<CoreModelEvent> objs) throws Exception;

    /***
     * 过滤条件中用到
     * @param objs
     */
    public void modifyList(List<CoreModelEvent> objs) throws Exception;

    /***
     * 模型列数据集-验证
     * @param param
     */
    public RetVo checkDataSet(Map<String, Object> param) throws Exception;

}
