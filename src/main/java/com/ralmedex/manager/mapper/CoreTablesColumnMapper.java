/*
 * Repository for CoreTablesColumn definitions, queried by table id as entities or key-value pairs,
 * with count checks and lookups by table name or id list.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreTablesColumn;
import com.ralmedex.z1.core.base.BaseKeyValue;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CoreTablesColumnMapper extends BaseMapper<CoreTablesColumn> {

	List<CoreTablesColumn> selectByTableId(String tableId);

	List<BaseKeyValue> selectKeyValuesByTabId(@Param("MXZD_TABLEID") String tableId);

	/**
	 * Like selectKeyValuesByTabId, binds the table id as MXZD_TABLEID, but it declares a checked
	 * Exception.
	 */
	List<BaseKeyValue> selectKeyValuesFilterPkByTabId(@Param("MXZD_TABLEID") String tableId) throws Exception;

	/**
	 * Returns a Long count for one table id and declares a checked Exception, as the name-count
	 * query below does.
	 */
	Long getNotSyncColumnCount(@Param("MXZD_TABLEID") String tableId) throws Exception;
	/**
	 * 获取列名数量，不存在统计修改过的数据
	 * @param rwFeid
	 * @param tableId
	 * @param bianH
	 * @return
	 * @throws Exception
	 */
	Long getColunmNameCount(@Param("RWID")String rwFeid, @Param("MXZD_TABLEID")String tableId, @Param("MXZD_BIANH")String bianH) throws Exception;

	List<CoreTablesColumn> selectColumnByTabsname(@Param("tablesname") String tablesname);
	/**
	 * Takes the ids as one String bound as rwids, so the caller packs every id into that single
	 * value.
	 */
	List<CoreTablesColumn> selectColumnsByRwids(@Param("rwids") String rwids);
}
