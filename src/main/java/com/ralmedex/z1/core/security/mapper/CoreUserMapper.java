/*
 * MyBatis mapper for users, their department-role rows and personal settings, shared by the user,
 * user-department and settings services and by the login realm.
 */
package com.ralmedex.z1.core.security.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import com.ralmedex.z1.core.security.entity.CoreUserDept;
import com.ralmedex.z1.core.security.entity.CoreUserPdata;

/**
 * 用户（CORE_USER）、用户部门角色（CORE_USERDEPT）、用户个性设置（CORE_USER_PDATA）
 */
@Repository
public interface CoreUserMapper {

	/** 账号对应的用户：RWID、ZHANGHM、YONGHMC、MIMA、ORGID */
	Map<String, Object> selectUserByAccount(String account);

	/** 用户列表（orgid、roleid、keyvalue），每行带部门和角色 */
	List<Map<String, Object>> selectUsers(Map<String, Object> params);

	/**
	 * CoreUserServiceImpl calls this after deleteUserDept, so the user's role rows are removed
	 * first.
	 */
	int deleteUser(String userId);

	/** 行的键：ORGID、DEPTID、ROLEID、USERID、USERNAME、ROLENAME、DEPTNAME、ORG_NAME */
	List<Map<String, Object>> selectUserDepts(Map<String, Object> params);

	/**
	 * Callers check for an existing matching row first; see CoreUserDeptServiceImpl.addEntity.
	 */
	int insertUserDept(CoreUserDept userDept);

	/** 按给出的 USERID、ROLEID、DEPTID、ORGID 删除用户部门角色 */
	int deleteUserDept(CoreUserDept userDept);

	/**
	 * Arguments are bound by name, so the Java argument order must be updId, then userId.
	 */
	List<CoreUserPdata> selectPdata(@Param("updId") String updId, @Param("userId") String userId);

	int selectPdataCount(String content);
}
