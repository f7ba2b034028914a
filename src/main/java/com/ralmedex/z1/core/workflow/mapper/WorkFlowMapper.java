/*
 * Declares the workflow reads: pending-task counts per function for one assignee key, and the
 * ordered node list of a function that WorkFlowServiceImpl uses for routing.
 */
package com.ralmedex.z1.core.workflow.mapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface WorkFlowMapper {

	/** 办理人（单位_部门_角色_用户）的待办，按功能汇总：FUNCTION_ID、CNT */
	List<Map<String, Object>> selectDaib(String assigneeKey);

	/** 功能的流程环节，按 NODE_SORT 排序：NODE_NAME、ROLECODE（办理角色编码） */
	List<Map<String, Object>> selectNodes(String functionId);
}
