/*
 * Authenticates back-office logins for Shiro. The filter's ManagerToken supplies the account,
 * password, host, an optional organisation and the login page used. The realm loads the user row
 * and the role rows through beans looked up in Context and builds the UserVo principal. It then
 * returns the stored hash with the user id as salt, so the matcher set in the constructor can
 * check the password.
 */
package com.ralmedex.z1.core.security.shiro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.credential.HashedCredentialsMatcher;
import org.apache.shiro.crypto.hash.Sha256Hash;
import org.apache.shiro.realm.AuthenticatingRealm;
import org.apache.shiro.util.ByteSource;

import com.ralmedex.admin.mapper.CoreRoleAuthMapper;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.UserCursor;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.security.mapper.CoreUserMapper;
import com.ralmedex.z1.core.security.service.CoreUserDeptService;
import com.ralmedex.z1.core.security.shiro.filter.ManagerFormLoginFilter.ManagerToken;

/**
 * 账号密码登录：CORE_USER.MIMA 存 SHA-256(用户 RWID + 密码) 的十六进制（见 encryptPassword）。
 * 当前单位/部门/角色取用户的第一条部门角色（单位登录时限该单位），没有时为用户所属单位；权限为当前角色拥有的资源。
 */
public class ManagerRealm extends AuthenticatingRealm {

	public ManagerRealm() {
		// The matcher hashes the submitted password with SHA-256 and the salt from the returned
		// info, then compares the result as hex with the stored value, matching encryptPassword's
		// toHex output.
		setCredentialsMatcher(new HashedCredentialsMatcher(Sha256Hash.ALGORITHM_NAME));
	}

	/**
	 * Use this when storing MIMA; a different salt or encoding would make every login fail.
	 */
	public static String encryptPassword(String userId, String password) {
		return new Sha256Hash(password, userId).toHex();
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authcToken) throws AuthenticationException {
		// Only a ManagerToken is accepted, and ManagerFormLoginFilter.createToken produces it.
		ManagerToken token = (ManagerToken) authcToken;
		Map<String, Object> user = Context.getInstance().getBean(CoreUserMapper.class).selectUserByAccount(token.getUsername());
		if (user == null) {
			throw new UnknownAccountException(token.getUsername());
		}
		String userId = (String) user.get("RWID");
		List<Map<String, Object>> depts;
		try {
			// Passes the token's orgId, which is null on the plain /manager page.
			depts = Context.getInstance().getBean(CoreUserDeptService.class).findUserDeptByCond(userId, null, null,
					token.getOrgId(), null);
		} catch (Exception e) {
			// Wrapped so that Shiro reports a failed lookup as a failed login.
			throw new AuthenticationException(e);
		}
		// An organisation login is refused only when the user has no role rows there and does not
		// belong to that organisation. For example, a user of O1 logging in at O2 with no O2 rows
		// gets the same error as an unknown account.
		if (token.getOrgId() != null && depts.isEmpty() && !token.getOrgId().equals(user.get("ORGID"))) {
			throw new UnknownAccountException(token.getUsername());
		}
		UserVo vo = new UserVo();
		vo.setId(userId);
		vo.setName((String) user.get("YONGHMC"));
		vo.setCurrentUserCode((String) user.get("ZHANGHM"));
		vo.setCurrentOrgId((String) user.get("ORGID"));
		vo.setCurrentOrgName((String) user.get("ORG_NAME"));
		vo.setRightRes(new ArrayList<>());
		// The first row decides organisation, department and role; with no rows or a blank ROLEID,
		// rightRes stays empty.
		if (!depts.isEmpty()) {
			Map<String, Object> dept = depts.get(0);
			vo.setCurrentOrgId((String) dept.get("ORGID"));
			vo.setCurrentOrgName((String) dept.get("ORG_NAME"));
			vo.setCurrentDeptId((String) dept.get("DEPTID"));
			vo.setCurrentDeptName((String) dept.get("DEPTNAME"));
			vo.setCurrentRoleId((String) dept.get("ROLEID"));
			vo.setCurrentRoleName((String) dept.get("ROLENAME"));
			if (StringUtils.isNotBlank(vo.getCurrentRoleId())) {
				vo.setRightRes(Context.getInstance().getBean(CoreRoleAuthMapper.class).selectRightRes(vo.getCurrentRoleId()));
			}
		}
		UserCursor cursor = new UserCursor();
		cursor.setIP(token.getHost());
		cursor.setZHANGHM(vo.getCurrentUserCode());
		vo.setUserCursor(cursor);
		vo.setLoginUrl(token.getLoginUrl());
		// The matcher compares MIMA only after this returns; the UserVo becomes the principal.
		return new SimpleAuthenticationInfo(vo, user.get("MIMA"), ByteSource.Util.bytes(userId), getName());
	}
}
