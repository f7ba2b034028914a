/*
 * MyBatis mapper that reads organisations and departments; the organisation services use it, and
 * CoreDeptServiceImpl fetches departments through it.
 */
package com.ralmedex.z1.core.security.mapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

import com.ralmedex.z1.core.security.entity.BdDept;
import com.ralmedex.z1.core.security.entity.BdOrg;

/**
 * 单位（BD_ORG）与部门（BD_DEPT）
 */
@Repository
public interface CoreOrgMapper {

	/** 单位列表：RWID 给出时为该单位及其全部下级 */
	List<BdOrg> selectOrgs(Map<String, Object> params);

	/**
	 * Returns the RWID for an organisation code; getOrgId passes it through unchanged.
	 */
	String selectOrgIdByCode(String orgCode);

	String selectParentOrgId(String orgId);

	/** 单位（ORGID）的部门 */
	List<BdDept> selectDepts(Map<String, Object> params);
}
