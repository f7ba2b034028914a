package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreTables;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CoreTablesMapper extends BaseMapper<CoreTables> {
    
    /**
     * 查询表数据数量
     * @param tableId
     * @return
     */
    Integer getTableDataCount(String tableId);

    /**
     * 根据table_id删除表明细字段
     * @param tableId
     * @return
     */
    Integer deleteColumnsByTableId(String tableId);


    /**
     * 根据table_id删除表外键
     * @param tableId
     * @return
     */
    Integer deleteLinksByTableId(String tableId);

    /**
     * 根据table_id删除表索引
     * @param tableId
     * @return
     */
    Integer deleteIndexsByTableId(String tableId);

    /**
     * 根据tableName获取model和service
     * @param tableName
     * @return
     */
    List<Map<String, String>> selectTableModel(String tableName);

    /**
     * 根据tableName获取model
     * @param tableName
     * @return
     */
    CoreTables selectModelByTableName(String tableName);

    /**
     * 根据tableName获取ywmc
     * @param tableName
     * @return
     */
    String selectTableName(String tableName);

    /**
     * 表名称、编号是否重复
     * @param rwid
     * @param coderepeat
     * @return
     */
    Long getTableNameCount(@Param("RWID") String rwid, @Param("MX_BIANH") String coderepeat);

    /**
     * The map's keys are read by name in the extended list query.
     */
    List<CoreTables> selectListExt(Map<String, Object> map) throws Exception;


}
