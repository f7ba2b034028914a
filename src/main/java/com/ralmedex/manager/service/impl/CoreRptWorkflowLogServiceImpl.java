/*
 * Reads workflow log entries for a parent id by handing the id straight to the log mapper. Other
 * operations come from the base service, and the class-level transaction rolls back on any
 * Exception, checked ones included.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreRptWorkflowLog;
import com.ralmedex.manager.mapper.CoreRptWorkflowLogMapper;
import com.ralmedex.manager.service.CoreRptWorkflowLogService;
import com.ralmedex.z1.core.base.BaseServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = {Exception.class})
public class CoreRptWorkflowLogServiceImpl extends BaseServiceImpl<CoreRptWorkflowLog> implements CoreRptWorkflowLogService {
	@Autowired
	private CoreRptWorkflowLogMapper coreRptWorkflowLogMapper;

	@Override
	public List<CoreRptWorkflowLog> findByPid(String pid) throws Exception {
		// Returns the mapper's list for pid as it is, with no filtering or sorting here.
		return coreRptWorkflowLogMapper.selectByPid(pid);
	}

}
