package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreModelDefault;
import com.ralmedex.z1.core.base.BaseService;

/**
* 全局默认值主 service 层
*/
public interface CoreModelDefaultService extends BaseService<CoreModelDefault> {
}
