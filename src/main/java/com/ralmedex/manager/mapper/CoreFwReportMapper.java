/*
 * Standalone repository, not built on BaseMapper, that writes imported rows from a condition map
 * into two targets and removes the custom-table rows inserted for one report detail id.
 */
package com.ralmedex.manager.mapper;

import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CoreFwReportMapper {

    /**
     * 导入orgbasedate
     * @param condition
     */
    void insertOrgBaseDate(Map<String, Object> condition);

    /**
     * 导入FmData
     * @param condition
     */
    void insertFmData(Map<String, Object> condition);

    /**
     * 根据明细id删除插入的明细对应的自定义表数据
     */
    void deleteFmDataByReportMxId(@Param("RPTMX_ID") String rptMxId);
}
