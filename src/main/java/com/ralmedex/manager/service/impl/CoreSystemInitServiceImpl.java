/*
 * Checks a database before setup. testConnect tries the given driver and credentials, isSystemInit
 * counts rows in CORE_TABLES, and getSysInitVerFromConfig reads the configured init version. The
 * database methods open and close their own connection through DriverManager rather than using the
 * application data source.
 */
package com.ralmedex.manager.service.impl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.stereotype.Service;

import com.ralmedex.manager.service.CoreSystemInitService;
import com.ralmedex.z1.core.common.entity.CoreJdbcVo;
import com.ralmedex.z1.core.context.Context;

/**
 * 系统初始化前的数据库连接测试和初始化状态查询
 */
@Service
public class CoreSystemInitServiceImpl implements CoreSystemInitService {

	@Override
	public String testConnect(String jdbcDriver, String jdbcUrl, String jdbcUsername, String jdbcPassword) {
		try {
			// Loads the driver class so DriverManager can find it. An empty string means success;
			// otherwise the exception message is returned, and a null message becomes the text
			// "null".
			Class.forName(jdbcDriver);
			try (Connection conn = DriverManager.getConnection(jdbcUrl, jdbcUsername, jdbcPassword)) {
				return "";
			}
		} catch (Exception e) {
			return String.valueOf(e.getMessage());
		}
	}

	/**
	 * 模型表(CORE_TABLES)存在且有记录即视为已初始化
	 */
	@Override
	public Boolean isSystemInit(CoreJdbcVo jdbc) {
		try (Connection conn = DriverManager.getConnection(jdbc.getUrl(), jdbc.getUsername(), jdbc.getPassword());
				Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM CORE_TABLES")) {
			// Returns true only when the count is above zero. A missing table or any SQL error
			// gives false, so an empty database reads as not initialized.
			return rs.next() && rs.getInt(1) > 0;
		} catch (SQLException e) {
			return false;
		}
	}

	@Override
	public String getSysInitVerFromConfig() {
		return Context.getInstance().config.getConfigInfo("sys.init.version");
	}
}
