/*
 * Repository for CoreSysOptMx that relies only on the operations BaseMapper supplies.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreSysOptMx;
import com.ralmedex.z1.core.base.BaseMapper;

import org.springframework.stereotype.Repository;

@Repository
public interface CoreSysOptMxMapper extends BaseMapper<CoreSysOptMx>{
}
