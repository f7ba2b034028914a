/*
 * Workflow instance records: it lists pending ones and collects every child of a pid.
 */
package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreRptWorkflowInst;
import com.ralmedex.z1.core.base.BaseService;

import java.util.List;

public interface CoreRptWorkflowInstService extends BaseService<CoreRptWorkflowInst> {

    public List<CoreRptWorkflowInst> findDaiB() throws Exception;

    /**
     * containsSelf decides whether the pid's own record is included in the list.
     */
    public List<CoreRptWorkflowInst> findAllChildren(String pid, boolean containsSelf) throws Exception;
}
