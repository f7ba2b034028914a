/*
 * Lists users and deletes them in batches, reading the logged-in user from the security service so
 * that user cannot delete itself. The class-level transaction rolls back every delete in a batch
 * if any of them throws.
 */
package com.ralmedex.z1.core.security.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.CoreUserDept;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.security.mapper.CoreUserMapper;
import com.ralmedex.z1.core.security.service.CoreUserService;

/**
 * 用户服务
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreUserServiceImpl implements CoreUserService {

	@Autowired
	private CoreUserMapper coreUserMapper;

	/** 单位（orgid）的用户，roleid 给出时为持有该角色的用户，keyvalue 模糊匹配账号或姓名；page、limit 分页 */
	@Override
	public List<Map<String, Object>> findUserByCorn(Map<String, Object> params) {
		return coreUserMapper.selectUsers(params);
	}

	/** 删除用户及其部门角色，当前登录用户不能删除自己 */
	@Override
	public RetVo delUser(ArrayList<Map<String, Object>> users) {
		// Null when nobody is logged in; in that case the self-deletion guard is skipped.
		UserVo current = Context.getInstance().securityService.getCurrentUser();
		// The whole batch is checked before the second loop deletes anything, so in a list of
		// three where the last is the current user, none is removed.
		for (Map<String, Object> user : users) {
			if (current != null && current.getId().equals(user.get("USERID"))) {
				return RetVo.getNewInstance(RetVo.retstate.ERROR, "不能删除当前登录用户", null);
			}
		}
		for (Map<String, Object> user : users) {
			// Only USERID is set, so deleteUserDept removes every role row of that user before the
			// user row itself is deleted.
			CoreUserDept userDept = new CoreUserDept();
			userDept.setUSERID((String) user.get("USERID"));
			coreUserMapper.deleteUserDept(userDept);
			coreUserMapper.deleteUser(userDept.getUSERID());
		}
		return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
	}
}
