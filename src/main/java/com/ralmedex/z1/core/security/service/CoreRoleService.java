/*
 * Declares role listing, creation, update, per-organisation usage and removal, implemented by
 * CoreRoleServiceImpl.
 */
package com.ralmedex.z1.core.security.service;

import java.util.Map;

import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.security.entity.CoreRole;

public interface CoreRoleService {

	Object findAllRole(String orgId, boolean isAll, String condition);

	/** 单位未使用的角色 */
	Object findUnuseRoleByOrgid(String orgId);

	CoreRole addEntity(CoreRole role) throws Exception;

	int modify(CoreRole role) throws Exception;

	int modifyMx(CoreRole role) throws Exception;

	/**
	 * When the role is still held by users, returns an ERROR RetVo rather than throwing.
	 */
	RetVo removeByCon(Map<String, String> params) throws Exception;
}
