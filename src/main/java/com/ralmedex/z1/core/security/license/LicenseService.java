/*
 * Answers license checks with a fixed refusal.
 */
package com.ralmedex.z1.core.security.license;

import com.ralmedex.z1.core.base.RetVo;

/**
 * 授权许可校验。本程序没有许可证可供校验：此处为始终拒绝的替身，任何系统都不视为已授权。
 */
public class LicenseService {

	/**
	 * Builds a new ERROR RetVo on every call; systemCode is never read, so null is accepted.
	 */
	public static RetVo checkLicenseContent(String systemCode) {
		return RetVo.getNewInstance(RetVo.retstate.ERROR, "no licence", null);
	}
}
