package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreTablesIndex;
import com.ralmedex.z1.core.base.BaseService;

/**
* 表索引主 service 层
*/
public interface CoreTablesIndexService extends BaseService<CoreTablesIndex> {
}
