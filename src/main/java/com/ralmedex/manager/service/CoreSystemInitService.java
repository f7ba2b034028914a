package com.ralmedex.manager.service;

import com.ralmedex.z1.core.common.entity.CoreJdbcVo;

/**
 * Service for checking a database connection and the initialisation state before the system is set
 * up.
 */
public interface CoreSystemInitService {
    /**
     * Tests a connection with the given JDBC settings and returns "" when it works, otherwise
     * the driver's message.
     */
    public String testConnect(String jdbcDriver, String jdbcUrl, String jdbcUsername, String jdbcPassword);

    public Boolean isSystemInit(CoreJdbcVo coreJdbcVo);

    /**
     * Reads the system initialisation version from configuration.
     */
    public String getSysInitVerFromConfig();
}
