package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreFileRes;
import com.ralmedex.z1.core.base.BaseService;

/**
* 扩展文件管理 service 层
*/
public interface CoreFileResService extends BaseService<CoreFileRes> {
}
