/*
 * Thin Shiro facade for the current user, session, system resources and logout. Each method first
 * gets the current subject and treats a missing SecurityManager as no subject. Calls made where no
 * SecurityManager is bound therefore return null, return an empty list or do nothing instead of
 * throwing.
 */
package com.ralmedex.z1.core.security;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.UnavailableSecurityManagerException;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;
import org.springframework.stereotype.Service;

import com.ralmedex.admin.entity.CoreRightRes;
import com.ralmedex.admin.service.impl.CoreResServiceImpl;
import com.ralmedex.z1.core.security.entity.UserVo;

/**
 * 安全服务（Context.securityService）：当前用户、会话、登出。当前用户为 Shiro 主体的 principal。
 */
@Service
public class SecurityServiceImpl {

	/** 当前登录用户，未登录（或没有 SecurityManager）时为 null */
	public UserVo getCurrentUser() {
		Subject subject = subject();
		Object principal = subject == null ? null : subject.getPrincipal();
		// A principal of any other type also yields null.
		return principal instanceof UserVo ? (UserVo) principal : null;
	}

	/** 当前会话，没有 SecurityManager 时为 null */
	public Session getCurrentSession() {
		Subject subject = subject();
		// Shiro's getSession creates a session when the subject has none yet.
		return subject == null ? null : subject.getSession();
	}

	/** 当前用户（的当前角色）拥有的系统，未登录时为空 */
	public Object getsysAuth() throws Exception {
		List<CoreRightRes> systems = new ArrayList<>();
		UserVo user = getCurrentUser();
		if (user != null && user.getRightRes() != null) {
			for (CoreRightRes res : user.getRightRes()) {
				// Keeps only the resources whose RES_TYPE equals the system type constant; the
				// result is returned as Object and is never null.
				if (CoreResServiceImpl.RES_TYPE_SYSTEM.equals(res.getRES_TYPE())) {
					systems.add(res);
				}
			}
		}
		return systems;
	}

	public void logOut() {
		Subject subject = subject();
		if (subject != null) {
			subject.logout();
		}
	}

	/**
	 * Shiro throws UnavailableSecurityManagerException when no SecurityManager is available; this
	 * turns only that case into null.
	 */
	private static Subject subject() {
		try {
			return SecurityUtils.getSubject();
		} catch (UnavailableSecurityManagerException e) {
			return null;
		}
	}
}
