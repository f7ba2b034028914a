/*
 * Serves personal-setting reads by forwarding to CoreUserMapper without changing the arguments.
 */
package com.ralmedex.z1.core.security.service.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.ralmedex.z1.core.security.entity.CoreUserPdata;
import com.ralmedex.z1.core.security.mapper.CoreUserMapper;
import com.ralmedex.z1.core.security.service.CoreUserPdataService;

/**
 * 用户个性设置服务
 */
@Service
public class CoreUserPdataServiceImpl implements CoreUserPdataService {

	@Autowired
	private CoreUserMapper coreUserMapper;

	/** 用户的某项设置：调用方按（设置项 UPD_SHIYCJID，用户 id）的顺序传入 */
	@Override
	public List<CoreUserPdata> findListByUidAndUpdId(String updId, String userId) throws Exception {
		// Arguments keep their order into the named mapper parameters, so swapping them at a call
		// site quietly queries the wrong user and setting.
		return coreUserMapper.selectPdata(updId, userId);
	}

	@Override
	public int findCountByCommet(String content) throws Exception {
		return coreUserMapper.selectPdataCount(content);
	}
}
