package com.ralmedex.z1.core.workflow.service;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 工作流服务
 */
@Service
public class WorkFlowServiceImpl {

	/** 办理流程实例 pid 的当前任务，返回提示信息 */
	public String completeProcess(String pid, Map<String, Object> vars, boolean b1, boolean b2, boolean b3)
			throws Exception {
		throw new UnsupportedOperationException("TODO issue 8");
	}

	/** 按功能启动流程，返回流程实例 id */
	public String startProcessByFunctionId(String functionId, Map<String, Object> vars) throws Exception {
		throw new UnsupportedOperationException("TODO issue 8");
	}
}
