/*
 * Repository for CoreModelDefault that adds to BaseMapper one update by primary key, which takes
 * the full record.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreModelDefault;
import com.ralmedex.z1.core.base.BaseMapper;

import org.springframework.stereotype.Repository;

@Repository
public interface CoreModelDefaultMapper extends BaseMapper<CoreModelDefault> {
    int updateByPrimaryKeyWithBLOBs(CoreModelDefault record);
}
