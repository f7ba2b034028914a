/*
 * Adds file resource records; other operations come from the base service, and methods run in a
 * transaction that rolls back on any exception.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreFileRes;
import com.ralmedex.manager.mapper.CoreFileResMapper;
import com.ralmedex.manager.service.CoreFileResService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 文件资源服务类
 *
 */
@Transactional(rollbackFor = Exception.class)
@Service
public class CoreFileResServiceImpl extends BaseServiceImpl<CoreFileRes> implements CoreFileResService {
	@Autowired
    CoreFileResMapper coreFileResMapper;

	/**
	 * 添加文件资源信息
	 * 
	 * @param entity 实体类
	 * @return - 返回一个实体对象
	 */
	@Override
	public CoreFileRes addEntity(CoreFileRes entity) throws Exception {
		// The generated UUID is used only when RWID is blank; the row is then re-read so the
		// returned object reflects what the database stored.
		String key = UtilServiceImpl.getUUID();
		if (StringUtils.isBlank(entity.getRWID()))
			entity.setRWID(key);

		this.coreFileResMapper.insertSelective(entity);
		entity = this.coreFileResMapper.selectByPrimaryKey(entity.getRWID());
		return entity;
	}

}
