package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreTablesLink;
import com.ralmedex.z1.core.base.BaseService;

/**
* 表关联主 service 层
*/
public interface CoreTablesLinkService extends BaseService<CoreTablesLink> {
}
