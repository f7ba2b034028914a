/*
 * Serves department lists by passing the caller's parameter map unchanged to
 * CoreOrgMapper.selectDepts, which keeps the department queries next to the organisation ones.
 */
package com.ralmedex.z1.core.security.service.impl;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.ralmedex.z1.core.security.entity.BdDept;
import com.ralmedex.z1.core.security.mapper.CoreOrgMapper;
import com.ralmedex.z1.core.security.service.CoreDeptService;

/**
 * 部门服务
 */
@Service
public class CoreDeptServiceImpl implements CoreDeptService {

	@Autowired
	private CoreOrgMapper coreOrgMapper;

	/**
	 * Adds no filters or defaults, so the map keys reach the SQL exactly as given.
	 */
	@Override
	public List<BdDept> findDeptsByCorn(Map<String, Object> params) {
		return coreOrgMapper.selectDepts(params);
	}
}
