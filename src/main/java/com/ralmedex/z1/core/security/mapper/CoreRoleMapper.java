/*
 * MyBatis mapper for global roles and per-organisation role usage; the @Param names are the keys
 * the SQL binds.
 */
package com.ralmedex.z1.core.security.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import com.ralmedex.z1.core.security.entity.CoreRole;

/**
 * 角色（CORE_ROLE）及单位使用的角色（CORE_ROLEMX）
 */
@Repository
public interface CoreRoleMapper {

	/** orgid 为空时全部角色，否则该单位使用的角色；condition 为主表别名 C 的附加条件 */
	List<CoreRole> selectRoles(@Param("orgid") String orgId, @Param("condition") String condition);

	List<CoreRole> selectUnuseRoles(String orgId);

	int insertRole(CoreRole role);

	int updateRole(CoreRole role);

	int deleteRole(String roleId);

	/**
	 * The row id comes from the caller; modifyMx passes a fresh UUID.
	 */
	int insertRoleMx(@Param("rwid") String rwid, @Param("roleid") String roleId, @Param("orgid") String orgId);

	/** orgid 为空时删除角色的全部单位明细 */
	int deleteRoleMx(@Param("roleid") String roleId, @Param("orgid") String orgId);

	/**
	 * modifyMx uses a non-zero count to skip inserting a duplicate usage row.
	 */
	int selectRoleMxCount(@Param("roleid") String roleId, @Param("orgid") String orgId);

	/** 持有该角色的用户部门角色数，orgid 为空时不限单位 */
	int selectRoleUseCount(@Param("roleid") String roleId, @Param("orgid") String orgId);
}
