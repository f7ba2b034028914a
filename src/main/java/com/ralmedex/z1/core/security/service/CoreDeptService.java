/*
 * Declares the department lookup; CoreDeptServiceImpl answers it from CoreOrgMapper.
 */
package com.ralmedex.z1.core.security.service;

import java.util.List;
import java.util.Map;

import com.ralmedex.z1.core.security.entity.BdDept;

public interface CoreDeptService {

	/** 按条件（ORGID）查询部门 */
	List<BdDept> findDeptsByCorn(Map<String, Object> params);
}
