/*
 * Repository for CoreRptWorkflowInst instances that lists pending items for a user id and all
 * instances matching a condition map. Both extra queries declare a checked Exception that callers
 * must handle.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreRptWorkflowInst;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface CoreRptWorkflowInstMapper extends BaseMapper<CoreRptWorkflowInst>{
    /**
     *  查询待办
     * @param userId
     * @return
     */
    List<CoreRptWorkflowInst> selectDaiB(String userId) throws Exception;

    /**
     * 查询所有工作流实例
     * @param condition
     * @return
     * @throws Exception
     */
    List<CoreRptWorkflowInst> selectAllChildren(Map<String, Object> condition) throws Exception;
}
