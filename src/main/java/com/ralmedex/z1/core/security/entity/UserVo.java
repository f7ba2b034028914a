/*
 * Describes the logged-in user as the Shiro principal. ManagerRealm builds it once per login from
 * the user row, the first user-department-role row and that role's resources. Later code reads it
 * back through the security service's getCurrentUser. It is Serializable because it can be stored
 * in the session with the principal.
 */
package com.ralmedex.z1.core.security.entity;

import java.io.Serializable;
import java.util.List;

import com.ralmedex.admin.entity.CoreRightRes;

/**
 * 当前登录用户：身份、当前单位/部门/角色、拥有的资源
 */
public class UserVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String currentUserCode;
	/**
	 * ManagerRealm first sets this from the user's own ORGID, then overwrites it with the first
	 * role row's ORGID when such a row exists.
	 */
	private String currentOrgId;
	private String currentOrgName;
	private String currentDeptId;
	private String currentDeptName;
	private String currentRoleId;
	private String currentRoleName;
	private String loginUrl;
	/**
	 * ManagerRealm sets an empty list when there is no role; getExistRightRes still tolerates
	 * null.
	 */
	private List<CoreRightRes> rightRes;
	private UserCursor userCursor;

	/** 用户拥有的资源中 RESRWID 为 resId 的一项，没有则为 null */
	public CoreRightRes getExistRightRes(String resId) {
		// A null list or a null resId gives null without scanning. Otherwise the list is scanned
		// in order and the first match wins, so two entries with RESRWID "r1" return the earlier
		// one.
		if (rightRes != null && resId != null) {
			for (CoreRightRes res : rightRes) {
				if (resId.equals(res.getRESRWID())) {
					return res;
				}
			}
		}
		return null;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCurrentUserCode() { return currentUserCode; }
	public void setCurrentUserCode(String currentUserCode) { this.currentUserCode = currentUserCode; }
	public String getCurrentOrgId() { return currentOrgId; }
	public void setCurrentOrgId(String currentOrgId) { this.currentOrgId = currentOrgId; }
	public String getCurrentOrgName() { return currentOrgName; }
	public void setCurrentOrgName(String currentOrgName) { this.currentOrgName = currentOrgName; }
	public String getCurrentDeptId() { return currentDeptId; }
	public void setCurrentDeptId(String currentDeptId) { this.currentDeptId = currentDeptId; }
	public String getCurrentDeptName() { return currentDeptName; }
	public void setCurrentDeptName(String currentDeptName) { this.currentDeptName = currentDeptName; }
	public String getCurrentRoleId() { return currentRoleId; }
	public void setCurrentRoleId(String currentRoleId) { this.currentRoleId = currentRoleId; }
	public String getCurrentRoleName() { return currentRoleName; }
	public void setCurrentRoleName(String currentRoleName) { this.currentRoleName = currentRoleName; }
	public String getLoginUrl() { return loginUrl; }
	public void setLoginUrl(String loginUrl) { this.loginUrl = loginUrl; }
	public List<CoreRightRes> getRightRes() { return rightRes; }
	public void setRightRes(List<CoreRightRes> rightRes) { this.rightRes = rightRes; }
	public UserCursor getUserCursor() { return userCursor; }
	public void setUserCursor(UserCursor userCursor) { this.userCursor = userCursor; }
}
