package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreWarn;
import com.ralmedex.z1.core.base.BaseService;

/**
 * <p> 异常警告表服务类 </p>
 * <p>Description: CoreWarnService </p>
 */
public interface CoreWarnService extends BaseService<CoreWarn> {
}
