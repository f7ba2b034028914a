/*
 * Column definitions: lists a table's columns as key-value pairs or entities, lists data types,
 * checks whether a name is already used, finds columns by table names or rwids, and saves a column
 * during sync.
 */
package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreTables;
import com.ralmedex.manager.entity.CoreTablesColumn;
import com.ralmedex.z1.core.base.BaseKeyValue;
import com.ralmedex.z1.core.base.BaseService;

import java.util.List;
import java.util.Map;

/**
 * 表字段定义主 service 层
 */
public interface CoreTablesColumnService extends BaseService<CoreTablesColumn> {

    public List<BaseKeyValue> findColumnKeyValuesByTabId(String tabsrwid);

    /**
     * Returns column data types; bFilterPK controls whether the PK type is left out.
     */
    public List<BaseKeyValue> findColumnDataType(String zdId, boolean bFilterPK) throws Exception;

    /**
     * Same kind of result as findColumnKeyValuesByTabId, but this variant filters out the PK
     * column and may throw.
     */
    public List<BaseKeyValue> findColumnKeyValuesFilterPkByTabId(String tabsrwid) throws Exception;

    public Boolean isExistsColumnName(String rwid, String tableId,String columnName) throws Exception;

    /**
     * 按指定表名的字段
     * @param tabsnames TABLESNAME多个用:,连接
     * @return
     */
    public List<CoreTablesColumn> findColumnByTabsname(String tabsnames);

    /**
     * Groups the result as CoreTables keyed by String rather than returning a flat column list.
     */
    public Map<String, CoreTables> findColumnsByRwids(String rwids);

    public List<CoreTablesColumn> findColumnsByTableId(String tabsRwid) throws Exception;

    public int modifyFromSyncColumn(CoreTablesColumn coreTablesColumn) throws Exception;
}
