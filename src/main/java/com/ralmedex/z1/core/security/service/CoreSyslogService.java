/*
 * Adds a convenience logger on top of the base entity service.
 */
package com.ralmedex.z1.core.security.service;

import com.ralmedex.z1.core.base.BaseService;
import com.ralmedex.z1.core.security.entity.CoreSyslog;

/**
 * 系统日志（Context.logService）
 */
public interface CoreSyslogService extends BaseService<CoreSyslog> {

	/** 记一条日志，level 1 正常、3 错误 */
	default void log(String desc, String module, String function, short level) throws Exception {
		// The record is saved through BaseService.addEntity. Because level is a short, callers
		// pass a value such as (short) 1, since an int literal is not narrowed in a method
		// argument.
		CoreSyslog log = new CoreSyslog();
		log.setMIAOS(desc);
		log.setMOKMC(module);
		log.setGONGNMC(function);
		log.setRIZJB(level);
		addEntity(log);
	}
}
