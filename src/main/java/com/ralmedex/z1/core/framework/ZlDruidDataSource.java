/*
 * Druid connection pool that takes its driver, URL, user and password from the jdbc.* entries in
 * Config instead of from bean properties.
 */
package com.ralmedex.z1.core.framework;

import java.sql.SQLException;

import com.alibaba.druid.pool.DruidDataSource;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.context.Config;

/**
 * 数据源，连接信息取自配置文件 jdbc.*，配置修改后可 restart 重新读取
 */
public class ZlDruidDataSource extends DruidDataSource {
	private static final long serialVersionUID = 1L;

	public ZlDruidDataSource() {
		// Runs during construction, so Context's Config must be readable then, and a non-empty
		// jdbc.password must decrypt.
		readConfig();
	}

	private void readConfig() {
		Config config = Context.getInstance().config;
		setDriverClassName(config.getConfigInfo("jdbc.driver"));
		setUrl(config.getConfigInfo("jdbc.url"));
		setUsername(config.getConfigInfo("jdbc.username"));
		setPassword(config.getConfigInfo("jdbc.password"));
	}

	@Override
	public synchronized void restart() throws SQLException {
		super.restart();
		// Settings are reread after the pool resets, so a restart picks up values changed through
		// Config.setConfigInfo.
		readConfig();
	}
}
