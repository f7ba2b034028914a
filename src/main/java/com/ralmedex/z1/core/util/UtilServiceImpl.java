/*
 * Generates random uppercase hex identifiers from UUIDs and reads the database type from the
 * MyBatis configuration in the Spring context.
 */
package com.ralmedex.z1.core.util;

import java.util.UUID;

import com.ralmedex.z1.core.context.Context;

/**
 * 通用工具服务
 */
public class UtilServiceImpl {

	/** 32位大写主键 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	/** 16位大写随机串 */
	public static String getUUID16() {
		// The first 16 of the 32 hex characters include the UUID version digit, which leaves 60
		// random bits.
		return getUUID().substring(0, 16);
	}

	/** 数据库类型（mysql、oracle、sqlServer、dm），取自 MyBatis 的 databaseId */
	public String getDBType() {
		// MyBatis leaves databaseId null unless a database id provider is configured.
		return Context.getApplicationContext().getBean(org.apache.ibatis.session.SqlSessionFactory.class)
				.getConfiguration().getDatabaseId();
	}
}
