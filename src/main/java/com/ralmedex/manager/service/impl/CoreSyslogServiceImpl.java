/*
 * Stores and lists system log entries. addEntity fills the entry from the current user when one
 * can be found, gives it a new id and creation time, caps the description length and inserts it.
 * findList chooses a source through isfindFromDb, and the two table helpers pass names straight to
 * the tables mapper.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.mapper.CoreSyslogMapper;
import com.ralmedex.manager.mapper.CoreTablesMapper;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.CoreSyslog;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.security.service.CoreSyslogService;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统管理 日志管理实现类
 * 
 */
@Service
@Transactional(rollbackFor = { Exception.class })
public class CoreSyslogServiceImpl extends BaseServiceImpl<CoreSyslog> implements CoreSyslogService {

	@Autowired
	CoreSyslogMapper coreSyslogMapper;
	@Autowired
	CoreTablesMapper coreTablesMapper;

	// Returns the mapper's column rows for the given table name, unchanged.
	public List<Map<String, String>> findTableModel(String tablename) {
		return coreTablesMapper.selectTableModel(tablename);
	}

	public String findTableName(String tablename) {
		return coreTablesMapper.selectTableName(tablename);
	}

	@Override
	public CoreSyslog addEntity(CoreSyslog coreSysLog) throws Exception {
		UserVo userVo;
		// Any failure while getting the user counts as no user, so entries written without a
		// session are still saved with user fields unset.
		try {
			userVo = Context.getInstance().securityService.getCurrentUser();
		} catch (Exception e) {
			userVo = null;
		}
		if (userVo != null) {
			// getUserCursor must return a cursor for any user found, because IP and account name
			// are read from it.
			coreSysLog.setCAOZIP(userVo.getUserCursor().getIP());
			coreSysLog.setUSERID(userVo.getId());
			coreSysLog.setBUMMC(userVo.getCurrentDeptName());
			coreSysLog.setDANWMC(userVo.getCurrentOrgName());
			coreSysLog.setDEPTID(userVo.getCurrentDeptId());
			coreSysLog.setJUESMC(userVo.getCurrentRoleName());
			coreSysLog.setORGID(userVo.getCurrentOrgId());
			coreSysLog.setROLEID(userVo.getCurrentRoleId());
			coreSysLog.setUSERID(userVo.getId());
			coreSysLog.setYONGHMC(userVo.getName());
			coreSysLog.setZHANGHM(userVo.getUserCursor().getZHANGHM());
		}
		// A fresh UUID and creation time are always set, replacing any values the caller gave.
		coreSysLog.setRWID(UtilServiceImpl.getUUID());
		coreSysLog.setSYS_CREATETIME(new Date());
		String miaos = coreSysLog.getMIAOS();
		// MIAOS must be set; text longer than 2000 characters is cut to its first 2000.
		if (miaos.length() > 2000) {
			coreSysLog.setMIAOS(miaos.substring(0, 2000));
		}
		coreSyslogMapper.insertSelective(coreSysLog);
		return coreSysLog;
	}

	@Override
	public List<CoreSyslog> findList(Map<String, Object> params) throws Exception {
		// The base database query is used whenever isfindFromDb returns true, with params passed
		// through as given.
		if (isfindFromDb()) {
			return super.findList(params);
		} else {
			return findListByFile();
		}

	}

	private List<CoreSyslog> findListByFile() {
		return null;
	}

	private boolean isfindFromDb() {
		return true;
	}
}
