/*
 * Declares the operations that read and change table structure. Table, column, index and link
 * definitions are looked up by uid. Structure changes return int arrays, and there are existence
 * checks, record counts, and creation or syncing of tables from the database or from JSON models.
 * Column changes follow a compare-then-update path: compareColumns yields a list of modifyTypes,
 * which updateColumns accepts along with the old and new column. Index and link methods declare
 * FreeMarker template, SQL and list-size exceptions, while most column and model methods declare
 * plain Exception. An initSystem Boolean is exposed through a getter and setter pair.
 */
package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreTables;
import com.ralmedex.manager.entity.CoreTablesColumn;
import com.ralmedex.manager.entity.CoreTablesIndex;
import com.ralmedex.manager.entity.CoreTablesLink;
import com.ralmedex.manager.exception.InvalidListSizeParamException;
import com.ralmedex.manager.exception.NotExistsColumnsForTableException;
import com.ralmedex.z1.core.util.serialize.Serializer;

import freemarker.core.ParseException;
import freemarker.template.MalformedTemplateNameException;
import freemarker.template.TemplateException;
import freemarker.template.TemplateNotFoundException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 描述：Table Column Modify Base On DB For Core Service
 */
public interface CoreDbService {

    /**
     * Each getter in this group takes a single uid string; the plural forms return a List and the
     * singular forms return one entity of the matching type.
     */
    public CoreTables getTableById(String uid);

    public List<CoreTablesColumn> getTableColumnsById(String uid);

    public CoreTablesColumn getTableColumnById(String uid);

    public List<CoreTablesIndex> getTableIndexsById(String uid);

    public CoreTablesIndex getTableIndexById(String uid);

    public List<CoreTablesLink> getTableLinksById(String uid);

    public CoreTablesLink getTableLinkById(String uid);

    //----------------------------------------------------------------
    //region 表结构更新
    //----------------------------------------------------------------

    public int[] dropTable(CoreTables coreTables) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException;

    /**
     * Takes the table as well as the columns, whereas dropColumns below receives only the column
     * list; the add pair that follows has the same split.
     */
    public int[] innerDropColumns(CoreTables coreTables, List<CoreTablesColumn> newColumns) throws Exception;

    public int[] dropColumns(List<CoreTablesColumn> dropColumns) throws Exception;

    public int[] innerAddColumns(CoreTables coreTables, List<CoreTablesColumn> newColumns) throws Exception;

    public int[] addColumns(List<CoreTablesColumn> newColumns) throws Exception;

    /**
     * Receives the stored and the new definition of one column plus the kinds of change, which is
     * the same list type that compareColumns returns, so its result can be passed straight here.
     */
    public int[] updateColumns(CoreTables coreTables, CoreTablesColumn oldColumn, CoreTablesColumn newColumn, List<modifyTypes> listModifyTypes) throws Exception;

    /**
     * Values of this enum travel as a List from compareColumns to updateColumns, so one column
     * change can carry several kinds at once, or none.
     */
    public enum modifyTypes {
        mftCommonts,
        mftDataType,
        mftNull
    }

    /**
     * Index and link methods declare each checked exception separately instead of plain Exception,
     * so callers must catch or propagate the template, IO, SQL and InvalidListSizeParamException
     * types.
     */
    public int[] innerAddIndexs(CoreTables coreTables, List<CoreTablesIndex> newIndexs) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException, InvalidListSizeParamException;

    public int[] addIndexs(List<CoreTablesIndex> newIndexs) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException, InvalidListSizeParamException;

    /**
     * Receives both the new and the old index lists for one table; updateLinks takes the same
     * shape for links.
     */
    public int[] updateIndexs(CoreTables coreTables, List<CoreTablesIndex> newIndexs, List<CoreTablesIndex> oldIndexs) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException, InvalidListSizeParamException;

    public int[] innerDropIndexs(CoreTables coreTables, List<CoreTablesIndex> delIndexs) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException, InvalidListSizeParamException;

    public int[] dropIndexs(List<CoreTablesIndex> delIndexs) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException, InvalidListSizeParamException;

    public int[] innerAddLinks(CoreTables coreTables, List<CoreTablesLink> newLinks) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException, InvalidListSizeParamException;

    public int[] addLinks(List<CoreTablesLink> newLinks) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException, InvalidListSizeParamException;

    public int[] updateLinks(CoreTables coreTables, List<CoreTablesLink> newLinks, List<CoreTablesLink> oldLinks) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException, InvalidListSizeParamException;

    /**
     * Takes only the table definition; unlike the column, index and link updates, it receives no
     * old or new lists.
     */
    public int[] updateTable(CoreTables coreTables) throws Exception;

    public int[] innerDropLinks(CoreTables coreTables, List<CoreTablesLink> delLinks) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException, InvalidListSizeParamException;

    public int[] dropLinks(List<CoreTablesLink> delLinks) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException, InvalidListSizeParamException;

    //----------------------------------------------------------------
    //endregion 表结构更新
    //----------------------------------------------------------------

    //----------------------------------------------------------------
    //region 表结构查询
    //----------------------------------------------------------------

    public Boolean isTableExists(CoreTables coreTables) throws Exception;

    public Boolean isColumnExists(CoreTables coreTables, CoreTablesColumn column) throws Exception;

    public Boolean isLinkExists(CoreTables coreTables, CoreTablesLink link) throws Exception;

    public Boolean isIndexExists(CoreTables coreTables, CoreTablesIndex index) throws Exception;

    /**
     * Returns a primitive int and, unlike the other queries in this region, declares no checked
     * exception.
     */
    public int getTableRecordCount(CoreTables coreTables);

    //----------------------------------------------------------------
    //endregion 表结构查询
    //----------------------------------------------------------------

    //----------------------------------------------------------------
    //region 系统初始化
    //----------------------------------------------------------------

    public int[] createTable(CoreTables newTable, List<CoreTablesColumn> newColumns, List<CoreTablesIndex> newIndexs, List<CoreTablesLink> newLinks) throws Exception;

    /**
     * Takes only the table definition, whereas createTable above receives the table with separate
     * column, index and link lists.
     */
    public int[] createDbTable(CoreTables coreTables) throws Exception;

    /**
     * Takes no arguments and declares NotExistsColumnsForTableException alongside the template, IO
     * and SQL exceptions.
     */
    public int[] initDataBase() throws IOException, TemplateException, NotExistsColumnsForTableException, SQLException;

    /**
     * The getDB lookups take a table name string rather than a uid; getDBColumnMap keys its
     * columns by String, while getDBColumns returns them as a List.
     */
    public CoreTables getDBTable(String tablesname) throws Exception;

    public Map<String, CoreTablesColumn> getDBColumnMap(String tablesname) throws Exception;

    public List<CoreTablesColumn> getDBColumns(String tablesname) throws Exception;

    public Map<String, CoreTablesIndex> getDBIndexs(String tablesname) throws Exception;

    /**
     * Returns a boxed Boolean for two index definitions, unlike compareColumns, whose list result
     * feeds updateColumns.
     */
    public Boolean compareIndexs(CoreTablesIndex idx, CoreTablesIndex idb);

    public List<modifyTypes> compareColumns(CoreTablesColumn coreTablesColumn, CoreTablesColumn dbColumn) throws Exception;

    /**
     * Checks a column's stored definition against its new one before modifying it, and throws when
     * the change is not allowed.
     */
    public void beforeModifyColumnCheck(CoreTablesColumn oldColumn, CoreTablesColumn newColumn) throws Exception;

    /**
     * Returns a primitive boolean, unlike beforeModifyColumnCheck, which returns nothing and
     * signals only by throwing.
     */
    public boolean beforeModifyColumnCheckBigFieldType( CoreTablesColumn oldColumn, CoreTablesColumn newColumn) throws Exception;

    /**
     * Gets a map of columns keyed by String, which is the same map type that getDBColumnMap
     * returns.
     */
    public void syncColumn(CoreTables coreTables, CoreTablesColumn coreTablesColumn, Map<String, CoreTablesColumn> coreTablesColumns) throws Exception;

    /**
     * Both sync variants return a CoreTables; the JSON variant also takes the model as a String.
     */
    public CoreTables syncTableByDBModel(CoreTables coreTables) throws Exception;

    public CoreTables syncTableByJsonModel(CoreTables coreTables, String jsonModel) throws Exception;

    public void syncIndex(CoreTables coreTables) throws Exception;

    /**
     * Getter and setter pair for one Boolean initSystem property of the service.
     */
    public Boolean getInitSystem();

    public void setInitSystem(Boolean initSystem);

    public void createTableFromJsonModel(CoreTables coreTables) throws Exception;

    public void insertRowFromJsonModelRows(CoreTables coreTables, String jsonModel) throws Exception;

    public void insertOrUpdateRowFromJsonModelRows(CoreTables coreTables, String jsonModel) throws Exception;

    public void insertModelFromJsonModel(CoreTables coreTables) throws Exception;

    /**
     * Overloaded so the JSON model can come as a String together with its table, from a File, or
     * from a URL.
     */
    public void syncModelFromJsonModel(CoreTables coreTables, String jsonModel) throws Exception;

    public void syncModelFromJsonModel(File jsonfile) throws Exception;

    public void syncModelFromJsonModel(URL url) throws Exception;

    public void syncModelIndexFromJsonModel(CoreTables coreTables) throws Exception;

    public Serializer getNewModelSerializer();

    /**
     * Lists the table names that match the condition, or all table names when it is empty.
     */
    public List<String> getAllTable(String condition) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException;

    /**
     * Takes the same condition string as getAllTable but returns full table models instead of
     * names.
     */
    public List<CoreTables> getTableModelFromDataBaseStructure(String condition) throws Exception;

    /**
     * Builds a String-to-String map from the given column list and declares no checked exception.
     */
    public Map<String, String> getBigFieldColumnNames(List<CoreTablesColumn> coreTablesColumns);

    //endregion
}
