/*
 * Repository for CoreVersionPack that reads two single String values for one RWID: the pack's JSON
 * and its log.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreVersionPack;
import com.ralmedex.z1.core.base.BaseMapper;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CoreVersionPackMapper extends BaseMapper<CoreVersionPack>{

    String getVerPackJsonById(@Param("RWID") String rwid);

    String getPackLogById(@Param("RWID") String rwid);
}
