package com.ralmedex.z1.core.message;

/**
 * 消息编号
 */
public class MessageUtil {
	/** 系统初始化进度 */
	public static final int WM_INIT_PROCESS = 50001;
	/** 系统升级进度 */
	public static final int WM_UPDATE_PROCESS = 50002;
	/** 升级包打包进度 */
	public static final int WM_PACK_PROCESS = 50003;
	/** 更新系统排序字段进度 */
	public static final int WM_UPDATE_SYSSORT_PROCESS = 50004;
}
