/*
 * Turns table metadata (a CoreTables record with its columns, indexes and links) into SQL, and
 * runs generic entity queries, inserts, updates and deletes against tables described only by that
 * metadata. Row statements are assembled with MyBatis's thread-local SqlBuilder or its SQL class,
 * using :name placeholders (or #{name} in the XML variant). They are handed to SqlExecutor with
 * the caller's map or bean as the source of parameter values. DDL and catalogue queries come from
 * FreeMarker templates picked from a folder named after the database id; that id is fetched once
 * and kept in a static field, and each rendered script is split on semicolons into separate
 * statements. Entity methods read the table id from a tbId entry or property, resolve it through
 * CoreDbService and throw NotExistsTableException when it is unknown. Several steps change the
 * caller's map in place: key generation, value normalisation before writes, the fuzzy-search
 * binding and the default sort order.
 */
package com.ralmedex.manager.service;

import com.alibaba.fastjson.JSON;
import com.ralmedex.manager.entity.CoreTables;
import com.ralmedex.manager.entity.CoreTablesColumn;
import com.ralmedex.manager.entity.CoreTablesIndex;
import com.ralmedex.manager.entity.CoreTablesLink;
import com.ralmedex.manager.exception.NotExistsColumnsForTableException;
import com.ralmedex.manager.exception.NotExistsTableException;
import com.ralmedex.manager.mapper.CoreTablesColumnMapper;
import com.ralmedex.manager.mapper.CoreTablesIndexMapper;
import com.ralmedex.manager.mapper.CoreTablesLinkMapper;
import com.ralmedex.z1.core.base.DbKeyIdGenerator;
import com.ralmedex.z1.core.base.ManagerService;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.util.FileUitls;
import com.ralmedex.z1.core.util.FreeMarkerUtils;
import com.ralmedex.z1.core.util.SqlExecutor;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import freemarker.core.ParseException;
import freemarker.template.MalformedTemplateNameException;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateNotFoundException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.codec.Charsets;
import org.apache.commons.io.IOUtils;
import org.apache.ibatis.jdbc.SQL;
import org.apache.ibatis.jdbc.SqlBuilder;
import org.apache.ibatis.mapping.DatabaseIdProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreatorFactory;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterUtils;
import org.springframework.jdbc.core.namedparam.ParsedSql;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Public methods called through the Spring proxy run in a transaction that rolls back on any
 * Exception, so a checked failure such as a date ParseException in beforInsert also undoes the
 * write it interrupted.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreSqlBuilderServiceImpl implements ManagerService {

    /**
     * Used here only to report the JDBC class and type names of big-field columns while rows are
     * exported to files.
     */
    private static final Logger logger = LoggerFactory.getLogger(CoreSqlBuilderServiceImpl.class);

    /**
     * Resolves a table record by id with getTableById and its column list by the table's RWID with
     * getTableColumnsById; most builders and entity methods start from these two lookups.
     */
    @Autowired
    CoreDbService dbService;

    /**
     * Index, column and link metadata are read per table with selectByTableId; the column mapper
     * is given the tbId string, while the index and link mappers are given the table's RWID.
     */
    @Autowired
    CoreTablesIndexMapper coreTablesIndexMapper;

    @Autowired
    CoreTablesColumnMapper coreTablesColumnMapper;

    @Autowired
    CoreTablesLinkMapper coreTablesLinkMapper;

    @Autowired
    CoreDictionaryService coreDictionaryService;

    /**
     * Supplies the DataSource both for detecting the database id and for the raw JDBC connection
     * used by the big-field export.
     */
    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * Fills the key column when an entity arrives for insert without a key value.
     */
    @Autowired
    DbKeyIdGenerator idGenerator;

    /**
     * Executes the generated statements, taking the caller's map or bean as the source of named
     * parameter values.
     */
    @Autowired
    SqlExecutor sqlExecutor;

    /**
     * Column type codes as stored in MXZD_ZIDLX; beforInsert compares a column's code against the
     * INTEGER, FLOAT(X), FLOAT(2), DATETIME and DATE codes to decide how a submitted value is
     * normalised before a write.
     */
    public final static String ZDLX_PK = "PK";
    public final static String ZDLX_STRING_X = "STRING(X)";
    public final static String ZDLX_NUMBER_X = "FLOAT(X)";
    /**
     * Checked alongside the public float code in beforInsert, so blank values in both FLOAT(X) and
     * FLOAT(2) columns become null.
     */
    private final static String ZDLX_NUMBER_2 = "FLOAT(2)";
    public final static String ZDLX_INTEGER = "INTEGER";
    public final static String ZDLX_DATETIME = "DATETIME";
    public final static String ZDLX_DATE = "DATE";
    public final static String ZDLX_BINARY = "BLOB";
    public final static String ZDLX_TEXT = "TEXT";
    /**
     * Public names for database kinds; this class itself picks templates by whatever id getDBType
     * returns.
     */
    public final static String DB_TYPE_MYSQL = "mysql";
    public final static String DB_TYPE_ORACLE = "oracle";
    public final static String DB_TYPE_SQLSERVER = "sqlServer";
    public final static String DB_TYPE_DM = "dm";

    /**
     * Parameter-map key that carries the requested ORDER BY text, such as NAME desc,ID;
     * setOrderFields writes it, and the select builders read it back through filterSortConditions.
     */
    public final static String SORTCONDDITION = "sortcondition";

    /**
     * Lifecycle hooks required by ManagerService; nothing is prepared or released here because the
     * collaborators arrive by field injection.
     */
    @Override
    public void init() {

    }

    @Override
    public void unInit() {

    }

    /**
     * Renders DataTypes.ftl afresh on each call rather than caching the result, so each
     * create-table or column build pays one extra template pass.
     */
    public Map<String, String> getDataTypes() throws Exception {
        return getDataBaseDataTypes();
    }

    /**
     * 构建初始化数据库SQL
     *
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildInitDataBaseSql()
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // Only the static helper model is supplied, because the init script receives no table
        // data.
        Map<String, Object> models = new HashMap<String, Object>(1);
        putStaticModel(models);
        // Rendered from the folder of the current database id, for example /mysql/InitDataBase.ftl
        // when getDBType returns mysql.
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "InitDataBase.ftl", models,
            Context.class, getDbTempleteDir());
        // Strips trailing newlines, carriage returns and semicolons, each step followed by trim,
        // so a script ending in a semicolon plus CR LF loses its last terminator and the split
        // below produces no empty final piece.
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        // Each remaining semicolon ends a statement, and each piece is trimmed. For example, text
        // CREATE A; newline CREATE B; yields [CREATE A, CREATE B], while an empty rendering yields
        // a single empty string.
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 创建根据主键查找实体SQL
     *
     * @param table
     * @return
     */
    public String buildSelectByIdSql(CoreTables table) {
        // MyBatis's static SqlBuilder keeps its clauses per thread; BEGIN clears anything an
        // earlier build on this thread left behind, and SQL() returns the text and resets again.
        SqlBuilder.BEGIN();
        SqlBuilder.SELECT("*");
        SqlBuilder.FROM(table.getMX_BIANH());
        // The key column is bound under its own name: a table T with key ID gives roughly SELECT *
        // FROM T WHERE (ID=:ID), so the parameter source must hold the key under exactly that
        // name.
        SqlBuilder.WHERE(table.getMX_ZHUJZD() + "=:" + table.getMX_ZHUJZD());
        return SqlBuilder.SQL();
    }

    /**
     * 查询sql
     *
     * @param table
     * @param condition
     * @return
     */
    public String buildSelectSql(CoreTables table, String condition) {
        // The condition is placed into WHERE as given; a null or blank condition produces an
        // unfiltered SELECT *.
        SqlBuilder.BEGIN();
        SqlBuilder.SELECT("*");
        SqlBuilder.FROM(table.getMX_BIANH());
        if (org.apache.commons.lang3.StringUtils.isNotBlank(condition)) {
            SqlBuilder.WHERE(condition);
        }
        return SqlBuilder.SQL();
    }

    /**
     * 查询sql
     *
     * @param tbName
     * @param condition
     * @return
     */
    public String buildSelectSql(String tbName, String condition) {
        // Same as the CoreTables variant but takes the table name directly, which lets
        // entityQueryById run without metadata.
        SqlBuilder.BEGIN();
        SqlBuilder.SELECT("*");
        SqlBuilder.FROM(tbName);
        if (org.apache.commons.lang3.StringUtils.isNotBlank(condition)) {
            SqlBuilder.WHERE(condition);
        }
        return SqlBuilder.SQL();
    }

    /**
     * 查询sql
     *
     * @param table
     * @param columns
     * @param params
     * @return
     */
    public String buildSelectSql(CoreTables table,
        List<CoreTablesColumn> columns, Map<String, Object> params) {
        // Builds a :name-placeholder query from an optional raw filter under _dataFilterCnd_. It
        // adds an equality test for each listed column whose exact name is a key in params, plus a
        // column-checked ORDER BY.
        String dataFilterCndKey = "_dataFilterCnd_";
        SqlBuilder.BEGIN();
        SqlBuilder.SELECT("*");
        SqlBuilder.FROM(table.getMX_BIANH());
        // A baseline true predicate, so that the and-pieces below can be appended without tracking
        // whether a condition already exists.
        String strCnd = " 1=1 ";
        // Without params there is nothing to filter or sort on, so no WHERE or ORDER BY is added.
        if (params == null) {
            return SqlBuilder.SQL();
        }
        // A non-blank data filter replaces the baseline and goes in as raw SQL; the column tests
        // are then ANDed onto it.
        if (params.containsKey(dataFilterCndKey)) {
            String dataFilterCnd = (String) params.get(dataFilterCndKey);
            if (org.apache.commons.lang3.StringUtils.isNotBlank(dataFilterCnd)) {
                strCnd = dataFilterCnd;
            }
        }
        if (null != columns && null != params) {
            // Matching uses containsKey with the column name as stored, so letter case must agree.
            // Example: columns NAME and AGE with params {tbId, NAME} give 1=1 and NAME = :NAME,
            // and tbId is ignored because no column has that name. A key present with a null value
            // still adds its test.
            for (CoreTablesColumn column : columns) {
                String columnName = column.getMXZD_BIANH();
                if (params.containsKey(columnName)) {
                    strCnd = strCnd + " and " + columnName + " = :" + columnName;
                }
            }
        }
        SqlBuilder.WHERE(strCnd);
        // Only a String sortcondition counts. filterSortConditions drops anything that is not a
        // known column with an optional ASC or DESC, and an empty result leaves the query
        // unordered.
        if (params.containsKey(SORTCONDDITION) &&
                params.get(SORTCONDDITION) instanceof String) {
            String sortConds = filterSortConditions(columnNameSet(table, columns),
                (String) params.get(SORTCONDDITION));
            if (org.apache.commons.lang3.StringUtils.isNotBlank(sortConds)) {
                SqlBuilder.ORDER_BY(sortConds);
            }
        }
        return SqlBuilder.SQL();
    }

    /**
     * Collects the trimmed, upper-cased names of the listed columns plus the table's key column,
     * skipping null entries and blank names; this set is the whitelist for sort and search column
     * names.
     */
    private Set<String> columnNameSet(CoreTables table, List<CoreTablesColumn> columns) {
        Set<String> names = new HashSet<String>();
        if (null != columns) {
            for (CoreTablesColumn col : columns) {
                if (null != col && org.apache.commons.lang3.StringUtils.isNotBlank(col.getMXZD_BIANH())) {
                    names.add(col.getMXZD_BIANH().trim().toUpperCase());
                }
            }
        }
        // The key column is added even when the column list omits it, so a non-blank key column
        // can always be sorted or searched on.
        if (null != table && org.apache.commons.lang3.StringUtils.isNotBlank(table.getMX_ZHUJZD())) {
            names.add(table.getMX_ZHUJZD().trim().toUpperCase());
        }
        return names;
    }

    /**
     * Returns the comma-joined sort terms that survive the check against names, or an empty string
     * for null input.
     */
    private String filterSortConditions(Set<String> names, String sortConds) {
        List<String> list = new ArrayList<String>();
        if (null == sortConds) {
            return "";
        }
        // Each comma-separated term is trimmed and split on whitespace. Example with names {ID,
        // NAME}: name desc, age, id gives name DESC,id, because age is not a known column.
        for (String cond : sortConds.split(",")) {
            String[] parts = cond.trim().split("\\s+");
            // A term is kept only when it has one or two words and its first word, upper-cased, is
            // in names. A blank term splits to a single empty word and fails the lookup, and three
            // or more words are rejected.
            if (parts.length == 0 || parts.length > 2 || !names.contains(parts[0].toUpperCase())) {
                continue;
            }
            if (parts.length == 2) {
                // A second word must be ASC or DESC in any letter case; otherwise the whole term
                // is dropped.
                if (!"ASC".equalsIgnoreCase(parts[1]) && !"DESC".equalsIgnoreCase(parts[1])) {
                    continue;
                }
                // The column word keeps the caller's spelling, while the direction is upper-cased.
                list.add(parts[0] + " " + parts[1].toUpperCase());
            } else {
                list.add(parts[0]);
            }
        }
        return org.apache.commons.lang3.StringUtils.join(list, ",");
    }

    /**
     * Variant of the map-driven select that emits MyBatis #{name} placeholders and adds an
     * optional LIKE search across chosen columns. It writes the search pattern into params, so the
     * caller's map changes.
     */
    public String buildSelectSqlXml(CoreTables table,
        List<CoreTablesColumn> columns, Map<String, Object> params) {
        String dataFilterCndKey = "_dataFilterCnd_";
        SqlBuilder.BEGIN();
        SqlBuilder.SELECT("*");
        SqlBuilder.FROM(table.getMX_BIANH());
        // Null params again yields a bare SELECT * with no WHERE or ORDER BY.
        if (params == null) {
            return SqlBuilder.SQL();
        }
        String strCnd = " 1=1 ";
        if (params.containsKey(dataFilterCndKey)) {
            String dataFilterCnd = (String) params.get(dataFilterCndKey);
            if (org.apache.commons.lang3.StringUtils.isNotBlank(dataFilterCnd)) {
                strCnd = dataFilterCnd;
            }
        }
        if (null != columns && null != params) {
            for (CoreTablesColumn column : columns) {
                String columnName = column.getMXZD_BIANH();
                if (params.containsKey(columnName)) {
                    // Equality tests use #{COL} instead of the :COL form of buildSelectSql, so
                    // this text suits a MyBatis-style executor.
                    strCnd = strCnd + " and " + columnName + " = #{" +
                            columnName + "}";
                }
            }
        }
        // The search applies only when searchValue and matchColumn are both present and non-blank;
        // matchColumn is a comma-separated list of column names.
        String searchValueName = "searchValue";
        String matchColumnName = "matchColumn";
        if (params.containsKey(searchValueName) &&
                params.containsKey(matchColumnName)) {
            String matchColumns = (String) params.get(matchColumnName);
            String searchValue = (String) params.get(searchValueName);
            if (org.apache.commons.lang3.StringUtils.isNotBlank(matchColumns)
                    && org.apache.commons.lang3.StringUtils.isNotBlank(searchValue)) {
                String[] matchColumnList = matchColumns.split(",");
                // A requested match column is kept only when its trimmed, upper-cased name is a
                // known column or the key; unknown names are skipped without error.
                Set<String> columnNames = columnNameSet(table, columns);
                // 模糊匹配值作为参数绑定，不直接拼入SQL
                String likeValueName = "_searchValueLike_";
                String likeCnd = "";
                for (String matchColumn : matchColumnList) {
                    String name = matchColumn.trim();
                    if (columnNames.contains(name.toUpperCase())) {
                        // Each accepted column adds a piece of the form NAME like
                        // #{_searchValueLike_} or, and all pieces share one bound value.
                        likeCnd = likeCnd + " " + name + " like #{" + likeValueName + "} or";
                    }
                }
                // Drops the trailing or and wraps the alternatives. Example: matchColumn NAME,
                // CODE, X with only NAME and CODE known gives and ( NAME like #{_searchValueLike_}
                // or CODE like #{_searchValueLike_} ). When no column qualifies, the search is
                // ignored and params is not touched.
                if (likeCnd.length() > 0) {
                    // The pattern goes into the caller's params under _searchValueLike_; for
                    // example, searchValue ab becomes %ab%, which matches ab anywhere in the
                    // column.
                    params.put(likeValueName, "%" + searchValue + "%");
                    likeCnd = likeCnd.substring(0, likeCnd.length() - 2);
                    likeCnd = " and ( " + likeCnd + ")";
                    strCnd = strCnd + likeCnd;
                }
            }
        }
        // The filter, the equality tests and the search form one WHERE clause; ordering then
        // follows exactly as in buildSelectSql.
        SqlBuilder.WHERE(strCnd);
        if (params.containsKey(SORTCONDDITION) &&
                params.get(SORTCONDDITION) instanceof String) {
            String sortConds = filterSortConditions(columnNameSet(table, columns),
                (String) params.get(SORTCONDDITION));
            if (org.apache.commons.lang3.StringUtils.isNotBlank(sortConds)) {
                SqlBuilder.ORDER_BY(sortConds);
            }
        }
        return SqlBuilder.SQL();
    }

    /**
     * 构建插入sql
     *
     * @param table
     * @return
     */
    public String buildInsertSql(CoreTables table) {
        // Uses every column from the stored metadata, so each column name must be available as a
        // parameter when the statement runs. Example: columns ID and NAME on T give roughly INSERT
        // INTO T (ID, NAME) VALUES (:ID, :NAME).
        List<CoreTablesColumn> columns = dbService.getTableColumnsById(table
            .getRWID());
        SqlBuilder.BEGIN();
        SqlBuilder.INSERT_INTO(table.getMX_BIANH());
        for (CoreTablesColumn column : columns) {
            SqlBuilder.VALUES(column.getMXZD_BIANH(),
                ":" + column.getMXZD_BIANH());
        }
        return SqlBuilder.SQL();
    }

    /**
     * 构建插入sql
     *
     * @param table
     * @param columns
     * @param entity
     * @return
     */
    public String buildInsertSql(CoreTables table,
        List<CoreTablesColumn> columns, Object entity) {
        // Only a Map entity contributes values; for any other object no column passes the key
        // check below and the statement gets no column list.
        Map<String, ?> values = null;
        if (entity instanceof Map) {
            values = (Map<String, ?>) entity;
        }
        SqlBuilder.BEGIN();
        SqlBuilder.INSERT_INTO(table.getMX_BIANH());
        for (CoreTablesColumn column : columns) {
            // A column is inserted only when its exact name is a key of the map, even if its value
            // is null; columns whose keys are absent are left out of the statement altogether.
            if (values != null && values.containsKey(column.getMXZD_BIANH())) {
                SqlBuilder.VALUES(column.getMXZD_BIANH(),
                    ":" + column.getMXZD_BIANH());
            }
        }
        return SqlBuilder.SQL();
    }

    /**
     * 通过表ID,构建插入SQL
     *
     * @param tbId
     * @return
     */
    public String buildInsertSql(String tbId) {
        // Looks the table up by id and builds the full-column insert from its stored metadata.
        CoreTables tb = dbService.getTableById(tbId);
        return buildInsertSql(tb);
    }

    /**
     * 构建删除SQL
     *
     * @param table
     * @return
     */
    public String buildDeleteSql(CoreTables table) {
        // Deletes by the key column, which is bound as :KEY from the parameter source.
        SqlBuilder.BEGIN();
        SqlBuilder.DELETE_FROM(table.getMX_BIANH());
        SqlBuilder.WHERE(table.getMX_ZHUJZD() + " =:" + table.getMX_ZHUJZD());
        return SqlBuilder.SQL();
    }

    /**
     * 构建删除SQL
     *
     * @param tbId
     * @return
     */
    public String buildDeleteSql(String tbId) {
        CoreTables tb = dbService.getTableById(tbId);
        return buildDeleteSql(tb);
    }

    /**
     * 构建更新SQL
     *
     * @param table
     * @return
     */
    public String buildUpdateSql(CoreTables table) {
        // SETs every non-key column from the stored metadata, whether or not the entity changed
        // it.
        List<CoreTablesColumn> columns = dbService.getTableColumnsById(table
            .getRWID());
        SqlBuilder.BEGIN();
        SqlBuilder.UPDATE(table.getMX_BIANH());
        // WHERE is declared before SET, but the MyBatis builder renders clauses in its own fixed
        // order, giving UPDATE T SET ... WHERE (ID=:ID).
        SqlBuilder.WHERE(table.getMX_ZHUJZD() + "=:" + table.getMX_ZHUJZD());
        for (CoreTablesColumn column : columns) {
            // The key column is left out of SET by a case-insensitive comparison, so this
            // statement never rewrites the key.
            if (!table.getMX_ZHUJZD().equalsIgnoreCase(column.getMXZD_BIANH())) {
                SqlBuilder.SET(column.getMXZD_BIANH() + "=:"
                    + column.getMXZD_BIANH());
            }
        }
        return SqlBuilder.SQL();
    }

    /**
     * 构建更新SQL
     *
     * @param table
     * @param columns
     * @param entity
     * @return
     */
    public String buildUpdateSql(CoreTables table,
        List<CoreTablesColumn> columns, Object entity) {
        // Only keys present in a Map entity become SET items, and the key column is left out.
        // Example: {ID, NAME, AGE} on T keyed by ID gives UPDATE T SET NAME=:NAME, AGE=:AGE WHERE
        // (ID=:ID).
        Map<String, ?> values = null;
        if (entity instanceof Map) {
            values = (Map<String, ?>) entity;
        }
        SqlBuilder.BEGIN();
        SqlBuilder.UPDATE(table.getMX_BIANH());
        SqlBuilder.WHERE(table.getMX_ZHUJZD() + "=:" + table.getMX_ZHUJZD());
        for (CoreTablesColumn column : columns) {
            if (!table.getMX_ZHUJZD().equalsIgnoreCase(column.getMXZD_BIANH())) {
                if (values != null && values.containsKey(column.getMXZD_BIANH())) {
                    SqlBuilder.SET(column.getMXZD_BIANH() + "=:"
                        + column.getMXZD_BIANH());
                }
            }
        }
        return SqlBuilder.SQL();
    }

    /**
     * 构建更新SQL,只更新修改过的列
     *
     * @param table
     * @param entity
     * @return
     */
    public String buildUpdateLiveSql(CoreTables table, Object entity) {
        // Only non-key columns whose current value on the entity is non-null are set, so a
        // property that is null or missing leaves the stored value alone. Example: {ID:1, NAME:a,
        // AGE:null} gives SET NAME=:NAME WHERE (ID=:ID).
        List<CoreTablesColumn> columns = dbService.getTableColumnsById(table
            .getRWID());
        SqlBuilder.BEGIN();
        SqlBuilder.UPDATE(table.getMX_BIANH());
        for (CoreTablesColumn column : columns) {
            if (!table.getMX_ZHUJZD().equalsIgnoreCase(column.getMXZD_BIANH())) {
                if (checkPropertyExists(entity, column.getMXZD_BIANH())) {
                    SqlBuilder.SET(column.getMXZD_BIANH() + "=:"
                        + column.getMXZD_BIANH());
                }
            }
        }
        SqlBuilder.WHERE(table.getMX_ZHUJZD() + "=:" + table.getMX_ZHUJZD());
        return SqlBuilder.SQL();
    }

    /**
     * 构建jdbcTemplate批量更新SQL,采用匿名类模拟,只更新修改过的列
     *
     * @param table
     * @param columnNameToValue
     *            列名到值的映射
     * @param condition
     *            更新条件
     * @return
     */
    public String buildBatchUpdateJdbcTemplateSql(final CoreTables table,
        final Map<String, Object> columnNameToValue, final String condition) {
        // Uses an anonymous SQL subclass whose instance initializer adds the clauses; unlike the
        // static SqlBuilder, this holds no thread-local state.
        return new SQL() {
            {
                UPDATE(table.getMX_BIANH());
                for (Entry<String, Object> entry : columnNameToValue
                    .entrySet()) {
                    // Only the map's keys are read, each becoming KEY=:KEY; the values never enter
                    // the SQL text.
                    SET(entry.getKey() + "=:" + entry.getKey());
                }
                // A blank condition leaves the UPDATE without a WHERE clause, so it applies to
                // every row of the table.
                if (org.apache.commons.lang3.StringUtils.isNotBlank(condition)) {
                    WHERE(condition);
                }
            }
        }.toString();
    }

    /**
     * Returns true only when the property can be read and is non-null; for a Map entity,
     * PropertyUtils reads the key of that name.
     */
    private Boolean checkPropertyExists(Object entity, String proName) {
        try {
            Object obj = PropertyUtils.getProperty(entity, proName);
            if (obj == null) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            // A read failure of any kind, such as a bean without that property, counts as absent.
            return false;
        }
    }

    /**
     * 实体查询
     *
     * @param paramMap
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws NotExistsTableException
     */
    public Object entityQuery(Map<String, Object> paramMap)
        throws IllegalAccessException, InvocationTargetException,
        NoSuchMethodException, NotExistsTableException {
        // Builds the map-driven select for the table in tbId and runs it with the same map as bind
        // source, so filter, sort and column values all come from one map.
        String sql = entityBuildSql(paramMap);
        return sqlExecutor.select(sql, paramMap);
    }

    /**
     * 实体查询
     *
     * @param paramMap
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws NotExistsTableException
     */
    public Object entityQueryUseSqlssion(Map<String, Object> paramMap)
        throws IllegalAccessException, InvocationTargetException,
        NoSuchMethodException, NotExistsTableException {
        // Builds the same SQL as entityQuery but runs it through SqlExecutor.selectList instead of
        // select.
        return sqlExecutor.selectList(entityBuildSql(paramMap), paramMap);
    }

    /**
     * 根据参数，动态创建SQL
     *
     * @param paramMap
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws NotExistsTableException
     */
    public String entityBuildSql(Map<String, Object> paramMap)
        throws IllegalAccessException, InvocationTargetException,
        NoSuchMethodException, NotExistsTableException {
        // tbId must be a String entry. An unknown id raises NotExistsTableException before any SQL
        // is built.
        String tbId = (String) paramMap.get("tbId");
        CoreTables tb = dbService.getTableById(tbId);
        List<CoreTablesColumn> columns = coreTablesColumnMapper.selectByTableId(tbId);
        if (null == tb) {
            throw new NotExistsTableException();
        }
        return buildSelectSql(tb, columns, paramMap);
    }

    /**
     * 根据参数，动态创建SQL
     *
     * @param paramMap
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws NotExistsTableException
     */
    public String entityBuildSqlXml(Map<String, Object> paramMap)
        throws IllegalAccessException, InvocationTargetException,
        NoSuchMethodException, NotExistsTableException {
        // Performs the same lookup as entityBuildSql but produces the #{} text with the optional
        // LIKE search, which may add _searchValueLike_ to paramMap.
        String tbId = (String) paramMap.get("tbId");
        CoreTables tb = dbService.getTableById(tbId);
        List<CoreTablesColumn> columns = coreTablesColumnMapper.selectByTableId(tbId);
        if (null == tb) {
            throw new NotExistsTableException();
        }
        return buildSelectSqlXml(tb, columns, paramMap);
    }

    /**
     * 实体查询通过ID
     *
     * @param paramMap
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws NotExistsTableException
     */
    public Object entityQueryById(Map<String, Object> paramMap)
        throws IllegalAccessException, InvocationTargetException,
        NoSuchMethodException, NotExistsTableException {
        // An unknown tbId raises NotExistsTableException; the key value is always taken from the
        // id entry, whatever the key column is called.
        String tbId = (String) paramMap.get("tbId");
        CoreTables tb = dbService.getTableById(tbId);
        if (null == tb)
            throw new NotExistsTableException();
        // 主键值作为参数绑定，不直接拼入SQL
        Map<String, Object> queryParams = new HashMap<String, Object>(paramMap);
        // A copy keeps the caller's map unchanged. The id is bound as text, so a numeric 5 becomes
        // "5" and a missing id becomes the string "null".
        queryParams.put("id", String.valueOf(paramMap.get("id")));
        // The condition compares the key column with :id; the result is whatever select returns,
        // which may hold zero or several rows.
        String sql = buildSelectSql(tb, tb.getMX_ZHUJZD() + "= :id");
        return sqlExecutor.select(sql, queryParams);
    }

    /**
     * 实体查询,使用表名
     *
     * @param tableName
     * @param pkName
     * @param pkValue
     * @return
     * @throws Exception
     */
    public Object entityQueryById(String tableName, String pkName, Object pkValue)
        throws Exception {
        // The key is bound under pkName itself, while pkName and tableName go into the SQL text as
        // given.
        Map<String, Object> paramMap = new HashMap<String, Object>(1);
        paramMap.put(pkName, pkValue);
        String sql = buildSelectSql(tableName, pkName + "= :" + pkName);
        List<LinkedHashMap<String, Object>> list = sqlExecutor.select(sql, paramMap);
        // Returns the first row, or null when nothing matches.
        if (null == list || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 根据参数，构造SQL，完成查询
     *
     * @param params
     *            参数列表，其中AND连接所有的条件
     * @param bigFieldMap
     *            大字段列表，由调用函数生产好
     * @param bigfieldFileDir
     *            大字段文件存放的根路径，由调用函数给出
     * @return
     * @throws Exception
     */
    public Object entityAndBigfieldQuery(Map<String, Object> params,
        Map<String, String> bigFieldMap, String bigfieldFileDir)
        throws Exception {
        // Runs the map-driven select over a raw JDBC connection so that big-field columns can be
        // written to files row by row. params must include tbId; setOrderFields first fills
        // sortcondition, then each row passes through innerHandleEntityAndBigfield, and the list
        // of row maps is returned.
        String tableIdName = "tbId";
        if (null != params && params.containsKey(tableIdName)) {
            String tbId = (String) params.get(tableIdName);
            CoreTables tb = dbService.getTableById(tbId);
            List<CoreTablesColumn> columns = coreTablesColumnMapper.selectByTableId(tbId);
            if (null == tb)
                throw new NotExistsTableException();
            // Must run before buildSelectSql, because it writes the sortcondition that the builder
            // then filters into ORDER BY; it also overwrites that entry in the caller's params.
            setOrderFields(tb, columns, params, null);
            String sql = buildSelectSql(tb, columns, params);

            // DataSourceUtils returns the connection bound to the current Spring transaction when
            // one exists, so this query sees the transaction's own uncommitted writes.
            Connection con = DataSourceUtils.getConnection(jdbcTemplate
                .getDataSource());
            PreparedStatement ps = null;
            ResultSet rs = null;
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            try {
                // Translates the :name text to JDBC form: each :NAME becomes ?, and the value
                // array lists the params values in placeholder order. For example, NAME = :NAME
                // with NAME=x becomes NAME = ? with [x].
                ParsedSql parsedSql = NamedParameterUtils
                        .parseSqlStatement(sql);
                SqlParameterSource paramSource = new MapSqlParameterSource(
                    params);
                String sqlToUse = NamedParameterUtils.substituteNamedParameters(
                    parsedSql, paramSource);
                Object[] paramArr = NamedParameterUtils.buildValueArray(
                    parsedSql, paramSource, null);

                // The declared parameter list carries type information from the source, so the
                // creator factory can set each value on the PreparedStatement.
                List<SqlParameter> declaredParameters = NamedParameterUtils
                        .buildSqlParameterList(parsedSql, paramSource);
                PreparedStatementCreatorFactory pscf = new PreparedStatementCreatorFactory(
                    sqlToUse, declaredParameters);
                ps = pscf.newPreparedStatementCreator(paramArr)
                        .createPreparedStatement(con);
                rs = ps.executeQuery();
                ResultSetMetaData rsmd = rs.getMetaData();

                // Each row is converted, with its big fields written out, before the next row is
                // fetched.
                while (rs.next()) {
                    Map<String, Object> row = innerHandleEntityAndBigfield(tb, rsmd,
                        rs, bigFieldMap, bigfieldFileDir);
                    rows.add(row);
                }
            } finally {
                // The result set and statement are closed even when converting a row throws.
                if (null != rs) {
                    rs.close();
                }
                if (null != ps) {
                    ps.close();
                }
            }
            return rows;
        } else {
            // A null map, or one without tbId, is rejected before any lookup.
            throw new IllegalArgumentException("参数中必须表名：" + tableIdName + "元素");
        }
    }

    /**
     * Fills params[sortcondition] with an ORDER BY list: the caller's non-blank sortcondition,
     * plus orderFields entries that name known columns. When neither gives anything, it uses a
     * default of SYS_SORT, SYS_CREATETIME DESC and the key column. It returns without change when
     * table, columns or params is null.
     */
    private void setOrderFields(CoreTables table, List<CoreTablesColumn> columns, Map<String, Object> params, List<Entry<String, String>> orderFields)
        throws Exception {
        if (null == table || null == columns || null == params) {
            return;
        }
        // Known column names are upper-cased so that the checks below ignore letter case.
        Set<String> cols = new HashSet<String>();
        for (CoreTablesColumn col : columns) {
            if (null != col) {
                if (!org.apache.commons.lang3.StringUtils.isBlank(
                        col.getMXZD_BIANH())) {
                    cols.add(col.getMXZD_BIANH().toUpperCase());
                }
            }
        }
        String desc = "DESC";
        String asc = "ASC";
        List<String> list = new ArrayList<String>();
        // The caller's text is split on commas but not validated here; buildSelectSql filters it
        // afterwards.
        if (params.containsKey(SORTCONDDITION) &&
                params.get(SORTCONDDITION) instanceof String) {
            String orderCond = (String) params.get(SORTCONDDITION);
            if (org.apache.commons.lang3.StringUtils.isNotBlank(
                    orderCond)) {
                String[] conds = orderCond.split(",");
                list = Arrays.asList(conds);
            }
        }

        // Each entry maps a column to a direction. A blank direction means ascending, only DESC in
        // any case is written out, and any other direction becomes plain ascending; entries naming
        // unknown columns are skipped.
        if (null != orderFields && orderFields.size() > 0) {
            for (Entry<String, String> entry : orderFields) {
                String key = entry.getKey();
                String value = org.apache.commons.lang3.StringUtils.isNotBlank(entry.getValue())
                        ? entry.getValue() : asc;
                if (!org.apache.commons.lang3.StringUtils.isBlank(key) && cols.contains(key
                    .toUpperCase())) {
                    if (desc.equals(value.toUpperCase())) {
                        list.add(key + " " + desc);
                    } else {
                        list.add(key);
                    }
                }
            }
        }
        // This is the default order when nothing was requested. Example: columns that include
        // SYS_SORT and SYS_CREATETIME with key ID give SYS_SORT,SYS_CREATETIME DESC,ID, while a
        // table with neither column gives just ID.
        if (list.size() <= 0) {
            String field = "SYS_SORT";
            if (cols.contains(field)) {
                list.add(field);
            }

            field = "SYS_CREATETIME";
            if (cols.contains(field)) {
                list.add(field + " " + desc);
            }

            // The key column ends the default list as a tie-breaker, so rows with equal sort
            // values come back in a stable order.
            list.add(table.getMX_ZHUJZD());
        }
        // Overwrites the caller's sortcondition with the comma-joined list.
        params.put(SORTCONDDITION, org.apache.commons.lang3.StringUtils.join(list, ","));
    }

    /**
     * Copies one result row into a map, writing non-null big-field values to files under
     * bigfieldFileDir and leaving null for them in the map. bigFieldMap keys are matched against
     * upper-cased column names, so they must be upper case.
     */
    private Map<String, Object> innerHandleEntityAndBigfield(CoreTables table, ResultSetMetaData rsmd,
            ResultSet rs, Map<String, String> bigFieldMap,
            String bigfieldFileDir) throws Exception {
        Map<String, Object> row = new HashMap<String, Object>(16);
        int nColumns = rsmd.getColumnCount();
        String pkName = table.getMX_ZHUJZD();
        // The key column must be in the result and non-null, because it names the files; otherwise
        // a plain Exception ends the whole query.
        Object pkObj = rs.getObject(pkName);
        if (null == pkObj) {
            throw new Exception("不存在主键字段：" + pkName);
        }
        String pkValue = String.valueOf(pkObj);
        // Files are grouped into folders by the first two characters of the key value, and keys of
        // two characters or fewer use the whole value. For example, key A1B2C3 goes into folder
        // A1.
        String subBigFieldDir = pkValue.length() > 2 ? pkValue.substring(0, 2)
            : pkValue;
        for (int i = 1; i <= nColumns; i++) {
            String columnName = rsmd.getColumnName(i);
            Object obj = rs.getObject(i);
            if (null != obj && bigFieldMap.containsKey(columnName.toUpperCase())) {
                String columnClassName = rsmd.getColumnClassName(i);
                String columnTypeName = rsmd.getColumnTypeName(i);
                logger.info("{} ColumnClassName is {}", columnName,
                    columnClassName);
                logger.info("{} ColumnTypeName is {}", columnName,
                    columnTypeName);
                // Example: dir /data, table T, key A1B2C3 and column NOTE give /data, T_bigfield,
                // A1 and A1B2C3_NOTE.txt, joined by FileUitls.SEPARATOR.
                String bigFieldFileName = bigfieldFileDir + FileUitls.SEPARATOR
                        + table.getMX_BIANH() + "_bigfield"
                        + FileUitls.SEPARATOR + subBigFieldDir
                        + FileUitls.SEPARATOR + pkValue + "_" + columnName
                        + ".txt";
                // Character data (an Oracle CLOB, a JDBC Clob, or a String from the driver) is
                // read again as text with getString and written to the file, and the row keeps
                // null in place of the content.
                if (obj instanceof CLOB || obj instanceof Clob
                        || obj instanceof String) {
                    obj = null;
                    FileUitls.createFileAndWrite(bigFieldFileName, rs.getString(i));
                } else if (columnTypeName.contains("BLOB") || obj instanceof BLOB
                        || obj instanceof Blob) {
                    // Binary data, detected by a type name containing BLOB or by a Blob class, is
                    // streamed to the file and the row keeps null; try-with-resources closes the
                    // stream.
                    obj = null;
                    try (InputStream binaryStream = rs.getBinaryStream(i)) {
                        writeBlobToFile(bigFieldFileName, binaryStream);
                    }
                } else {
                    // Big fields of any other type are only logged, and their value stays in the
                    // row unchanged.
                    logger.warn(
                        "未处理的大字段类型：columnName = {},columnClassName = {},columnTypeName = {}",
                        columnName, columnClassName, columnTypeName);
                }
            }
            // Columns keep the names reported by the metadata; being a HashMap, the row does not
            // keep column order.
            row.put(columnName, obj);
        }
        return row;
    }

    /**
     * Writes character data to a file created through FileUitls.createFile, encoded as UTF-8 and
     * replacing any earlier content.
     */
    private void writeClobToFile(String fullFileName, Reader reader)
        throws IOException {
        File file = FileUitls.createFile(fullFileName);
        OutputStream output = new FileOutputStream(file, false);
        IOUtils.copy(reader, output, Charsets.UTF_8);
        output.close();
    }

    /**
     * Copies a binary stream into a file through a 1024-byte buffer, truncating any existing file;
     * the caller remains responsible for closing the input stream.
     */
    private void writeBlobToFile(String fullFileName, InputStream binaryStream)
        throws IOException {
        File file = FileUitls.createFile(fullFileName);
        byte[] buffer = new byte[1024];
        int len = 0;
        // 将输入流转为输出流
        try (FileOutputStream out = new FileOutputStream(file)) {
            // read returns -1 at end of stream, which ends the loop.
            while ((len = binaryStream.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * 根据实体映射对象插入数据
     *
     * @param dataMap
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws NotExistsTableException
     * @throws java.text.ParseException
     */
    public Integer entityInsert(Object dataMap) throws IllegalAccessException,
        InvocationTargetException, NoSuchMethodException,
        NotExistsTableException, java.text.ParseException {
        // tbId is read as a property, so at this step both map entities and beans with a tbId
        // getter work.
        String tbId = (String) PropertyUtils.getProperty(dataMap, "tbId");
        CoreTables td = dbService.getTableById(tbId);
        return entityInsert(td, dataMap);
    }

    /**
     * 实体插入方法，主键为空时自动生成
     *
     * @param td
     * @param dataMap
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws NotExistsTableException
     * @throws java.text.ParseException
     */
    public Integer entityInsert(final CoreTables td, final Object dataMap) throws IllegalAccessException,
        InvocationTargetException, NoSuchMethodException,
        NotExistsTableException, java.text.ParseException {
        // Rejects an unknown table, assigns a generated key when the key property is null or
        // empty, then loads the stored column list for the insert itself.
        if (null == td)
            throw new NotExistsTableException();
        String id = (String) PropertyUtils.getProperty(dataMap,
            td.getMX_ZHUJZD());
        // Spring's StringUtils.isEmpty treats both null and an empty string as empty; a key value
        // that is not a String makes the cast above fail.
        if (StringUtils.isEmpty(id)) {
            PropertyUtils.setProperty(dataMap, td.getMX_ZHUJZD(),
                idGenerator.generateId());
        }
        List<CoreTablesColumn> columns = dbService.getTableColumnsById(td
            .getRWID());
        return entityInsert(td, columns, dataMap);
    }

    /**
     * 实体插入方法
     *
     * @param td
     * @param columns
     * @param dataMap
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws NotExistsTableException
     * @throws java.text.ParseException
     */
    public Integer entityInsert(final CoreTables td, List<CoreTablesColumn> columns, final Object dataMap)
        throws IllegalAccessException, InvocationTargetException,
        NoSuchMethodException, NotExistsTableException, java.text.ParseException {
        // Repeats the key check so that callers entering here directly with their own column list
        // also get a generated key; after the previous overload the key is already set and nothing
        // changes.
        String id = (String) PropertyUtils.getProperty(dataMap,
            td.getMX_ZHUJZD());
        if (StringUtils.isEmpty(id)) {
            PropertyUtils.setProperty(dataMap, td.getMX_ZHUJZD(),
                idGenerator.generateId());
        }
        // The SQL must be built before beforInsert runs, because normalisation puts a null under
        // each blank non-date column, including ones the caller never sent; building afterwards
        // would list those columns too. Since the key was set above, the key column is in the
        // insert list.
        String sql = buildInsertSql(td, columns, dataMap);
        // Values are normalised in place, so dataMap must be a Map, and the caller sees the
        // converted values afterwards.
        Map<String, Object> valuesMap = (Map<String, Object>) dataMap;
        for (CoreTablesColumn column : columns) {
            beforInsert(column, valuesMap);
        }
        return sqlExecutor.execSql(sql, dataMap);
    }

    /**
     * Normalises one column's value in the map before a write according to MXZD_ZIDLX: DATETIME
     * and DATE text is parsed into java.util.Date, blank values become null, and other non-blank
     * values are left as they are.
     */
    private void beforInsert(CoreTablesColumn column, Map<String, Object> values)
        throws java.text.ParseException {
        // A missing key and a null value both read as an empty string; this text is used only for
        // the blank tests.
        String strValue = Objects.toString(values.get(column.getMXZD_BIANH()), "");
        String zdlx = column.getMXZD_ZIDLX();
        // For INTEGER and both FLOAT codes, a blank value is stored as null rather than as an
        // empty string.
        boolean blankNumber = (ZDLX_INTEGER.equals(zdlx) ||
                ZDLX_NUMBER_2.equals(zdlx) ||
                ZDLX_NUMBER_X.equals(zdlx)) &&
                org.apache.commons.lang3.StringUtils.isBlank(strValue);
        // DATETIME expects the layout yyyy-MM-dd HH:mm:ss; text in another layout throws
        // java.text.ParseException and the transaction rolls back. A missing key is left missing.
        if (ZDLX_DATETIME.equals(zdlx)) {
            if (values.containsKey(column.getMXZD_BIANH())) {
                if (org.apache.commons.lang3.StringUtils.isBlank(strValue)) {
                    values.put(column.getMXZD_BIANH(), null);
                } else {
                    SimpleDateFormat sDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                    Date d = sDateFormat.parse((String) values.get(column
                        .getMXZD_BIANH()));
                    values.put(column.getMXZD_BIANH(), d);
                }
            }
        } else if (ZDLX_DATE.equals(zdlx)) {
            // DATE uses yyyy-MM-dd. SimpleDateFormat.parse reads from the start and ignores
            // trailing text, so a full date-time string is accepted here and keeps only its date
            // part.
            if (values.containsKey(column.getMXZD_BIANH())) {
                if (org.apache.commons.lang3.StringUtils.isBlank(strValue)) {
                    values.put(column.getMXZD_BIANH(), null);
                } else {
                    SimpleDateFormat sDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                    Date d = sDateFormat.parse((String) values.get(column
                        .getMXZD_BIANH()));
                    values.put(column.getMXZD_BIANH(), d);
                }
            }
        } else if (blankNumber) {
            // A blank number becomes null; unlike the date branches, this also adds the key when
            // it was absent.
            values.put(column.getMXZD_BIANH(), null);
        } else if (org.apache.commons.lang3.StringUtils.isBlank(strValue)) {
            values.put(column.getMXZD_BIANH(), null);
        }
    }

    /**
     * 实体插入方法，插入后按主键查询返回
     *
     * @param entity
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws NotExistsTableException
     * @throws java.text.ParseException
     */
    public Object entityInsertReturnBean(Object entity)
        throws IllegalAccessException,
        InvocationTargetException, NoSuchMethodException,
        NotExistsTableException, java.text.ParseException {
        // Inserts through entityInsert(td, entity), which fills a missing key, then reads the row
        // back by that key with the same entity as bind source, returning the first row or null.
        String tbId = (String) PropertyUtils.getProperty(entity, "tbId");
        CoreTables td = dbService.getTableById(tbId);
        if (null == td) {
            throw new NotExistsTableException();
        }
        entityInsert(td, entity);
        // buildSelectByIdSql binds :KEY, which the insert has just ensured is present in the
        // entity.
        List<LinkedHashMap<String, Object>> list = sqlExecutor.select(
            buildSelectByIdSql(td), (Map<String, Object>) entity);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 更新实体，只更新修改的列
     *
     * @param entity
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws NotExistsTableException
     */
    public Integer entityLiveUpdate(Object entity)
        throws IllegalAccessException,
        InvocationTargetException, NoSuchMethodException,
        NotExistsTableException {
        // Updates only the non-key columns that are non-null on the entity; an unknown tbId raises
        // NotExistsTableException.
        String tbId = (String) PropertyUtils.getProperty(entity, "tbId");
        CoreTables tb = dbService.getTableById(tbId);
        if (null == tb) {
            throw new NotExistsTableException();
        }
        String sql = buildUpdateLiveSql(tb, entity);
        return sqlExecutor.execSql(sql, entity);
    }

    /**
     * 更新实体
     *
     * @param entity
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws NotExistsTableException
     */
    public Integer entityUpdate(Object entity) throws IllegalAccessException,
        InvocationTargetException, NoSuchMethodException,
        NotExistsTableException {
        // Updates every non-key column from the stored metadata, so the entity is the bind source
        // for all of them as well as for the key.
        String tbId = (String) PropertyUtils.getProperty(entity, "tbId");
        CoreTables tb = dbService.getTableById(tbId);
        if (null == tb) {
            throw new NotExistsTableException();
        }
        String sql = buildUpdateSql(tb);
        return sqlExecutor.execSql(sql, entity);
    }

    /**
     * 有列表存在的修改方法
     *
     * @param td
     * @param columns
     * @param dataMap
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws NotExistsTableException
     * @throws java.text.ParseException
     */
    public Integer entityUpdate(CoreTables td, List<CoreTablesColumn> columns, final Object dataMap)
        throws IllegalAccessException, InvocationTargetException,
        NoSuchMethodException, NotExistsTableException, java.text.ParseException {
        // Built before normalisation for the same reason as in entityInsert: beforInsert adds null
        // entries for absent non-date columns, which would otherwise enter the SET list and write
        // null over stored values.
        String sql = buildUpdateSql(td, columns, dataMap);
        Map<String, Object> valuesMap = (Map<String, Object>) dataMap;
        for (CoreTablesColumn column : columns) {
            beforInsert(column, valuesMap);
        }
        return sqlExecutor.execSql(sql, dataMap);
    }

    /**
     * 实体删除
     *
     * @param entity
     * @return
     * @throws NotExistsTableException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.reflect.InvocationTargetException
     * @throws java.lang.NoSuchMethodException
     */
    public Integer entityDelete(Object entity) throws NotExistsTableException,
        IllegalAccessException, InvocationTargetException,
        NoSuchMethodException {
        // Deletes the single row whose key matches the entity's key property.
        String tbId = (String) PropertyUtils.getProperty(entity, "tbId");
        CoreTables tb = dbService.getTableById(tbId);
        if (null == tb)
            throw new NotExistsTableException();
        String sql = buildDeleteSql(tb);
        return sqlExecutor.execSql(sql, entity);
    }

    /**
     * 实体列表删除
     *
     * @param entity
     * @return
     * @throws NotExistsTableException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.reflect.InvocationTargetException
     * @throws java.lang.NoSuchMethodException
     */
    public Integer entityListDelete(Object entity) throws NotExistsTableException,
        IllegalAccessException, InvocationTargetException,
        NoSuchMethodException {
        // The key property holds several ids separated by commas; one delete statement runs as a
        // batch with one parameter map per id.
        String tbId = (String) PropertyUtils.getProperty(entity, "tbId");
        CoreTables tb = dbService.getTableById(tbId);
        if (null == tb)
            throw new NotExistsTableException();
        String sql = buildDeleteSql(tb);
        // The key property must be a String. Example: a,b,c yields three maps {KEY:a}, {KEY:b} and
        // {KEY:c}; pieces are not trimmed, so a, b binds " b" with its leading space.
        String[] rwids = ((String) PropertyUtils.getProperty(entity,
            tb.getMX_ZHUJZD())).split(",");
        // 使用批量删除
        Map<String, String>[] maps = new Map[rwids.length];
        int index = 0;
        for (String rwid : rwids) {
            Map<String, String> temMap = new HashMap<String, String>(1);
            temMap.put(tb.getMX_ZHUJZD(), rwid);
            maps[index] = temMap;
            index++;
        }
        // Returns whatever execSqlBatch reports for the batch.
        return sqlExecutor.execSqlBatch(sql, maps);
    }

    /**
     * A static cache of the database id, shared by every instance of the class; it chooses the
     * template folder and the DBTYPE model value.
     */
    private static String dbtype = null;
    /**
     * Maps the DataSource to the id that getDBType caches and that names the template folder.
     */
    @Autowired
    public DatabaseIdProvider databaseIdProvider;

    /**
     * 获取数据库类型
     *
     * @return
     * @throws SQLException
     */
    public String getDBType() throws SQLException {
        // The provider is queried the first time; a null result is not cached, so the provider is
        // asked again on the next call.
        if (dbtype == null) {
            dbtype = databaseIdProvider.getDatabaseId(jdbcTemplate.getDataSource());
        }
        return dbtype;
    }

    /**
     * 创建表
     *
     * @param table
     * @return
     * @throws NotExistsColumnsForTableException
     * @throws IOException
     * @throws TemplateException
     * @throws ParseException
     * @throws MalformedTemplateNameException
     * @throws TemplateNotFoundException
     * @throws SQLException
     */
    public String[] buildCreateTableSql(CoreTables table) throws Exception {
        // Loads the columns, indexes and links for the table's RWID and renders the full create
        // script from them.
        List<CoreTablesColumn> columns = dbService
            .getTableColumnsById(table.getRWID());
        List<CoreTablesIndex> indexs = coreTablesIndexMapper
            .selectByTableId(table.getRWID());
        List<CoreTablesLink> links = coreTablesLinkMapper
            .selectByTableId(table.getRWID());
        return buildCreateTableSql(table, columns, indexs, links);
    }

    /**
     * Exposes the static members of UtilServiceImpl to templates under the name UtilServiceImpl;
     * every template builder here except getDataBaseDataTypes adds it.
     */
    private void putStaticModel(Map<String, Object> models)
        throws TemplateModelException {
        TemplateModel utilService =
                FreeMarkerUtils.getStaticModel(UtilServiceImpl.class);
        models.put(UtilServiceImpl.class.getSimpleName(), utilService);
    }

    /**
     * 创建表
     *
     * @param table
     * @param columns
     * @param indexs
     * @param links
     * @return
     * @throws NotExistsColumnsForTableException
     * @throws IOException
     * @throws TemplateException
     * @throws ParseException
     * @throws MalformedTemplateNameException
     * @throws TemplateNotFoundException
     */
    public String[] buildCreateTableSql(CoreTables table,
        List<CoreTablesColumn> columns, List<CoreTablesIndex> indexs, List<CoreTablesLink> links)
        throws Exception {
        // The model for CreateTable.ftl holds the table, its columns, indexes and links, the
        // database id under DBTYPE, the type map under dataTypes, and the static helpers.
        Map<String, Object> models = new HashMap<String, Object>(6);
        models.put("table", table);
        // An empty column list raises NotExistsColumnsForTableException before any template work.
        if (columns.size() == 0)
            throw new NotExistsColumnsForTableException();
        models.put("columns", columns);
        models.put("indexs", indexs);
        models.put("links", links);
        models.put("DBTYPE", getDBType());
        // 取字典类型信息
        models.put("dataTypes", getDataTypes());
        putStaticModel(models);
        // The template output becomes statements through the same trim-and-split steps as in
        // buildInitDataBaseSql.
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "CreateTable.ftl",
            models, Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 修改表
     *
     * @param table
     * @param newtable
     * @return
     * @throws NotExistsColumnsForTableException
     * @throws IOException
     * @throws TemplateException
     */
    public String[] buildUpdateTableSql(CoreTables table, CoreTables newtable)
        throws IOException, TemplateException,
        NotExistsColumnsForTableException, SQLException {
        // UpdateTable.ftl receives the current and the changed table record plus DBTYPE; no
        // columns or type map are supplied.
        Map<String, Object> models = new HashMap<String, Object>(4);
        models.put("table", table);
        models.put("newtable", newtable);
        models.put("DBTYPE", getDBType());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "UpdateTable.ftl",
            models, Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 删除表
     *
     * @param table
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildDropTableSql(CoreTables table)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // Only the table and DBTYPE are supplied, and the rendered script may split into several
        // statements.
        Map<String, Object> models = new HashMap<String, Object>(2);
        models.put("table", table);
        models.put("DBTYPE", getDBType());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "DropTable.ftl", models,
            Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 增加列的sql
     * @param table
     * @param columns
     * @return
     * @throws Exception
     */
    public String[] buildAddColumnsSql(CoreTables table,
        List<CoreTablesColumn> columns) throws Exception {
        // AddColumn.ftl receives the table, the columns to add and the type map, so one call can
        // cover several columns.
        Map<String, Object> models = new HashMap<String, Object>(4);
        models.put("table", table);
        models.put("columns", columns);
        models.put("DBTYPE", getDBType());
        // 取字典类型信息
        models.put("dataTypes", getDataTypes());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "AddColumn.ftl", models,
            Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 建立修改列的SQL
     * @param table
     * @param oldColumn
     * @param newColumn
     * @return
     * @throws Exception
     */
    public String[] buildUpdateColumnSql(CoreTables table,
        CoreTablesColumn oldColumn, CoreTablesColumn newColumn) throws Exception {
        // Passes the old and new column records together with the type map and DBTYPE.
        Map<String, Object> models = new HashMap<String, Object>(5);
        models.put("table", table);
        models.put("oldColumn", oldColumn);
        models.put("newColumn", newColumn);
        models.put("DBTYPE", getDBType());
        models.put("dataTypes", getDataTypes());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "UpdateColumn.ftl", models,
            Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 建立修改列注释的SQL
     * @param table
     * @param oldColumn
     * @param newColumn
     * @return
     * @throws Exception
     */
    public String[] buildUpdateColumnCommentSql(CoreTables table, CoreTablesColumn oldColumn, CoreTablesColumn newColumn)
        throws Exception {
        // Uses the same model as buildUpdateColumnSql, rendered with UpdateColumnComment.ftl.
        Map<String, Object> models = new HashMap<String, Object>(5);
        models.put("table", table);
        models.put("oldColumn", oldColumn);
        models.put("newColumn", newColumn);
        models.put("DBTYPE", getDBType());
        models.put("dataTypes", getDataTypes());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "UpdateColumnComment.ftl", models,
            Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 删除列
     *
     * @param table
     * @param columns
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildDropColumnSql(CoreTables table,
        List<CoreTablesColumn> columns) throws TemplateNotFoundException,
        MalformedTemplateNameException, ParseException, IOException, TemplateException,
        SQLException {
        // DropColumn.ftl receives the table and the columns to drop; no type map is passed.
        Map<String, Object> models = new HashMap<String, Object>(3);
        models.put("table", table);
        models.put("columns", columns);
        models.put("DBTYPE", getDBType());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "DropColumn.ftl", models,
            Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 删除索引
     *
     * @param table
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildDropIndexsSql(CoreTables table)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // Loads the table's stored indexes by RWID and delegates to the two-argument form.
        List<CoreTablesIndex> indexs = coreTablesIndexMapper
            .selectByTableId(table.getRWID());
        return buildDropIndexsSql(table, indexs);
    }

    /**
     * 删除索引
     *
     * @param table
     * @param indexs
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildDropIndexsSql(CoreTables table,
        List<CoreTablesIndex> indexs)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // The model for DropIndex.ftl holds the table, the given index list and DBTYPE.
        Map<String, Object> models = new HashMap<String, Object>(3);
        models.put("table", table);
        models.put("indexs", indexs);
        models.put("DBTYPE", getDBType());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "DropIndex.ftl", models,
            Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 创建索引
     *
     * @param table
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildCreateTableIndexsSql(CoreTables table)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // Loads the stored indexes by RWID and renders them through buildCreateIndexsSql.
        List<CoreTablesIndex> indexs = coreTablesIndexMapper
            .selectByTableId(table.getRWID());
        return buildCreateIndexsSql(table, indexs);
    }

    /**
     * 创建索引
     *
     * @param table
     * @param indexs
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildCreateIndexsSql(CoreTables table,
        List<CoreTablesIndex> indexs)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // The model holds the table, the indexes and DBTYPE; the output is split into one
        // statement per semicolon-terminated part.
        Map<String, Object> models = new HashMap<String, Object>(4);
        models.put("table", table);
        models.put("indexs", indexs);
        models.put("DBTYPE", getDBType());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "CreateIndex.ftl", models,
            Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 创建约束
     *
     * @param table
     * @param links
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildCreateLinksSql(CoreTables table,
        List<CoreTablesLink> links)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // CreateConstraint.ftl receives the links passed in, not those stored for the table.
        Map<String, Object> models = new HashMap<String, Object>(3);
        models.put("table", table);
        models.put("links", links);
        models.put("DBTYPE", getDBType());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "CreateConstraint.ftl",
            models, Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 取得数据库模板目录名称
     *
     * @return
     */
    private String getDbTempleteDir() throws SQLException {
        // The template folder is the database id between slashes, for example /mysql/ when the
        // provider reports mysql; it is used as the prefix of each template path and also as the
        // renderer's last argument.
        return "/" + getDBType() + "/";
    }

    /**
     * 删除约束
     *
     * @param table
     * @param links
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildDropLinksSql(CoreTables table,
        List<CoreTablesLink> links)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // Mirrors buildCreateLinksSql, rendered with DropConstraint.ftl.
        Map<String, Object> models = new HashMap<String, Object>(3);
        models.put("table", table);
        models.put("links", links);
        models.put("DBTYPE", getDBType());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "DropConstraint.ftl",
            models, Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 统计数据表的SQL
     *
     * @param table
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildTableCountSql(CoreTables table)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // TableCount.ftl receives the table and DBTYPE.
        Map<String, Object> models = new HashMap<String, Object>(2);
        models.put("table", table);
        models.put("DBTYPE", getDBType());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "TableCount.ftl",
            models, Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 创建所有数据表名的SQL
     *
     * @param condition
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildAllTableSql(String condition)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // The condition string is handed to AllTables.ftl as the model value named condition.
        Map<String, Object> models = new HashMap<String, Object>(2);
        models.put("DBTYPE", getDBType());
        models.put("condition", condition);
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "AllTables.ftl",
            models, Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 统计列的SQL
     *
     * @param table
     * @param column
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildColumnCountSql(CoreTables table,
        CoreTablesColumn column)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // ColumnCount.ftl receives the table and a single column.
        Map<String, Object> models = new HashMap<String, Object>(3);
        models.put("table", table);
        models.put("column", column);
        models.put("DBTYPE", getDBType());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "ColumnCount.ftl",
            models, Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 统计索引的SQL
     *
     * @param table
     * @param index
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildIndexCountSql(CoreTables table,
        CoreTablesIndex index)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // IndexCount.ftl receives the table and a single index.
        Map<String, Object> models = new HashMap<String, Object>(3);
        models.put("table", table);
        models.put("index", index);
        models.put("DBTYPE", getDBType());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "IndexCount.ftl",
            models, Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 统计链的SQL
     *
     * @param table
     * @param link
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String[] buildLinkCountSql(CoreTables table, CoreTablesLink link)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // LinkCount.ftl receives the table and a single link.
        Map<String, Object> models = new HashMap<String, Object>(3);
        models.put("table", table);
        models.put("link", link);
        models.put("DBTYPE", getDBType());
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "LinkCount.ftl",
            models, Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"));
    }

    /**
     * 按表名查看表
     *
     * @param tableName
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String buildFindTableByNameSql(String tableName)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // The model holds only the table name and the static helpers; DBTYPE is not included,
        // though the template is still chosen from the database folder.
        Map<String, Object> models = new HashMap<String, Object>(1);
        models.put("tableName", tableName);
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "FindTablebyName.ftl",
            models, Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        // Only the first statement is returned, and anything after the first semicolon is
        // discarded.
        return StringUtils.trimArrayElements(ret.split(";"))[0];
    }

    /**
     * 按表名查找列
     *
     * @param tableName
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String buildFindColumnsByTableNameSql(String tableName)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // Follows the same pattern with TableColumns.ftl and returns the first statement.
        Map<String, Object> models = new HashMap<String, Object>(1);
        models.put("tableName", tableName);
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "TableColumns.ftl",
            models, Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"))[0];
    }

    /**
     * 按表名查找索引
     *
     * @param tableName
     * @return
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     * @throws SQLException
     */
    public String buildFindIndexsByTableNameSql(String tableName)
        throws TemplateNotFoundException, MalformedTemplateNameException,
        ParseException, IOException, TemplateException, SQLException {
        // Follows the same pattern with TableIndexs.ftl and returns the first statement.
        Map<String, Object> models = new HashMap<String, Object>(1);
        models.put("tableName", tableName);
        putStaticModel(models);
        String ret = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() + "TableIndexs.ftl", models,
            Context.class, getDbTempleteDir());
        ret = StringUtils.trimTrailingCharacter(ret, '\n').trim();
        ret = StringUtils.trimTrailingCharacter(ret, '\r').trim();
        ret = StringUtils.trimTrailingCharacter(ret, ';').trim();
        return StringUtils.trimArrayElements(ret.split(";"))[0];
    }

    /**
     * 取得数据库的数据类型
     * @return
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> getDataBaseDataTypes() throws Exception {
        // Renders DataTypes.ftl with an empty model, without even the static helpers, and parses
        // the output with fastjson as one JSON object.
        Map<String, Object> models = new HashMap<String, Object>(1);
        String dataTypeJson = FreeMarkerUtils.freeMarkerPorcessfile(getDbTempleteDir() +
            "DataTypes.ftl", models, Context.class, getDbTempleteDir());
        // The cast is unchecked, so values keep whatever types fastjson produced for them.
        return (Map<String, String>) JSON.parseObject(dataTypeJson, Map.class);
    }
}
