/*
 * Contract for viewing and saving a role's resource grants, with results wrapped in RetVo, and for
 * removing a user's department role.
 */
package com.ralmedex.admin.service;

import java.util.List;

import com.ralmedex.admin.entity.CoreRightRes;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.security.entity.CoreUserDept;

public interface CoreRoleAuthService {

	RetVo findUserAuth(CoreRightRes query) throws Exception;

	RetVo saveUserAuth(List<CoreRightRes> auths) throws Exception;

	/** 取消用户在部门下的角色 */
	void removeauth(CoreUserDept userDept);
}
