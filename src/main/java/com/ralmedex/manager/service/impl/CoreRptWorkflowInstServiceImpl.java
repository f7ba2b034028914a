/*
 * Looks up workflow instances for the logged-in user. findDaiB turns the user's organization,
 * optional department, role and id into one assignee key and passes it to the mapper.
 * findAllChildren sends a parent id and an include-self flag to the children query.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreRptWorkflowInst;
import com.ralmedex.manager.mapper.CoreRptWorkflowInstMapper;
import com.ralmedex.manager.service.CoreRptWorkflowInstService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.UserVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = {Exception.class})
public class CoreRptWorkflowInstServiceImpl extends BaseServiceImpl<CoreRptWorkflowInst>
		implements CoreRptWorkflowInstService {
	@Autowired
	private CoreRptWorkflowInstMapper coreRptWorkflowInstMapper;

	@Override
	public List<CoreRptWorkflowInst> findDaiB() throws Exception {
		UserVo user = Context.getInstance().securityService.getCurrentUser();
		String assigneeKey = "";
		// With no department the key keeps an empty slot, which gives a double underscore. For
		// example, org O1, role R2 and user U3 give O1__R2_U3, while department D4 gives
		// O1_D4_R2_U3.
		if (StringUtils.isBlank(user.getCurrentDeptId())) {
			assigneeKey = user.getCurrentOrgId() + "__" + user.getCurrentRoleId() + "_" + user.getId();
		} else {
			assigneeKey = user.getCurrentOrgId() + "_" + user.getCurrentDeptId() + "_" + user.getCurrentRoleId() + "_"
					+ user.getId();
		}
		return coreRptWorkflowInstMapper.selectDaiB(assigneeKey);
	}

	@Override
	public List<CoreRptWorkflowInst> findAllChildren(String rwid, boolean bIncludeSelf) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>(8);
		// The single rwid goes under the key parentIds, and the flag is sent as the string "1" or
		// "0", not as a boolean.
		params.put("parentIds", rwid);
		if (bIncludeSelf) {
			params.put("bIncludeSelf", "1");
		} else {
			params.put("bIncludeSelf", "0");
		}
		return coreRptWorkflowInstMapper.selectAllChildren(params);
	}

}
