/*
 * Keeps the table-column metadata records in step with the physical database columns they
 * describe. Adding a column checks for a duplicate name and inserts the record. Removing or
 * modifying a column first applies guards (primary-key and SYS_ names, row counts, CoreDbService
 * checks), then changes the physical column through CoreDbService, and only then writes the
 * metadata, so a failed check stops before the record changes. The lookup methods pass through to
 * the mapper or build a quoted, comma-joined id list for it. findColumnsByRwids also groups the
 * columns found under their owning table.
 */
package com.ralmedex.manager.service.impl;

import com.google.common.collect.ImmutableList;
import com.ralmedex.manager.entity.CoreTables;
import com.ralmedex.manager.entity.CoreTablesColumn;
import com.ralmedex.manager.mapper.CoreTablesColumnMapper;
import com.ralmedex.manager.mapper.CoreTablesMapper;
import com.ralmedex.manager.service.CoreDbService;
import com.ralmedex.manager.service.CoreDictionaryService;
import com.ralmedex.manager.service.CoreTablesColumnService;
import com.ralmedex.z1.core.base.BaseKeyValue;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional(rollbackFor = Exception.class)
@Service
public class CoreTablesColumnServiceImpl extends BaseServiceImpl<CoreTablesColumn> implements CoreTablesColumnService {
    @Autowired
    CoreTablesColumnMapper coreTablesColumnMapper;
    @Autowired
    CoreTablesMapper coreTablesMapper;
    @Autowired
    CoreDbService coreDbService;
    /**
     * Source of the data-type dictionary entries that findColumnDataType filters.
     */
    @Autowired
    CoreDictionaryService coreDicitionaryService;

    @Override
    public CoreTablesColumn addEntity(CoreTablesColumn entity) throws Exception {
        // A UUID is always generated, but it becomes the RWID only when the caller left RWID
        // blank.
        String key = UtilServiceImpl.getUUID();
        if (StringUtils.isBlank(entity.getRWID())) {
            entity.setRWID(key);
        }
        // The duplicate check is given the generated key together with the table id and column
        // name; a true result aborts before anything is inserted.
        Boolean bRet = this.isExistsColumnName(key, entity.getMXZD_TABLEID(), entity.getMXZD_BIANH());
        if (bRet) {
            throw new Exception("字段【" + entity.getMXZD_BIANH() + "】已存在");
        }
        // A missing SYS_SORT defaults to 0.0, so the stored sort value is never null.
        if (null == entity.getSYS_SORT()) {
            entity.setSYS_SORT(0d);
        }
        coreTablesColumnMapper.insertSelective(entity);
        // The row is read back by RWID, so the returned entity reflects what was stored, not the
        // caller's object.
        entity = coreTablesColumnMapper.selectByPrimaryKey(entity.getRWID());
        return entity;
    }

    /**
     * 删除字段记录，同时如果字段已同步到数据表的话，需要删除物理表对应的字段
     *
     * @param ids 字段主键ids
     * @return 1
     * @throws Exception
     */
    @Override
    public int removeByIds(List<String> ids) throws Exception {
        // The first pass only validates, so no physical column is dropped when any selected id
        // names RWID or a SYS_ column. Each id must resolve to an existing record, because its
        // name is read directly.
        for (String id : ids) {
            String name = coreTablesColumnMapper.selectByPrimaryKey(id).getMXZD_BIANH();
            if ("RWID".equals(name)) {
                throw new Exception("选择的字段中包含主键字段【" + name + "】，不可删除");
            }
            if (name.startsWith("SYS_")) {
                throw new Exception("选择的字段中包含系统字段【" + name + "】，不可删除");
            }
        }

        // The second pass works per column: check the row count, drop the physical column, then
        // delete the metadata record.
        for (String id : ids) {
            CoreTablesColumn column = coreTablesColumnMapper.selectByPrimaryKey(id);
            CoreTables tb = coreTablesMapper.selectByPrimaryKey(column.getMXZD_TABLEID());
            // The row-count guard applies only to columns flagged MXZD_SHIFCJ == 1 that exist in
            // the database; a non-empty table aborts with the table and column names.
            if (column.getMXZD_SHIFCJ() == 1 && coreDbService.isColumnExists(tb, column)) {
                int recCount = 0;
                recCount = coreDbService.getTableRecordCount(tb);
                if (recCount > 0) {
                    String columnName = column.getMXZD_BIANH();
                    throw new Exception(String.format("表【%s】存在数据,无法删除字段【%s】", tb.getMX_BIANH(), columnName));
                }
            }
            // This drop does not depend on the flag, so a physical column that exists but is not
            // flagged as created is dropped without the row-count check.
            if (coreDbService.isColumnExists(tb, column)) {
                coreDbService.dropColumns(ImmutableList.of(column));
            }
            coreTablesColumnMapper.deleteByPrimaryKey(id);
        }
        // Returns 1 however many ids were removed.
        return 1;
    }

    /**
     * 修改前校验字段变更，如果表已创建，则同步修改物理字段
     *
     * @param newColumn
     * @throws Exception
     */
    private void innerModify(CoreTablesColumn newColumn) throws Exception {
        // 数据模型的表记录
        CoreTables tb = coreTablesMapper.selectByPrimaryKey(newColumn.getMXZD_TABLEID());
        // 数据模型的字段记录
        CoreTablesColumn oldColumn = coreTablesColumnMapper.selectByPrimaryKey(newColumn.getRWID());

        // Runs before any physical change; an exception here leaves both the database column and
        // the metadata record untouched.
        coreDbService.beforeModifyColumnCheck(oldColumn, newColumn);
        // The created flag is read from the stored record rather than the incoming one, so only
        // columns already created in the database are synced.
        if (oldColumn.getMXZD_SHIFCJ() == 1) {
            // 获取数据库的表的字段MAP
            Map<String, CoreTablesColumn> dbColumnsMap = coreDbService.getDBColumnMap(tb.getMX_BIANH());
            coreDbService.syncColumn(tb, newColumn, dbColumnsMap);
        }
    }

    /**
     * 根据字段的数据类型清除不适用的长度和小数精度
     *
     * @param column
     */
    private void checkFieldTypeLengthAndPrecision(CoreTablesColumn column) {
        // The type must be non-null; it is upper-cased, so "float" is matched as "FLOAT". Types
        // not matched below keep both length and precision.
        String fieldType = column.getMXZD_ZIDLX().toUpperCase();
        if ("PK".equals(fieldType)) {
            column.setMXZD_XIAOSJD(null);
        }
        String datatypeString = "STRING";
        // STRING and FLOAT use prefix matches, while INTEGER, PK, BLOB and TEXT must match
        // exactly. A STRING-prefixed type keeps its length and loses precision; a FLOAT-prefixed
        // type keeps its precision and loses its length.
        if (fieldType.startsWith(datatypeString)) {
            column.setMXZD_XIAOSJD(null);
        }
        datatypeString = "INTEGER";
        if (datatypeString.equals(fieldType)) {
            column.setMXZD_ZIDCD(null);
            column.setMXZD_XIAOSJD(null);
        }
        datatypeString = "FLOAT";
        if (fieldType.startsWith(datatypeString)) {
            column.setMXZD_ZIDCD(null);
        }
        datatypeString = "DATE";
        if (fieldType.startsWith(datatypeString)) {
            column.setMXZD_ZIDCD(null);
            column.setMXZD_XIAOSJD(null);
        }
        if ("BLOB".equals(fieldType)) {
            column.setMXZD_ZIDCD(null);
            column.setMXZD_XIAOSJD(null);
        }
        if ("TEXT".equals(fieldType)) {
            column.setMXZD_ZIDCD(null);
            column.setMXZD_XIAOSJD(null);
        }
    }

    @Override
    public int modify(CoreTablesColumn newColumn) throws Exception {
        // The guards test the incoming name, not the stored one.
        String pkeyName = "RWID";
        if (pkeyName.equals(newColumn.getMXZD_BIANH())) {
            throw new Exception("无法修改主键字段");
        }
        String sysName = "SYS_";
        if (newColumn.getMXZD_BIANH().startsWith(sysName)) {
            throw new Exception("无法修改系统字段");
        }
        if (null == newColumn.getSYS_SORT()) {
            newColumn.setSYS_SORT(0d);
        }

        // The length and precision cleanup runs before innerModify, so the physical sync and the
        // metadata update both see the cleaned values.
        this.checkFieldTypeLengthAndPrecision(newColumn);
        this.innerModify(newColumn);
        // The selective update is issued only after innerModify succeeds.
        return coreTablesColumnMapper.updateByPrimaryKeySelective(newColumn);
    }

    @Override
    public int modifyFromSyncColumn(CoreTablesColumn column) throws Exception {
        // Unlike modify, this path skips the RWID and SYS_ name guards and the SYS_SORT default.
        this.checkFieldTypeLengthAndPrecision(column);
        this.innerModify(column);
        return coreTablesColumnMapper.updateByPrimaryKeySelective(column);
    }

    /**
     * 根据表主键获取字段，返回字段的主键和字段名称
     *
     * @param tbId
     * @return
     */
    @Override
    public List<BaseKeyValue> findColumnKeyValuesByTabId(String tbId) {
        return this.coreTablesColumnMapper.selectKeyValuesByTabId(tbId);
    }

    /**
     * 根据表主键获取字段，返回字段的主键和字段名称，并且过滤掉主键
     * @param tbId
     * @return
     * @throws Exception
     */
    @Override
    public List<BaseKeyValue> findColumnKeyValuesFilterPkByTabId(String tbId) throws Exception {
        return coreTablesColumnMapper.selectKeyValuesFilterPkByTabId(tbId);
    }

    @Override
    public List<BaseKeyValue> findColumnDataType(String zdId, boolean bFilterPK) throws Exception {
        Map<String, Object> params = new HashMap<>(1);
        params.put("RWID", zdId);
        // The dictionary is looked up by passing zdId as RWID.
        List<BaseKeyValue> ret = coreDicitionaryService.getDictionary(params);
        List<BaseKeyValue> list = new ArrayList<BaseKeyValue>();
        if (bFilterPK) {
            for (int i = 0; i < ret.size(); i++) {
                BaseKeyValue kv = ret.get(i);
                // Entries with code PK are dropped case-insensitively when bFilterPK is true;
                // otherwise every entry is copied.
                if (!"PK".equalsIgnoreCase(kv.getCODE())) {
                    list.add(kv);
                }
            }
        } else {
            list.addAll(ret);
        }
        return list;
    }

    @Override
    public Boolean isExistsColumnName(String rwid, String tableId, String columnName) throws Exception {
        Long count = coreTablesColumnMapper.getColunmNameCount(rwid, tableId, columnName);
        // A null count from the mapper is treated the same as zero.
        if (null != count && count > 0) {
            return true;
        }
        return false;
    }

    /**
     * 根据表名称获取表字段集合
     *
     * @param tablesName
     * @return
     */
    @Override
    public List<CoreTablesColumn> findColumnByTabsname(String tablesName) {
        // Each name is quoted and embedded quotes are doubled, so "A,B'C" becomes 'A','B''C'.
        String[] tablesNameList = tablesName.split(",");
        StringBuilder conditionBuilder = new StringBuilder();
        for (String temp : tablesNameList) {
            conditionBuilder.append("'");
            // 转义单引号，防止拼接的条件被篡改
            conditionBuilder.append(temp.replace("'", "''"));
            conditionBuilder.append("'");
            conditionBuilder.append(",");
        }
        // Removes the trailing comma left by the loop.
        conditionBuilder.delete(conditionBuilder.length() - 1, conditionBuilder.length());
        return coreTablesColumnMapper.selectColumnByTabsname(conditionBuilder.toString());
    }

    /**
     * 根据字段主键集合获取字段信息及所属表信息（字段信息存放在表对象的字段集合中）
     *
     * @param rwids
     * @return
     */
    @Override
    public Map<String, CoreTables> findColumnsByRwids(String rwids) {
        // A blank input returns null rather than an empty map.
        if (StringUtils.isBlank(rwids)) {
            return null;
        }
        String[] rwidsList = rwids.split(",");
        StringBuilder conditionBuilder = new StringBuilder();
        for (String temp : rwidsList) {
            conditionBuilder.append("'");
            // 转义单引号，防止拼接的条件被篡改
            conditionBuilder.append(temp.replace("'", "''"));
            conditionBuilder.append("'");
            conditionBuilder.append(",");
        }
        conditionBuilder.delete(conditionBuilder.length() - 1, conditionBuilder.length());
        List<CoreTablesColumn> list = coreTablesColumnMapper.selectColumnsByRwids(conditionBuilder.toString());
        Map<String, CoreTables> tablesMap = new HashMap<>(8);
        for (CoreTablesColumn coreTablesColumn : list) {
            String tableid = coreTablesColumn.getMXZD_TABLEID();
            CoreTables coreTable = null;
            // Each table is fetched only once. For example, columns c1(t1), c2(t2), c3(t1) give
            // {t1:[c1,c3], t2:[c2]} with two table lookups.
            if (tablesMap.containsKey(tableid)) {
                coreTable = tablesMap.get(tableid);
                List<CoreTablesColumn> cols = coreTable.getColumns();
                cols.add(coreTablesColumn);
                continue;
            }
            coreTable = coreTablesMapper.selectByPrimaryKey(tableid);
            List<CoreTablesColumn> cols = new ArrayList<>(8);
            cols.add(coreTablesColumn);
            // The first column found for a table replaces that table object's column list with a
            // new list.
            coreTable.setColumns(cols);
            tablesMap.put(tableid, coreTable);
        }
        return tablesMap;
    }

    @Override
    public List<CoreTablesColumn> findColumnsByTableId(String tableId) throws Exception {
        return coreTablesColumnMapper.selectByTableId(tableId);
    }
}
