/*
 * Spring component that hands out new primary-key strings by delegating to
 * UtilServiceImpl.getUUID.
 */
package com.ralmedex.z1.core.base;

import org.springframework.stereotype.Component;

import com.ralmedex.z1.core.util.UtilServiceImpl;

/**
 * 主键生成器：32位大写、无横线的 UUID
 */
@Component
public class DbKeyIdGenerator {

	public String generateId() {
		return UtilServiceImpl.getUUID();
	}
}
