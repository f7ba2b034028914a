/*
 * Serves organisation lookups as thin wrappers over CoreOrgMapper; only findOrglist builds its own
 * parameter map.
 */
package com.ralmedex.z1.core.security.service.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.ralmedex.z1.core.security.entity.BdOrg;
import com.ralmedex.z1.core.security.mapper.CoreOrgMapper;
import com.ralmedex.z1.core.security.service.CoreOrgService;

/**
 * 单位服务
 */
@Service
public class CoreOrgServiceImpl implements CoreOrgService {

	@Autowired
	private CoreOrgMapper coreOrgMapper;

	/** 单位列表（前台按 SYS_PARENTID 组树），rootId 为 "root" 时为全部单位，否则为该单位及其下级 */
	@Override
	public Object findOrglist(String rootId, String resid) {
		// Only the literal "root" drops the RWID key. A null rootId still puts RWID=null: "A1"
		// gives {RWID: A1} and null gives {RWID: null}.
		Map<String, Object> params = new HashMap<>(1);
		if (!"root".equals(rootId)) {
			params.put("RWID", rootId);
		}
		return coreOrgMapper.selectOrgs(params);
	}

	@Override
	public String getOrgId(String orgCode) {
		return coreOrgMapper.selectOrgIdByCode(orgCode);
	}

	/**
	 * The caller's map goes straight to selectOrgs, so whether RWID is present decides between one
	 * subtree and the unfiltered list.
	 */
	@Override
	public List<BdOrg> findAllBdOrgsByPid(Map<String, Object> params) throws Exception {
		return coreOrgMapper.selectOrgs(params);
	}

	@Override
	public String getParentOrgId(String orgId) throws Exception {
		return coreOrgMapper.selectParentOrgId(orgId);
	}
}
