/*
 * Lets an administrator view and change the resources a role holds, through CoreRoleAuthMapper,
 * and removes a user's department role through CoreUserMapper. Results return in RetVo as OK or
 * ERROR with a message. All methods share one transaction per call, which rolls back on any
 * Exception.
 */
package com.ralmedex.admin.service.impl;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.ralmedex.admin.entity.CoreRightRes;
import com.ralmedex.admin.mapper.CoreRoleAuthMapper;
import com.ralmedex.admin.service.CoreRoleAuthService;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.security.entity.CoreUserDept;
import com.ralmedex.z1.core.security.mapper.CoreUserMapper;
import com.ralmedex.z1.core.util.UtilServiceImpl;

/**
 * 角色授权服务
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreRoleAuthServiceImpl implements CoreRoleAuthService {

	@Autowired
	private CoreRoleAuthMapper coreRoleAuthMapper;

	@Autowired
	private CoreUserMapper coreUserMapper;

	/** 全部资源（按 condition 过滤），AUTH_VALUE 表示角色 ROLEID 是否拥有 */
	@Override
	public RetVo findUserAuth(CoreRightRes query) throws Exception {
		// A blank role returns ERROR without running the query.
		if (StringUtils.isBlank(query.getROLEID())) {
			return RetVo.getNewInstance(RetVo.retstate.ERROR, "请选择角色", null);
		}
		return RetVo.getNewInstance(RetVo.retstate.OK, "", coreRoleAuthMapper.selectAuth(query));
	}

	/** 逐项保存角色 ROLEID 对资源 RESRWID 的授权：AUTH_VALUE 为 "1" 授予，否则收回 */
	@Override
	public RetVo saveUserAuth(List<CoreRightRes> auths) throws Exception {
		for (CoreRightRes auth : auths) {
			// Items before the first blank one are already written and stay saved, because this
			// returns a result instead of throwing.
			if (StringUtils.isAnyBlank(auth.getROLEID(), auth.getRESRWID())) {
				return RetVo.getNewInstance(RetVo.retstate.ERROR, "缺少角色或资源", null);
			}
			// Deleting before inserting means saving "1" twice leaves exactly one grant row, and
			// saving "0" on an absent grant changes nothing.
			coreRoleAuthMapper.deleteAuth(auth.getROLEID(), auth.getRESRWID());
			if ("1".equals(auth.getAUTH_VALUE())) {
				coreRoleAuthMapper.insertAuth(UtilServiceImpl.getUUID(), auth.getROLEID(), auth.getRESRWID());
			}
		}
		return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
	}

	@Override
	public void removeauth(CoreUserDept userDept) {
		// Delegates entirely to CoreUserMapper inside this class's transaction.
		coreUserMapper.deleteUserDept(userDept);
	}
}
