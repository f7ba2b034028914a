/*
 * Declares user listing and batch deletion, implemented by CoreUserServiceImpl.
 */
package com.ralmedex.z1.core.security.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.ralmedex.z1.core.base.RetVo;

public interface CoreUserService {

	/** 键：roleid、keyvalue、page、limit、orgid */
	List<Map<String, Object>> findUserByCorn(Map<String, Object> params);

	/**
	 * Returns ERROR without deleting anything if the batch includes the current user.
	 */
	RetVo delUser(ArrayList<Map<String, Object>> users);
}
