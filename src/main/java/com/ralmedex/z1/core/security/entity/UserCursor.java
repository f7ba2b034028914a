/*
 * Records where a login came from: ManagerRealm fills IP from the token's host and ZHANGHM from
 * the account, then attaches it to the UserVo.
 */
package com.ralmedex.z1.core.security.entity;

import java.io.Serializable;

/**
 * 当前登录的终端信息：登录 IP 和账号
 */
public class UserCursor implements Serializable {
	private static final long serialVersionUID = 1L;

	private String IP;
	private String ZHANGHM;

	public String getIP() { return IP; }
	public void setIP(String IP) { this.IP = IP; }
	public String getZHANGHM() { return ZHANGHM; }
	public void setZHANGHM(String ZHANGHM) { this.ZHANGHM = ZHANGHM; }
}
