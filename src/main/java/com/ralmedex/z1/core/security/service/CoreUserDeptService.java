/*
 * Declares adding a user to a role and querying user-department-role rows by any mix of user,
 * role, role code, organisation and department.
 */
package com.ralmedex.z1.core.security.service;

import java.util.List;
import java.util.Map;

import com.ralmedex.z1.core.security.entity.CoreUserDept;

public interface CoreUserDeptService {

	/**
	 * Returns the same object after normalisation, whether or not a row was inserted.
	 */
	CoreUserDept addEntity(CoreUserDept userDept, String roleId, String roleName) throws Exception;

	/** 行的键：ORGID、DEPTID、ROLEID、USERID、USERNAME、ROLENAME、DEPTNAME、ORG_NAME */
	List<Map<String, Object>> findUserDeptByCond(String userId, String roleId, String roleCode, String orgId,
			String deptId) throws Exception;
}
