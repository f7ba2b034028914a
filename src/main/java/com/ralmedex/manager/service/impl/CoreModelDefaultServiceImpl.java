package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreModelDefault;
import com.ralmedex.manager.service.CoreModelDefaultService;
import com.ralmedex.z1.core.base.BaseServiceImpl;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * <p>Title: CoreModelDefaultServiceImpl	</p> 
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreModelDefaultServiceImpl extends BaseServiceImpl<CoreModelDefault> implements CoreModelDefaultService {

}
