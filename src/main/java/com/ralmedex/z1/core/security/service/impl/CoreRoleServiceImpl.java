/*
 * Manages roles and which organisations use them. Every public method runs in one transaction that
 * also rolls back on checked exceptions, so a multi-step creation or deletion either completes or
 * leaves nothing behind.
 */
package com.ralmedex.z1.core.security.service.impl;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.ralmedex.admin.mapper.CoreRoleAuthMapper;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.security.entity.CoreRole;
import com.ralmedex.z1.core.security.mapper.CoreRoleMapper;
import com.ralmedex.z1.core.security.service.CoreRoleService;
import com.ralmedex.z1.core.util.UtilServiceImpl;

/**
 * 角色服务：角色（CORE_ROLE）全局定义，各单位使用的角色记在 CORE_ROLEMX
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreRoleServiceImpl implements CoreRoleService {

	@Autowired
	private CoreRoleMapper coreRoleMapper;

	/**
	 * Used only to drop a role's grants when the role itself is deleted.
	 */
	@Autowired
	private CoreRoleAuthMapper coreRoleAuthMapper;

	/** isAll 为真时全部角色，否则单位 orgId 使用的角色 */
	@Override
	public Object findAllRole(String orgId, boolean isAll, String condition) {
		// Passing null as the organisation is what asks the mapper for all roles.
		return coreRoleMapper.selectRoles(isAll ? null : orgId, condition);
	}

	/** 单位还未使用的角色 */
	@Override
	public Object findUnuseRoleByOrgid(String orgId) {
		return coreRoleMapper.selectUnuseRoles(orgId);
	}

	/** 新建角色，给出 ORGID 时该单位即使用此角色 */
	@Override
	public CoreRole addEntity(CoreRole role) throws Exception {
		// A caller-supplied RWID is kept. A blank one gets a new UUID before the insert, so
		// modifyMx can reference it.
		if (StringUtils.isBlank(role.getRWID())) {
			role.setRWID(UtilServiceImpl.getUUID());
		}
		coreRoleMapper.insertRole(role);
		// Runs inside the same transaction, so a failed usage insert also undoes the role insert.
		if (StringUtils.isNotBlank(role.getORGID())) {
			modifyMx(role);
		}
		return role;
	}

	@Override
	public int modify(CoreRole role) throws Exception {
		return coreRoleMapper.updateRole(role);
	}

	/** 单位 ORGID 使用角色 RWID */
	@Override
	public int modifyMx(CoreRole role) throws Exception {
		// Idempotent: returns 0 when the role-organisation pair already exists, otherwise the
		// insert's row count.
		if (coreRoleMapper.selectRoleMxCount(role.getRWID(), role.getORGID()) > 0) {
			return 0;
		}
		return coreRoleMapper.insertRoleMx(UtilServiceImpl.getUUID(), role.getRWID(), role.getORGID());
	}

	/**
	 * 删除角色（RWID）。给出 ORGID 时只是该单位不再使用此角色（该单位仍有用户持有时不能删除），
	 * 否则删除角色本身及其授权（仍有用户持有时不能删除）。
	 */
	@Override
	public RetVo removeByCon(Map<String, String> params) throws Exception {
		String roleId = params.get("RWID");
		// trimToNull makes a blank ORGID such as "  " take the whole-role path, not name an
		// organisation.
		String orgId = StringUtils.trimToNull(params.get("ORGID"));
		// Checked before any delete, so a refusal leaves all rows in place.
		if (coreRoleMapper.selectRoleUseCount(roleId, orgId) > 0) {
			return RetVo.getNewInstance(RetVo.retstate.ERROR, "角色已分配给用户，请先移除用户", null);
		}
		// With a null orgId this clears every organisation's usage of the role before the grants
		// and the role row are removed.
		coreRoleMapper.deleteRoleMx(roleId, orgId);
		if (orgId == null) {
			// Grants are removed, with a null second argument, before the role row.
			coreRoleAuthMapper.deleteAuth(roleId, null);
			coreRoleMapper.deleteRole(roleId);
		}
		return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
	}
}
