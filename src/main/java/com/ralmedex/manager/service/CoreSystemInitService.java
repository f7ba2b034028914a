package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreJdbcVo;

/**
 * Service for checking a database connection and the initialisation state before the system is set
 * up.
 */
public interface CoreSystemInitService {
    /**
     * Tests a connection with the given JDBC settings and reports the outcome as a string.
     */
    public String testConnect(String jdbcUrl, String jdbcUsername, String jdbcPassword, String jdbcDriver);

    public Boolean isSystemInit(CoreJdbcVo coreJdbcVo);

    /**
     * Reads the system initialisation version from configuration.
     */
    public String getSysInitVerFromConfig();
}
