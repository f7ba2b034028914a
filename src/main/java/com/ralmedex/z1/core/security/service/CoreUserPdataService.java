/*
 * Declares reads of personal settings: one user's value for a setting, and how many users share a
 * value.
 */
package com.ralmedex.z1.core.security.service;

import java.util.List;

import com.ralmedex.z1.core.security.entity.CoreUserPdata;

public interface CoreUserPdataService {

	List<CoreUserPdata> findListByUidAndUpdId(String updId, String userId) throws Exception;

	/** 使用该设置值（主题 id）的用户数 */
	int findCountByCommet(String content) throws Exception;
}
