/*
 * Reports whole-system CPU usage as a rounded percentage, read from the com.sun.management
 * operating-system MXBean.
 */
package com.ralmedex.z1.core.util;

import java.lang.management.ManagementFactory;

import com.sun.management.OperatingSystemMXBean;

/**
 * 服务器信息
 */
public class ServerUtils {

	/** 系统 CPU 使用率（百分数，取整），取不到时为 0 */
	public long getCpuInfo() {
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		double load = os.getCpuLoad();
		// The load is a fraction from 0.0 to 1.0, or negative when unavailable; 0.237 rounds to
		// 24.
		return load < 0 ? 0 : Math.round(load * 100);
	}
}
