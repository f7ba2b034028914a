/*
 * Repository for CoreModelEvent rows that adds a full-record update by key and a bulk delete of
 * the events belonging to one model id.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreModelEvent;
import com.ralmedex.z1.core.base.BaseMapper;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CoreModelEventMapper extends BaseMapper<CoreModelEvent> {
    int updateByPrimaryKeyWithBLOBs(CoreModelEvent record);

    /**
     * 根据模型id删除模型事件
     * @param modelId
     */
    void deleteByModelId(@Param("MODELE_MODELDID") String modelId);
}
