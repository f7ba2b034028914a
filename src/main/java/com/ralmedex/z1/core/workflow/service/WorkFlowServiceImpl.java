/*
 * Runs a linear approval flow whose steps come from selectNodes, while CoreRptWorkFlow keeps the
 * instance records. Starting a flow sends variables for step 0. Each completion reads the current
 * step from SYS_AUDFLAG and builds variables for step + 1. The instance then either moves to that
 * node or ends when no node remains. variables assigns the next handler by role code within the
 * current user's organisation, so a user must be available from Context whenever a next node
 * exists.
 */
package com.ralmedex.z1.core.workflow.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.ralmedex.manager.entity.CoreRptWorkflowInst;
import com.ralmedex.manager.service.CoreRptWorkflowInstService;
import com.ralmedex.manager.service.impl.CoreFwReportServiceImpl;
import com.ralmedex.manager.service.impl.CoreRptWorkFlow;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.workflow.mapper.WorkFlowMapper;

/**
 * 工作流服务：功能的流程环节取自 CORE_WORKFLOW_NODE（按 NODE_SORT 依次办理，每个环节由当前单位中角色编码为 ROLECODE 的人员办理）；
 * 流程实例、待处理人与日志由 CoreRptWorkFlow 记录，实例的 PROCESS_KEY 为功能 id，SYS_AUDFLAG 为当前环节序号。
 */
@Service
public class WorkFlowServiceImpl {

	@Autowired
	private WorkFlowMapper workFlowMapper;

	@Autowired
	private CoreRptWorkFlow coreRptWorkFlow;

	@Autowired
	private CoreRptWorkflowInstService coreRptWorkflowInstService;

	/** 办理流程实例 pid 的当前环节，转到下一环节或结束流程，返回提示信息（三个开关调用方均为 false，未使用） */
	public String completeProcess(String pid, Map<String, Object> vars, boolean b1, boolean b2, boolean b3)
			throws Exception {
		CoreRptWorkflowInst inst = coreRptWorkflowInstService.getEntity(pid);
		if (inst == null) {
			throw new Exception("流程实例[" + pid + "]不存在");
		}
		if (CoreRptWorkFlow.RPT_PROCESS_END_STATUS.equals(inst.getSYS_STATUS())) {
			throw new Exception("流程已结束");
		}
		List<Map<String, Object>> nodes = nodes(inst.getPROCESS_KEY());
		// A missing step counter counts as step 0, the first node.
		int step = inst.getSYS_AUDFLAG() == null ? 0 : inst.getSYS_AUDFLAG();
		Map<String, Object> variables = variables(nodes, step + 1);
		// Records the finished node's name as the task name. Math.min keeps the index in range
		// when the stored step already points past the last node.
		variables.put(CoreRptWorkFlow.RPT_PID_TASK_NAME, nodes.get(Math.min(step, nodes.size() - 1)).get("NODE_NAME"));
		// With three nodes, step 0 moves on to node 1 and step 1 to node 2. At step 2, step + 1
		// equals 3, so the flow ends.
		if (step + 1 < nodes.size()) {
			coreRptWorkFlow.completeRptProcess(pid, variables);
			return "办理成功，下一环节：" + nodes.get(step + 1).get("NODE_NAME");
		}
		coreRptWorkFlow.endRptProcess(pid, variables);
		return "办理成功，流程结束";
	}

	/** 按功能启动流程，交给第一个环节办理，返回流程实例 id */
	public String startProcessByFunctionId(String functionId, Map<String, Object> vars) throws Exception {
		// The function id is passed as the process key and as the next argument. The node-0
		// variables give the first task to that node's role.
		return coreRptWorkFlow.startRptProcess(functionId, functionId, variables(nodes(functionId), 0));
	}

	private List<Map<String, Object>> nodes(String functionId) throws Exception {
		List<Map<String, Object>> nodes = workFlowMapper.selectNodes(functionId);
		// A function with no nodes fails here, before any instance is created or changed.
		if (nodes.isEmpty()) {
			throw new Exception("功能[" + functionId + "]未配置流程环节");
		}
		return nodes;
	}

	/** 转到第 step 个环节的流程变量；超出最后一个环节时不再指定待处理人 */
	private Map<String, Object> variables(List<Map<String, Object>> nodes, int step) {
		Map<String, Object> variables = new HashMap<>(8);
		// The status variable carries the target step number, so it is 1 after node 0 is finished.
		variables.put(CoreRptWorkFlow.RPT_PID_STATUS, step);
		// Past the last node no assignment strategy is set, so ending a flow names no next
		// handler.
		if (step < nodes.size()) {
			Map<String, Object> params = new HashMap<>(4);
			params.put("orgId", Context.getInstance().securityService.getCurrentUser().getCurrentOrgId());
			params.put("roleCode", nodes.get(step).get("ROLECODE"));
			variables.put(CoreRptWorkFlow.RPT_PID_TASK_STRATEGY_CLAZZ, CoreFwReportServiceImpl.class.getName());
			variables.put(CoreRptWorkFlow.RPT_PID_TASK_STRATEGY_CLAZZ_PARAMS, params);
		}
		return variables;
	}
}
