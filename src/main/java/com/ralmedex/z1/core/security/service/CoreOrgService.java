package com.ralmedex.z1.core.security.service;

import java.util.List;
import java.util.Map;

import com.ralmedex.z1.core.security.entity.BdOrg;

public interface CoreOrgService {

	/** 单位树，rootId 为 "root" 时从根开始，resid 为数据权限的资源 id */
	Object findOrglist(String rootId, String resid);

	/** 单位编码转单位 RWID */
	String getOrgId(String orgCode);

	/** RWID 所指单位及其全部下级 */
	List<BdOrg> findAllBdOrgsByPid(Map<String, Object> params) throws Exception;

	/**
	 * Returns the parent org RWID of orgId, read straight from selectParentOrgId.
	 */
	String getParentOrgId(String orgId) throws Exception;
}
