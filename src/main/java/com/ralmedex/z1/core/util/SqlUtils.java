package com.ralmedex.z1.core.util;

/**
 * SQL 条件工具
 */
public class SqlUtils {

	/**
	 * 按资源取数据权限条件（以 " AND " 开头，主表别名为 C）：
	 * RES：资源 resid 及其下级资源；ROLE：拥有资源 resid 权限的角色（CORE_RIGHTRES.ROLEID/RESID）。
	 * resid 为主键，只保留字母、数字、"_"、"-"。
	 */
	public static String getConditionByKey(String resid, String key) {
		// Stripping keeps the quoted literal intact: "a'b c" becomes "abc".
		String id = resid == null ? "" : resid.replaceAll("[^0-9A-Za-z_\\-]", "");
		if ("ROLE".equals(key)) {
			return " AND EXISTS (SELECT 1 FROM CORE_RIGHTRES CR WHERE CR.ROLEID = C.RWID AND CR.RESID = '" + id + "')";
		}
		if ("RES".equals(key)) {
			// The "%" on both sides matches the id anywhere inside SYS_PARENTS.
			return " AND (C.RWID = '" + id + "' OR C.SYS_PARENTS LIKE '%" + id + "%')";
		}
		return "";
	}
}
