/*
 * Lifecycle contract for managed services: init starts one and unInit releases it.
 */
package com.ralmedex.z1.core.base;

/**
 * 管理服务的生命周期
 */
public interface ManagerService {

	void init();

	void unInit();
}
