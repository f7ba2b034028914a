/*
 * Plain holder for the four database connection settings: driver class, JDBC URL, user name and
 * password.
 */
package com.ralmedex.z1.core.common.entity;

/**
 * 数据库连接信息
 */
public class CoreJdbcVo {
	private String driver;
	private String url;
	private String username;
	private String password;

	public CoreJdbcVo() {
	}

	/**
	 * Sets all four fields at once; the no-argument constructor leaves them null for setters or
	 * framework binding to fill.
	 */
	public CoreJdbcVo(String driver, String url, String username, String password) {
		this.driver = driver;
		this.url = url;
		this.username = username;
		this.password = password;
	}

	public String getDriver() { return driver; }
	public void setDriver(String driver) { this.driver = driver; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
}
