/*
 * Adds users to roles without creating duplicates and looks up user-department-role rows.
 * addEntity relies on findUserDeptByCond for its duplicate check, and each call runs in one
 * transaction.
 */
package com.ralmedex.z1.core.security.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.ralmedex.z1.core.security.entity.CoreUserDept;
import com.ralmedex.z1.core.security.mapper.CoreUserMapper;
import com.ralmedex.z1.core.security.service.CoreUserDeptService;

/**
 * 用户部门角色服务
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreUserDeptServiceImpl implements CoreUserDeptService {

	@Autowired
	private CoreUserMapper coreUserMapper;

	/**
	 * 把用户（在其部门下）加入角色 userDept.ROLEID，已持有时不重复添加；roleId、roleName 为所选行原有的角色，
	 * 原有角色保留。
	 */
	@Override
	public CoreUserDept addEntity(CoreUserDept userDept, String roleId, String roleName) throws Exception {
		// Turning "" or spaces into null makes the lookup and the insert use the same department
		// value, so an empty-string department is not stored.
		if (StringUtils.isBlank(userDept.getDEPTID())) {
			userDept.setDEPTID(null);
		}
		// Inserts only when no row matches the user, role, organisation and department; roleCode
		// is left null so it does not narrow the check.
		if (findUserDeptByCond(userDept.getUSERID(), userDept.getROLEID(), null, userDept.getORGID(),
				userDept.getDEPTID()).isEmpty()) {
			coreUserMapper.insertUserDept(userDept);
		}
		return userDept;
	}

	@Override
	public List<Map<String, Object>> findUserDeptByCond(String userId, String roleId, String roleCode, String orgId,
			String deptId) throws Exception {
		// All five keys are always present, null when not given, so the SQL sees each key whether
		// or not it filters on it.
		Map<String, Object> params = new HashMap<>(5);
		params.put("USERID", userId);
		params.put("ROLEID", roleId);
		params.put("ROLECODE", roleCode);
		params.put("ORGID", orgId);
		params.put("DEPTID", deptId);
		return coreUserMapper.selectUserDepts(params);
	}
}
