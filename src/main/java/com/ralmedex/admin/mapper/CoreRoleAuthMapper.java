/*
 * Reads and writes role-to-resource grants. CoreRoleAuthServiceImpl uses it to list and save a
 * role's grants, and CoreResServiceImpl uses it to drop the grants of deleted resources.
 */
package com.ralmedex.admin.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import com.ralmedex.admin.entity.CoreRightRes;

/**
 * 角色授权（CORE_RIGHTRES：ROLEID 拥有 RESID）
 */
@Repository
public interface CoreRoleAuthMapper {

	/** 资源（主表别名 C）及角色 ROLEID 是否拥有（AUTH_VALUE 1/0），附加 condition */
	List<Map<String, Object>> selectAuth(CoreRightRes query);

	/** 角色拥有的资源 */
	List<CoreRightRes> selectRightRes(String roleId);

	/**
	 * rwid becomes the key of the new grant row; the shown caller passes a fresh UUID.
	 */
	int insertAuth(@Param("rwid") String rwid, @Param("roleid") String roleId, @Param("resid") String resId);

	/** resid 为空时删除角色的全部授权，roleid 为空时删除资源的全部授权 */
	int deleteAuth(@Param("roleid") String roleId, @Param("resid") String resId);
}
