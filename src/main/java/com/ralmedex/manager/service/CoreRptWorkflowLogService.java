/*
 * Workflow log records, with a lookup that returns every log entry under one pid.
 */
package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreRptWorkflowLog;
import com.ralmedex.z1.core.base.BaseService;

import java.util.List;

public interface CoreRptWorkflowLogService extends BaseService<CoreRptWorkflowLog> {

    public List<CoreRptWorkflowLog> findByPid(String pid) throws Exception;
}
