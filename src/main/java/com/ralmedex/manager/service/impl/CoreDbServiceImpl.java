/*
 * Keeps a stored metadata model of tables, columns, indexes and links, read and written through
 * the mapper beans, in step with the physical database schema. DDL and lookup statements come from
 * the SQL builder service as string arrays: changes run through JdbcTemplate.batchUpdate, and
 * existence checks run the first statement as a count query. syncTableByDBModel pushes a stored
 * model onto the live table, and syncModelFromJsonModel applies a JSON model to both the stored
 * model and the table, then inserts or updates its data rows with large-field values loaded from
 * side files. getTableModelFromDataBaseStructure works the other way, building models from
 * existing tables while it holds the shared isInitSystem flag raised. Every public call runs in
 * one Spring transaction.
 */
package com.ralmedex.manager.service.impl;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ralmedex.manager.entity.CoreTables;
import com.ralmedex.manager.entity.CoreTablesColumn;
import com.ralmedex.manager.entity.CoreTablesIndex;
import com.ralmedex.manager.entity.CoreTablesLink;
import com.ralmedex.manager.exception.InvalidListSizeParamException;
import com.ralmedex.manager.exception.NotExistsColumnsForTableException;
import com.ralmedex.manager.mapper.CoreTablesColumnMapper;
import com.ralmedex.manager.mapper.CoreTablesIndexMapper;
import com.ralmedex.manager.mapper.CoreTablesLinkMapper;
import com.ralmedex.manager.mapper.CoreTablesMapper;
import com.ralmedex.manager.service.CoreDbService;
import com.ralmedex.manager.service.CoreSqlBuilderServiceImpl;
import com.ralmedex.manager.service.CoreTablesColumnService;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.util.FileUitls;
import com.ralmedex.z1.core.util.JarUtils;
import com.ralmedex.z1.core.util.SqlExecutor;
import com.ralmedex.z1.core.util.UtilServiceImpl;
import com.ralmedex.z1.core.util.serialize.Serializer;
import com.ralmedex.z1.core.util.serialize.imp.FastJsonSerializeImp;

import freemarker.core.ParseException;
import freemarker.template.MalformedTemplateNameException;
import freemarker.template.TemplateException;
import freemarker.template.TemplateNotFoundException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.Charsets;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameterValue;
import org.springframework.jdbc.core.support.SqlLobValue;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

//声明这是个事务类  默认是 运行时异常才回滚，现在配置为所有异常类都回滚
@Transactional(rollbackFor = {Exception.class})
@Service
public class CoreDbServiceImpl implements CoreDbService {

	
	private static Logger log = LoggerFactory.getLogger(CoreDbServiceImpl.class);
	
	// getBigFieldColumnNames treats a model column as a large field only when its MXZD_ZIDLX
	// equals one of these strings exactly and in the same case.
	public static final String[] BIG_FIELD_DATA_TYPE = new String[]{"BLOB","TEXT"};
	
	// Supplies every generated statement, the model-to-database type map returned by getDataTypes,
	// and the row query, insert and update calls used for JSON rows.
	@Autowired
	CoreSqlBuilderServiceImpl sqlBuilderService;
	
	@Autowired
	JdbcTemplate jdbcTemplate;
	@Autowired
	CoreTablesMapper coreTablesMapper;
	@Autowired
	CoreTablesColumnMapper coreTablesColumnMapper;
	@Autowired
	CoreTablesIndexMapper coreTablesIndexMapper;
	@Autowired
	CoreTablesLinkMapper coreTablesLinkMapper;
	@Autowired
	CoreTablesColumnService coreTablesColumnService;
	// Within this class, only checkforUindex uses it, to run a select with named parameters bound
	// from a row map.
	@Autowired
	SqlExecutor sqlExecutor;
	// These lookups pass straight through to the mappers and add no checks of their own.
	@Override
	public CoreTables getTableById(String tbId) {
		return coreTablesMapper.selectByPrimaryKey(tbId);
	}
	@Override
	public List<CoreTablesColumn> getTableColumnsById(String tbId) {
		return coreTablesColumnMapper.selectByTableId(tbId);
	}
	@Override
	public List<CoreTablesIndex> getTableIndexsById(String tbId) {
		return coreTablesIndexMapper.selectByTableId(tbId);
	}
	@Override
	public List<CoreTablesLink> getTableLinksById(String tbId) {
		return coreTablesLinkMapper.selectByTableId(tbId);
	}
	
	@Override
	public CoreTablesColumn getTableColumnById(String columnId) {
		return coreTablesColumnMapper.selectByPrimaryKey(columnId);
	}
	@Override
	public CoreTablesIndex getTableIndexById(String indexId) {
		return coreTablesIndexMapper.selectByPrimaryKey(indexId);
	}
	@Override
	public CoreTablesLink getTableLinkById(String linkId) {
		return coreTablesLinkMapper.selectByPrimaryKey(linkId);
	}
	// The init statements run as one batch, and the returned array holds one update count per
	// statement.
	@Override
	public int[] initDataBase() throws IOException, TemplateException, NotExistsColumnsForTableException, SQLException {
		String[] sqls = sqlBuilderService.buildInitDataBaseSql();
		return jdbcTemplate.batchUpdate(sqls);
	}

	@Override
	public int[] createTable(CoreTables table,List<CoreTablesColumn> columns,
			List<CoreTablesIndex> indexs, List<CoreTablesLink> links) throws Exception {
		// An empty column list is rejected before any SQL is built, so a table is never created
		// without columns.
		if (columns.size() == 0) {
			throw new InvalidListSizeParamException("字段长度空无法创建表");
		}
		
		String[] sqls = sqlBuilderService.buildCreateTableSql(table, 
				columns, 
				indexs, 
				links);
		return jdbcTemplate.batchUpdate(sqls);
	}
	// Sets the created flag to 1 on the table and on every stored column, index and link before
	// running the DDL. If createTable throws, those flag updates roll back with the transaction.
	@Override
	public int[] createDbTable(CoreTables table)
			throws Exception {
		//先更新表状态 为已创建
		table.setMX_SHIFCJ((short)1);
		coreTablesMapper.updateByPrimaryKeySelective(table);
		//查询此表对应的字段
		List<CoreTablesColumn> columns = coreTablesColumnMapper.selectByTableId(table.getRWID());
		for (CoreTablesColumn col : columns) {
			col.setMXZD_SHIFCJ((short)1);
			coreTablesColumnMapper.updateByPrimaryKeySelective(col);
		}
		//查询索引
		List<CoreTablesIndex> indexs = coreTablesIndexMapper.selectByTableId(table.getRWID());
		for(CoreTablesIndex obj : indexs) {
			obj.setMXSY_SHIFCJ((short)1);
			coreTablesIndexMapper.updateByPrimaryKeySelective(obj);
		}
		//查询外键
		List<CoreTablesLink> links = coreTablesLinkMapper.selectByTableId(table.getRWID());
		for(CoreTablesLink obj : links) {
			obj.setMXYS_SHIFCJ((short)1);
			coreTablesLinkMapper.updateByPrimaryKeySelective(obj);
		}
		//执行参数创建表
		return createTable(table, 
				columns, 
				indexs, 
				links);
	}

	@Override
	public int[] dropTable(CoreTables table) throws TemplateNotFoundException, MalformedTemplateNameException,
			ParseException, IOException, TemplateException, SQLException {
		String[] sqls = sqlBuilderService.buildDropTableSql(table);
		return jdbcTemplate.batchUpdate(sqls);
	}

	// Returns null, not an empty array, when there is nothing to drop. Before any SQL runs, it
	// throws if an index still lists one of the columns being dropped.
	@Override
	public int[] innerDropColumns(CoreTables table, List<CoreTablesColumn> columns)
			throws Exception {
		if (columns.size() == 0)
			return null;
		// Indexes are fetched by the first column's MXZD_TABLEID, so every column in the list is
		// expected to belong to that one table.
		List<CoreTablesIndex> indexs = coreTablesIndexMapper.selectByTableId(columns.get(0).getMXZD_TABLEID());
		for (CoreTablesColumn column : columns) {
			for (CoreTablesIndex index : indexs) {
				// The test is a case-insensitive substring match on the index's column list. For
				// example, an index listing "CODE,NAME" blocks dropping "name", and a column whose
				// name is part of a longer indexed name is blocked as well.
				if(index.getMXSY_ZIDLB().toUpperCase().contains(column.getMXZD_BIANH().toUpperCase())) {
					throw new Exception("索引["+index.getMXSY_BIANH()+"]" + "依赖字段["+column.getMXZD_BIANH()+"],请先删除索引");
				}
			}
		}
		
		String[] sqls = sqlBuilderService.buildDropColumnSql(table, columns);
		return jdbcTemplate.batchUpdate(sqls);
	}	
	
	// Resolves the table model from the first column's MXZD_TABLEID and then defers to
	// innerDropColumns. The same pattern is used by addColumns, addIndexs, dropIndexs, addLinks
	// and dropLinks.
	@Override
	public int[] dropColumns(List<CoreTablesColumn> columns) 
			throws Exception {
		if (columns.size() == 0)
			return null;
		CoreTables table = coreTablesMapper.selectByPrimaryKey(columns.get(0).getMXZD_TABLEID());
		return innerDropColumns(table,columns);
	}
	
	@Override
	public int[] innerAddColumns(CoreTables table, List<CoreTablesColumn> columns) 
			throws Exception {
		if (columns.size() == 0)
			return null;
		String[] sqls = sqlBuilderService.buildAddColumnsSql(table, columns);
		return jdbcTemplate.batchUpdate(sqls);

	}
	
	@Override
	public int[] addColumns(List<CoreTablesColumn> columns) throws Exception {
		if (columns.size() == 0)
			return null;
		
		CoreTables table = coreTablesMapper.selectByPrimaryKey(columns.get(0).getMXZD_TABLEID());
		
		return innerAddColumns(table,columns);
	}
	
	// A change to type or nullability runs one batch, and a comment change runs a second batch.
	// When both apply, the returned counts are those of the comment batch. If neither flag is
	// present, no SQL runs and null is returned.
	@Override
	public int[] updateColumns(CoreTables table, CoreTablesColumn oldColumn, CoreTablesColumn newColumn,
			List<CoreDbService.modifyTypes> changeTypes) throws Exception {
		int[] ret = null;
		if (changeTypes.contains(modifyTypes.mftDataType) || changeTypes.contains(modifyTypes.mftNull)) {
			String[] sqls = sqlBuilderService.buildUpdateColumnSql(table, oldColumn, newColumn);
			 ret = jdbcTemplate.batchUpdate(sqls);
		}
		if(changeTypes.contains(modifyTypes.mftCommonts)) {
			String[] sqls = sqlBuilderService.buildUpdateColumnCommentSql(table, oldColumn, newColumn);
			ret = jdbcTemplate.batchUpdate(sqls);
		}
		return ret;
	}

	@Override
	public int[] innerAddIndexs(CoreTables table, List<CoreTablesIndex> indexs) throws TemplateNotFoundException,
			MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException {
		if (indexs.size() == 0)
			return null;
		String[] sqls = sqlBuilderService.buildCreateIndexsSql(table, indexs);
		return jdbcTemplate.batchUpdate(sqls);

	}

	@Override
	public int[] addIndexs(List<CoreTablesIndex> indexs) throws TemplateNotFoundException,
			MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException {
		if (indexs.size() == 0)
			return null;
		CoreTables table = coreTablesMapper.selectByPrimaryKey(indexs.get(0).getMXSY_TABLEID());
		return innerAddIndexs(table, indexs);
	}

	// The old indexes are dropped before the new ones are created, so a definition under the same
	// name can be recreated. The empty-list check covers only the new list, and an empty old list
	// simply skips the drop.
	@Override
	public int[] updateIndexs(CoreTables table, List<CoreTablesIndex> indexs,List<CoreTablesIndex> oldIndexs) throws TemplateNotFoundException,
			MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException {
		if (indexs.size() == 0)
			return null;
		
		innerDropIndexs(table,oldIndexs);
		return innerAddIndexs(table,indexs);
	}
	@Override
	public int[] innerDropIndexs(CoreTables table, List<CoreTablesIndex> indexs) throws TemplateNotFoundException,
			MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException {
		if (indexs.size() == 0)
			return null;
		String[] sqls = sqlBuilderService.buildDropIndexsSql(table, indexs);
		return jdbcTemplate.batchUpdate(sqls);
	}

	@Override
	public int[] dropIndexs(List<CoreTablesIndex> indexs) throws TemplateNotFoundException,
			MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException {
		if (indexs.size() == 0)
			return null;
		CoreTables table = coreTablesMapper.selectByPrimaryKey(indexs.get(0).getMXSY_TABLEID());
		return innerDropIndexs(table, indexs);
	}

	@Override
	public int[] innerAddLinks(CoreTables table, List<CoreTablesLink> links) throws TemplateNotFoundException,
			MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException {
		if (links.size() == 0)
			return null;
		String[] sqls = sqlBuilderService.buildCreateLinksSql(table, links);
		return jdbcTemplate.batchUpdate(sqls);
	}

	@Override
	public int[] addLinks(List<CoreTablesLink> links) throws TemplateNotFoundException,
			MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException {
		if (links.size() == 0)
			return null;
		CoreTables table = coreTablesMapper.selectByPrimaryKey(links.get(0).getMXYS_TABLEID());
		return innerAddLinks(table, links);
	}

	@Override
	public int[] updateLinks(CoreTables table, List<CoreTablesLink> links,List<CoreTablesLink> oldLinks) throws TemplateNotFoundException,
			MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException, InvalidListSizeParamException {
		if (links.size() == 0)
			return null;
		innerDropLinks(table,oldLinks);
		return innerAddLinks(table,links);
	}
	@Override
	public int[] innerDropLinks(CoreTables table, List<CoreTablesLink> links) throws TemplateNotFoundException,
			MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException {
		if (links.size() == 0)
			return null;
		String[] sqls = sqlBuilderService.buildDropLinksSql(table, links);
		return jdbcTemplate.batchUpdate(sqls);

	}
	@Override
	public int[] dropLinks(List<CoreTablesLink> links) throws TemplateNotFoundException,
			MalformedTemplateNameException, ParseException, IOException, TemplateException, SQLException {
		if (links.size() == 0)
			return null;
		
		CoreTables table = coreTablesMapper.selectByPrimaryKey(links.get(0).getMXYS_TABLEID());
		return innerDropLinks(table,links);
	}
	// The builder must return at least one statement, and only the first one is run. A null count
	// counts as absent. The three existence checks that follow work the same way.
	@Override
	public Boolean isTableExists(CoreTables tb) throws Exception{
		String[] sql = sqlBuilderService.buildTableCountSql(tb);
		if (sql.length == 0)
			throw new Exception("生成sql错误");
		
		Integer ret = jdbcTemplate.queryForObject(sql[0],Integer.class);
		return ret != null && ret > 0;
	}
	@Override
	public Boolean isColumnExists(CoreTables tb,CoreTablesColumn column) throws Exception{
		String[] sql = sqlBuilderService.buildColumnCountSql(tb,column);
		if (sql.length == 0)
			throw new Exception("生成sql错误");
		
		Integer ret = jdbcTemplate.queryForObject(sql[0],Integer.class);
		return ret != null && ret > 0;
	}
	@Override
	public Boolean isLinkExists(CoreTables tb,CoreTablesLink link) throws Exception{
		String[] sql = sqlBuilderService.buildLinkCountSql(tb, link);
		if (sql.length == 0) {
			throw new Exception("生成sql错误");
		}
		Integer ret = jdbcTemplate.queryForObject(sql[0], Integer.class);
		return ret != null && ret > 0;
	}	
	@Override
	public Boolean isIndexExists(CoreTables tb,CoreTablesIndex index) throws Exception{
		String[] sql = sqlBuilderService.buildIndexCountSql(tb, index);
		if (sql.length == 0) {
			throw new Exception("生成sql错误");
		}
		Integer ret = jdbcTemplate.queryForObject(sql[0], Integer.class);
		return ret != null && ret > 0;
	}	
	// Counts rows by placing MX_BIANH directly into the query text. beforeModifyColumnCheck uses
	// this count to decide whether renames are allowed.
	@Override
	public int getTableRecordCount(CoreTables tb) {
		
		return jdbcTemplate.queryForObject("SELECT COUNT(1) FROM "+tb.getMX_BIANH(),Integer.class);
	}
	// BeanPropertyRowMapper fills CoreTables properties from result columns with matching names.
	// Only the first row is returned, and null means no such table exists, which
	// syncTableByDBModel takes as the signal to create it.
	@Override
	public CoreTables getDBTable(String tableName) throws Exception{
		String sql;
		
		sql = sqlBuilderService.buildFindTableByNameSql(tableName);
		List<CoreTables> ret = jdbcTemplate.query(sql,new BeanPropertyRowMapper<CoreTables>(CoreTables.class));
		if (ret.size() == 0) {
			return null;
		}
		return ret.get(0);
	}
	
	// Calls the named no-argument getter reflectively on each element to get its key, so a later
	// element with a duplicate key replaces an earlier one. A null list gives an empty map with
	// the default capacity of 16.
	private <K,V> Map<K, V> list2Map(List<V> list,String keyMethodName,Class<V> c){
		int size = (list == null || list.size() == 0 ? 16 : list.size());
		Map<K, V> map = new HashMap<>(size);
		if(list != null) {
			Method methodGetKey;
			try {
				methodGetKey = c.getMethod(keyMethodName);
				for(int i = 0;i < list.size();i++) {
					V value = list.get(i);
					K key = (K) methodGetKey.invoke(list.get(i));
					map.put(key, value);
				}
			} catch (Exception e) {
				// Any reflection failure, whether a missing method or an exception inside the
				// getter, is reported as this IllegalArgumentException and the original cause is
				// dropped.
				throw new IllegalArgumentException("field can't match the key!");
			}
			
		}
		return map;
	}	
	
	// Keys are MXZD_BIANH values exactly as the database query returns them. syncColumn looks them
	// up with the model's MXZD_BIANH, so the case must match.
	@Override
	public Map<String,CoreTablesColumn> getDBColumnMap(String tableName) throws Exception {
		List<CoreTablesColumn> list = getDBColumns(tableName);
		return list2Map(list,"getMXZD_BIANH",CoreTablesColumn.class);
	}
	
	@Override
	public List<CoreTablesColumn> getDBColumns(String tableName) throws Exception {
		String sql;
		
		sql = sqlBuilderService.buildFindColumnsByTableNameSql(tableName);
		return jdbcTemplate.query(sql,new BeanPropertyRowMapper<CoreTablesColumn>(CoreTablesColumn.class));
	}
	
	// Flattens index rows into one entry per MXSY_BIANH. Rows whose ISPK is non-null and equals
	// the boxed integer 1 are skipped.
	@Override
	public Map<String,CoreTablesIndex> getDBIndexs(String tableName) throws Exception {
		String sql;
		
		sql = sqlBuilderService.buildFindIndexsByTableNameSql(tableName);
		List<CoreTablesIndex> indexs = jdbcTemplate.query(sql,new BeanPropertyRowMapper<CoreTablesIndex>(CoreTablesIndex.class));		
		Map<String,CoreTablesIndex> ret = new HashMap<>(indexs.size());
		
		if (indexs.size() > 0) {
			for(CoreTablesIndex index: indexs) {
				//过滤掉主键
				if (index.getISPK() != null && index.getISPK().equals(1))
					continue;
				// Later rows for the same index append their MXSY_ZIDLB to the first entry, in row
				// order. For example, rows (IDX_A, COL1) and (IDX_A, COL2) become one IDX_A entry
				// with "COL1,COL2".
				CoreTablesIndex tmp = ret.get(index.getMXSY_BIANH());
				if (null == tmp) {
					ret.put(index.getMXSY_BIANH(), index);
				}else {
					tmp.setMXSY_ZIDLB(tmp.getMXSY_ZIDLB()  + "," + index.getMXSY_ZIDLB());
				}
			}
		}
		indexs.clear();
		return ret;
	}
	
	@Override
	public int[] updateTable(CoreTables newtable) throws Exception {
		
		CoreTables table = coreTablesMapper.selectByPrimaryKey(newtable.getRWID());
		
		String[] sql = sqlBuilderService.buildUpdateTableSql(table, newtable);
		if (sql.length == 0)
			throw new Exception("生成sql错误");
		
		return jdbcTemplate.batchUpdate(sql);
	}

	// Two indexes count as equal only when MXSY_SHIFWY matches and MXSY_ZIDLB matches as an exact
	// string. So "A,B" and "B,A" differ, and syncIndex then drops and recreates the index.
	@Override
	public Boolean compareIndexs(CoreTablesIndex index, CoreTablesIndex dbindex) {
		Boolean ret = false;
		
		ret = index.getMXSY_SHIFWY().equals(dbindex.getMXSY_SHIFWY());
		ret = ret && index.getMXSY_ZIDLB().equals(dbindex.getMXSY_ZIDLB());
		
		return ret;
	}
	//正常、树表、目录
	public static final Short MX_TYPE_NORMAL  = (short)0x00;
	public static final Short MX_TYPE_TREE    = (short)0x01;
	// Catalog entries get no physical table handling. syncTableByDBModel returns them untouched,
	// and syncTableByJsonModel only inserts their model row with MX_SHIFCJ set to 0.
	public static final Short MX_TYPE_CATALOG = (short)0x02;	
	
	// Returns the kinds of change needed to turn the database column into the model column. An
	// empty list means they match. The method sets null MXZD_MINGC values on both inputs to "" as
	// a side effect.
	@Override
	public List<CoreDbService.modifyTypes> compareColumns(CoreTablesColumn col, CoreTablesColumn dbCol) throws Exception {
		Map<String,String> datatypes = sqlBuilderService.getDataTypes();
		List<CoreDbService.modifyTypes> retLst = new ArrayList<CoreDbService.modifyTypes>();
		Boolean ret = false;
		String coldtype = "";
		String zdlx = col.getMXZD_ZIDLX();
		
		ret = col.getMXZD_YUNXWK().equals(dbCol.getMXZD_YUNXWK());
		//判断允许为空
		if (!ret) {
			retLst.add(CoreDbService.modifyTypes.mftNull);
			System.out.println(String.format("【%s】=》【%s】 为空不一致", col.getMXZD_BIANH(),col.getMXZD_BIANH()));
		}
		//判断描述
		if(col.getMXZD_MINGC() == null) col.setMXZD_MINGC("");
		if(dbCol.getMXZD_MINGC() == null) dbCol.setMXZD_MINGC("");		
		ret = ret && col.getMXZD_MINGC().equals(dbCol.getMXZD_MINGC());
		if (!col.getMXZD_MINGC().equals(dbCol.getMXZD_MINGC())) {
			//描述不一致
			retLst.add(CoreDbService.modifyTypes.mftCommonts);
			System.out.println(String.format("【%s】=》【%s】 描述不一致 【%s】【%s】", col.getMXZD_BIANH(),col.getMXZD_BIANH(),col.getMXZD_MINGC(),dbCol.getMXZD_MINGC()));
		}
		// Builds the expected database type from the type map. For "STRING(X)" every lowercase x
		// in the mapped value is replaced by MXZD_ZIDCD, and for "FLOAT(X)" by MXZD_XIAOSJD. For
		// example, a mapped value "T(x)" with length 50 gives "T(50)".
		if("STRING(X)".equals(zdlx)) {
			coldtype = datatypes.get(zdlx);
			coldtype = coldtype.replaceAll("x", col.getMXZD_ZIDCD().toString());
		}else if ("FLOAT(X)".equals(zdlx)){
			coldtype = datatypes.get(zdlx);
			coldtype = coldtype.replaceAll("x", col.getMXZD_XIAOSJD().toString());
		}else {
			coldtype = datatypes.get(zdlx);
		}
		
		ret = ret && coldtype.equals(dbCol.getMXZD_ZIDLX());
		// A difference in MXZD_BIANH is also reported as mftDataType, so a renamed column is
		// routed through buildUpdateColumnSql.
		if (!coldtype.equals(dbCol.getMXZD_ZIDLX()) ||  (!col.getMXZD_BIANH().equals(dbCol.getMXZD_BIANH()))) {
			retLst.add(CoreDbService.modifyTypes.mftDataType);
			System.out.println(String.format("【%s】=》【%s】 类型不一致 【%s】【%s】", col.getMXZD_BIANH(),dbCol.getMXZD_BIANH(),coldtype,dbCol.getMXZD_ZIDLX()));
		}

		return retLst;
	}
	
	
	// Finds the database column for a model column by its current MXZD_BIANH. Failing that, it
	// uses the name stored under the same RWID, which covers a renamed column. If neither name
	// exists in the table, the column is added.
	@Override
	public void syncColumn(CoreTables tb,CoreTablesColumn col,Map<String,CoreTablesColumn> dbColumnsMap) throws Exception {
		CoreTablesColumn dbColumn = dbColumnsMap.get(col.getMXZD_BIANH());
		if (!dbColumnsMap.containsKey(col.getMXZD_BIANH())) {
			//如果字段名修改了，要从缓存中去取原始的名字
			CoreTablesColumn oldColumn = coreTablesColumnMapper.selectByPrimaryKey(col.getRWID());
			// The stored model row is loaded by RWID to recover the name the column had before an
			// edit.
			if (!dbColumnsMap.containsKey(oldColumn.getMXZD_BIANH())) {
				//没有这个字段 则  添加
				if ((short)0 == col.getMXZD_SHIFCJ()) {
					col.setMXZD_SHIFCJ((short)1);
					coreTablesColumnService.modifyFromSyncColumn(col);
				}
				addColumns(Arrays.asList(col));
				System.out.println(String.format("表 add【%s】=》【%s】 %s ", tb.getMX_BIANH(),col.getMXZD_BIANH(),col.getMXZD_ZIDLX()));
				return;
			}
			// From here on, the comparison runs against the database column found under the old
			// name, so the rename shows up as a mftDataType change.
			dbColumn = dbColumnsMap.get(oldColumn.getMXZD_BIANH());			
			
		}
		List<CoreDbService.modifyTypes> changeTypes = compareColumns(col, dbColumn);									
		if (changeTypes.size() > 0) {
			if ((short)0 == col.getMXZD_SHIFCJ()) {
				coreTablesColumnService.modifyFromSyncColumn(col);
			}
			updateColumns(tb, dbColumn, col, changeTypes);
			System.out.println(String.format("表update【%s】=》【%s】 ", tb.getMX_BIANH(),col.getMXZD_BIANH()));
			//判断是否主键  更改主键的数据属性信息
			if (dbColumn.getMXZD_BIANH().equalsIgnoreCase(tb.getMX_ZHUJZD()) &&
				!(dbColumn.getMXZD_BIANH().equalsIgnoreCase(col.getMXZD_BIANH()))) {
				// When the renamed column was the table's MX_ZHUJZD, the stored table now takes
				// the new name. For example, if "ID" was renamed to "UID", MX_ZHUJZD becomes
				// "UID".
				tb.setMX_ZHUJZD(col.getMXZD_BIANH());
				coreTablesMapper.updateByPrimaryKeySelective(tb);
			}
		}
	}
	

	
	
	// Skips catalog models and creates a missing table outright. Otherwise it syncs each stored
	// column and then the indexes against the live table.
	@Override
	public CoreTables syncTableByDBModel(CoreTables model) throws Exception {
		//判断是否为目录  
		if (MX_TYPE_CATALOG.equals(model.getMX_BIAOLX())){
			return model;
		}
		//得到数据库中的表
		CoreTables dbtb = getDBTable(model.getMX_BIANH());
		//判断是否为空 为空则 表示表不存在
		if (null == dbtb) {
			// A newly created table is built from the stored model in full, so no column or index
			// sync is needed afterwards.
			createDbTable(model);
			return model;
		}
		//获取模型表下的所有字段
		List<CoreTablesColumn> columns = coreTablesColumnMapper.selectByTableId(model.getRWID());
		//得到数据库中表的字段
		Map<String, CoreTablesColumn> dbColumnsMap = getDBColumnMap(model.getMX_BIANH());
		// The map of database columns is read once before the loop, so columns added or altered
		// during the loop are not reflected in it.
		for(CoreTablesColumn col : columns) {
			//对表和字段进行同步
			syncColumn(model,col, dbColumnsMap);
		}
		//同步索引
		syncIndex(model);
		return model;
	}
	
	// The order matters: model rows are inserted first, the physical table is created next, and
	// data rows are inserted last, because the row inserts need the table to exist.
	@Override
	public CoreTables syncTableByJsonModel(CoreTables model,String bigFieldFilePath) throws Exception {
		//判断是否为目录  
		if (MX_TYPE_CATALOG.equals(model.getMX_BIAOLX())){
			model.setMX_SHIFCJ((short)0);
			coreTablesMapper.insert(model);
			return model;
		}
		//插入创建模型表、列、索引、外键呢
		insertModelFromJsonModel(model);
		//执行sql，数据库建空表结构
		createTableFromJsonModel(model);
		//插入数据
		insertRowFromJsonModelRows(model,bigFieldFilePath);
		return model;
	}
	
	// Does nothing for a null model or a model with no columns, which avoids the empty-list
	// exception in createTable.
	@Override
	public void createTableFromJsonModel(CoreTables jsonModel) throws Exception {
		if(null != jsonModel) {
			if(jsonModel.getColumns().size() > 0) {
				createTable(jsonModel, 
						jsonModel.getColumns(), 
						jsonModel.getIndexs(), 
						jsonModel.getLinks());
			}
		}
	}
	
	// Inserts the table, column, index and link model rows, each flagged as created with value 1.
	// No DDL runs here, so the callers create or sync the physical table afterwards.
	@Override
	public void insertModelFromJsonModel(CoreTables jsonModel) throws Exception {
		//先从json创建模型表和字段
		jsonModel.setMX_SHIFCJ((short)1);
		log.debug("insertModelFromJsonModel:" + jsonModel.getMX_BIANH());
		coreTablesMapper.insertSelective(jsonModel);
		//先从json创建模型表和字段
		for(CoreTablesColumn column : jsonModel.getColumns()) {
			column.setMXZD_SHIFCJ((short)1);
			coreTablesColumnMapper.insertSelective(column);			
		}

		for(CoreTablesIndex index : jsonModel.getIndexs()) {
			index.setMXSY_SHIFCJ((short)1);
			coreTablesIndexMapper.insertSelective(index);
		}
		
		for(CoreTablesLink link : jsonModel.getLinks()) {
			link.setMXYS_SHIFCJ((short)1);
			coreTablesLinkMapper.insertSelective(link);
		}
	}
	// Applies the same type mapping and placeholder replacement as compareColumns, and returns the
	// map's value for the model type.
	private String convertZdlx2DBlx(CoreTablesColumn col,Map<String, String> datatypes){
		String coldtype = "";
		String zdlx = col.getMXZD_ZIDLX();		

		if("STRING(X)".equals(zdlx)) {
			coldtype = datatypes.get(zdlx);
			coldtype = coldtype.replaceAll("x", col.getMXZD_ZIDCD().toString());
		}else if ("FLOAT(X)".equals(zdlx)){
			coldtype = datatypes.get(zdlx);
			coldtype = coldtype.replaceAll("x", col.getMXZD_XIAOSJD().toString());
		}else {
			coldtype = datatypes.get(zdlx);
		}
		
		return coldtype;
	}
	
	
	// Works like compareColumns, but both sides go through convertZdlx2DBlx, so model types are
	// compared to model types. The caller passes the stored column as the first argument. The
	// asserts take effect only when assertions are enabled.
	private List<CoreDbService.modifyTypes> compareJsonColumns(CoreTablesColumn jsonCol,CoreTablesColumn modelCol) throws Exception {
		Map<String,String> datatypes = sqlBuilderService.getDataTypes();
		List<CoreDbService.modifyTypes> retLst = new ArrayList<CoreDbService.modifyTypes>();
		Boolean ret = false;
		String jsonColZdlx = jsonCol.getMXZD_ZIDLX();
		String modelColZdlx = modelCol.getMXZD_ZIDLX();
		ret = jsonCol.getMXZD_YUNXWK().equals(modelCol.getMXZD_YUNXWK());
		//判断允许为空
		if (!ret) {
			retLst.add(CoreDbService.modifyTypes.mftNull);
			System.out.println(String.format("【%s】=》【%s】 为空不一致", jsonCol.getMXZD_BIANH(),jsonCol.getMXZD_BIANH()));
		}
		//判断描述
		if(jsonCol.getMXZD_MINGC() == null) {
			jsonCol.setMXZD_MINGC("");
		}
		if(modelCol.getMXZD_MINGC() == null) {
			modelCol.setMXZD_MINGC("");
		}
		ret = ret && jsonCol.getMXZD_MINGC().equals(modelCol.getMXZD_MINGC());
		if (!jsonCol.getMXZD_MINGC().equals(modelCol.getMXZD_MINGC())) {
			//描述不一致
			retLst.add(CoreDbService.modifyTypes.mftCommonts);
			System.out.println(String.format("【%s】=》【%s】 描述不一致 【%s】【%s】", jsonCol.getMXZD_BIANH(),jsonCol.getMXZD_BIANH(),jsonCol.getMXZD_MINGC(),modelCol.getMXZD_MINGC()));
		}
		//判断字段 类型
		jsonColZdlx = convertZdlx2DBlx(jsonCol,datatypes);
		assert StringUtils.isNotBlank(jsonColZdlx);
		modelColZdlx = convertZdlx2DBlx(modelCol,datatypes);
		assert StringUtils.isNotBlank(modelColZdlx);
		if (!jsonColZdlx.equals(modelColZdlx) ||
			(	!jsonCol.getMXZD_BIANH().equals(modelCol.getMXZD_BIANH())
			)
		   ) {
			retLst.add(CoreDbService.modifyTypes.mftDataType);
			System.out.println(String.format("【%s】=》【%s】 类型不一致 【%s】【%s】", jsonCol.getMXZD_BIANH(),modelCol.getMXZD_BIANH(),jsonColZdlx,modelColZdlx));
		}

		return retLst;
	}
	
	
	// A model that is not yet stored is inserted, reloaded and pushed to the database before its
	// rows are upserted. For a stored model, each JSON column is matched to a stored column first
	// by MXZD_BIANH and then by RWID. A match with changes updates the model and alters the table,
	// and an unmatched column is inserted and added. Stored columns that are absent from the JSON
	// are left alone.
	@Override
	public void syncModelFromJsonModel(CoreTables jsonModel,String bigFieldFilePath) throws Exception {
		//获取对应的数据模型信息
		CoreTables tableModel = coreTablesMapper.selectModelByTableName(jsonModel.getMX_BIANH());
		//判断模型是否已存在
		if (tableModel == null) {
			//不存在 则插入 数据模型 除行数据插入
			insertModelFromJsonModel(jsonModel);
			//重新获取 获取插入的数据模型
			tableModel = coreTablesMapper.selectModelByTableName(jsonModel.getMX_BIANH());
			//再从数据库表根据数据模型 保持 状态同步 可以更新表字段等 确保 以数据库中的表为准 然后更新元数据模型库 ，以便json中的行数据插入
			syncTableByDBModel(tableModel);
			//插入行数据
			insertOrUpdateRowFromJsonModelRows(jsonModel,bigFieldFilePath);
			return;
		}
		//获取原数据模型下所有字段
		List<CoreTablesColumn> columns = coreTablesColumnMapper.selectByTableId(tableModel.getRWID());
		//将 columns字段List集合 已字段名为key 存到map中，key为字段名 value为字段对象
		Map<String,CoreTablesColumn> columnMaps = Maps.uniqueIndex(columns, new Function<CoreTablesColumn, String>() {  
            @Override  
            public String apply(CoreTablesColumn input) {  
                return input.getMXZD_BIANH();  
            }  
		});
		
		// Maps.uniqueIndex throws IllegalArgumentException if two stored columns share a key, and
		// the same holds for the name index built just above.
		Map<String,CoreTablesColumn> rwidToColumnMaps = Maps.uniqueIndex(columns, new Function<CoreTablesColumn, String>() {  
            @Override  
            public String apply(CoreTablesColumn input) {  
                return input.getRWID();  
            }  
		});		
		//循环 json模型的表字段对象 进行进一步处理
		for(CoreTablesColumn jsonColumn : jsonModel.getColumns()) {
			//获取原数据模型的 字段  （因为有可能对字段名进行了修改，通过column码进行查找）
			CoreTablesColumn oldColumn = columnMaps.get(jsonColumn.getMXZD_BIANH());
			// Matching by RWID catches a column whose MXZD_BIANH differs between the stored model
			// and the JSON.
			CoreTablesColumn oldColumn2 = rwidToColumnMaps.get(jsonColumn.getRWID());
			//判断数据模型的字段是否存在，不存在则增加
			if (null == oldColumn && null == oldColumn2) {
				jsonColumn.setMXZD_SHIFCJ((short)1);
				//json字段信息入库
				assert StringUtils.isNotBlank(jsonColumn.getRWID()) && 
					   StringUtils.isNotBlank(jsonColumn.getMXZD_TABLEID()) &&
					   StringUtils.isNotBlank(jsonColumn.getMXZD_ZIDLX());
				coreTablesColumnMapper.insertSelective(jsonColumn);
				//判断字段对应的数据库中的表中的字段并增加
				addColumns(Arrays.asList(jsonColumn));
				continue;
			}
			// A name match takes precedence over an RWID match.
			oldColumn = null == oldColumn ? oldColumn2 : oldColumn;
			List<CoreDbService.modifyTypes> changeTypes = compareJsonColumns(oldColumn, jsonColumn);
			// A length change alone also rewrites the model row. For a FLOAT(X) column, where the
			// type string is built from MXZD_XIAOSJD rather than MXZD_ZIDCD, such a change never
			// reaches the physical table.
			boolean issamecd = Objects.equals(oldColumn.getMXZD_ZIDCD(), jsonColumn.getMXZD_ZIDCD());
			if (changeTypes.size() > 0 || !issamecd) {
				//直接更新新字段信息
				jsonColumn.setMXZD_SHIFCJ((short)1);
				// The same RWID updates the row in place. A different RWID replaces the old model
				// row so the JSON identity wins.
				if(StringUtils.equals(oldColumn.getRWID(), jsonColumn.getRWID())) {
					coreTablesColumnMapper.updateByPrimaryKeySelective(jsonColumn);
				}else {
					coreTablesColumnMapper.deleteByPrimaryKey(oldColumn.getRWID());
					coreTablesColumnMapper.insertSelective(jsonColumn);
				}
				//更新数据库表中的字段
				if (changeTypes.size() > 0) {
					// ALTER statements are issued only when compareJsonColumns found differences.
					updateColumns(tableModel, oldColumn, jsonColumn, changeTypes);
					System.out.println(String.format("表update【%s】=》【%s】 ", tableModel.getMX_BIANH(),jsonColumn.getMXZD_BIANH()));				
				}
				continue;
			}
		}
		//同步模型索引数据
		syncModelIndexFromJsonModel(jsonModel);

		//插入行数据
		insertOrUpdateRowFromJsonModelRows(jsonModel,bigFieldFilePath);
	}
	
	// Converts the file to a URL so that loose files and jar entries share one loading path.
	@Override
	public void syncModelFromJsonModel(File modelFile) throws Exception {
		URL url = modelFile.toURI().toURL();
		syncModelFromJsonModel(url);
	}
	
	// Reads the JSON text as UTF-8 and deserializes it with the serializer from
	// getNewModelSerializer.
	@Override
	public void syncModelFromJsonModel(URL url) throws Exception {
		Serializer gs = getNewModelSerializer();
		
		String json = JarUtils.readFileContext(url,"UTF-8");
		// The directory for large-field files is derived from the JSON location. For example,
		// ".../T_A.json" becomes ".../T_A_bigfield", and the scheme prefix (jar: or file:) is kept
		// so the loaders can tell sources apart.
		String iniPath = url.toString().replace(".json","_bigfield");
			 
		CoreTables jsonModel = gs.deserialize(json,CoreTables.class);
		syncModelFromJsonModel(jsonModel,iniPath);
	}
	
	// Compares each JSON index with the physical index of the same MXSY_BIANH. A missing index is
	// created and a different one is dropped and recreated. Physical indexes that the JSON does
	// not list are left alone.
	@Override
	public void syncModelIndexFromJsonModel(CoreTables table) throws Exception {
		if(null != table && null != table.getIndexs()) {
			List<CoreTablesIndex> indexs = table.getIndexs();
			Map<String, CoreTablesIndex> dbIndexs = getDBIndexs(table.getMX_BIANH());
			for(CoreTablesIndex index : indexs) {
				CoreTablesIndex dbindex = dbIndexs.get(index.getMXSY_BIANH());
				if (null == dbindex) {
					addIndexs(Arrays.asList(index));
				}else if (!compareIndexs(index,dbindex)) {
					//索引修改先删除原来的 在新建新的
					updateIndexs(table, Arrays.asList(index),Arrays.asList(dbindex));
				}
				// The model row is upserted by RWID and flagged as created, whether or not any DDL
				// ran.
				CoreTablesIndex oldIndex = coreTablesIndexMapper.selectByPrimaryKey(index.getRWID());
				index.setMXSY_SHIFCJ((short)1);
				if( null == oldIndex) {
					coreTablesIndexMapper.insertSelective(index);
				}else {
					coreTablesIndexMapper.updateByPrimaryKeySelective(index);
				}
			}
		}
	}	
	
	// Inserts every JSON row without checking for existing data. Each row map gets a "tbId" entry
	// holding the table model's RWID.
	@Override
	public void insertRowFromJsonModelRows(CoreTables jsonModel, String bigfieldFilePath) throws Exception {
		Map<String,String> bigFieldMap = getBigFieldColumnNames(jsonModel.getColumns());
		
		for(Object row : jsonModel.getRows()) {
			Map<String,Object> rowMap = (Map<String,Object>) row;
			//所属tbId
			rowMap.put("tbId",jsonModel.getRWID());
			// Large-field values are loaded only when a path is given and the model has BLOB or
			// TEXT columns. The loaded values replace the row map's entries under the upper-cased
			// column names.
			if(StringUtils.isNotBlank(bigfieldFilePath) && null != bigFieldMap && bigFieldMap.size() > 0) {
				beforeUpdateOrInsertHandleBigField(bigfieldFilePath, jsonModel.getMX_ZHUJZD(), bigFieldMap, rowMap);
			}
			sqlBuilderService.entityInsert(jsonModel, jsonModel.getColumns(), rowMap);			
		}
	}
	
	// Looks up each row by its MX_ZHUJZD value. An existing row is updated. A new row is inserted
	// only if no unique index already matches it, and a conflicting row is skipped without an
	// error.
	@Override
	public void insertOrUpdateRowFromJsonModelRows(CoreTables jsonModel, String bigfieldFilePath) throws Exception {
		Map<String,String> bigFieldMap = getBigFieldColumnNames(jsonModel.getColumns());
		
		for(Object row : jsonModel.getRows()) {
			Map<String,Object> rowMap = (Map<String,Object>) row;
			rowMap.put("tbId",jsonModel.getRWID());
			// The existing-row lookup reads the primary-key value before the large-field loading
			// replaces any entries in the row map.
			Object entity = sqlBuilderService.entityQueryById(jsonModel.getMX_BIANH(), jsonModel.getMX_ZHUJZD(),rowMap.get(jsonModel.getMX_ZHUJZD()));
			if(StringUtils.isNotBlank(bigfieldFilePath) && null != bigFieldMap && bigFieldMap.size() > 0) {
				beforeUpdateOrInsertHandleBigField(bigfieldFilePath, jsonModel.getMX_ZHUJZD(), bigFieldMap, rowMap);
			}
			if (null != entity) {
				sqlBuilderService.entityUpdate(jsonModel, jsonModel.getColumns(), rowMap);
			}else {
				boolean canupdate = checkforUindex(jsonModel, jsonModel.getColumns(), rowMap);
				if (canupdate) {
					sqlBuilderService.entityInsert(jsonModel, jsonModel.getColumns(), rowMap);
				}
			
			}
		}			
	}
	
	// Returns false when an existing row matches the given row on any unique index, judged only by
	// the index columns that have non-empty values in the row.
	private boolean checkforUindex(CoreTables jsonModel, List<CoreTablesColumn> columns,Map<String,Object> rowMap) {
		List<CoreTablesIndex> indexs = jsonModel.getIndexs();
		String fieldName ;
		Object fieldValue ;
		for (CoreTablesIndex coreTablesIndex : indexs) {
			// Only indexes with MXSY_SHIFWY equal to 1 are checked, and a null value here would
			// throw.
			if(coreTablesIndex.getMXSY_SHIFWY().shortValue() == 1) {
				fieldName = coreTablesIndex.getMXSY_ZIDLB();
				String condition = "";
				String[] fieldNames = fieldName.split(",");
				for(String tempfield:fieldNames) {
					fieldValue = rowMap.get(tempfield);
					if(!com.ralmedex.z1.core.util.StringUtils.isEmpty(fieldValue)) {
						condition += tempfield+" = :"+tempfield+" and ";
					}
				}
				if (condition.isEmpty()) {
					continue;
				}
				// Cuts the trailing "and " from the condition. For example, an index "CODE,ORG"
				// gives "CODE = :CODE and ORG = :ORG ", with both parameters bound from the row
				// map. Column names are used exactly as split on commas, so they must match the
				// row map keys.
				condition = condition.substring(0, condition.length() - 4);
				String sql = sqlBuilderService.buildSelectSql(jsonModel, condition);
				List<LinkedHashMap<String, Object>> dataList = sqlExecutor.select(sql, rowMap);
				if(dataList.size() >0) {
					return false;
				}
			}
		}
		return true;
	
	}
	
	/**
	 * 处理大字段
	 */
	private void beforeUpdateOrInsertHandleBigField(String bigfieldFilePath,String pkName, Map<String, String> bigFieldMap, Map<String, Object> rowMap)
			throws Exception {
		// Each large field is read from <base>/<first two characters of the primary-key
		// value>/<pk>_<COLUMN>.txt. For example, pk "AB1234" and column "NOTE" give
		// AB/AB1234_NOTE.txt. Without a primary-key value, every large field is skipped.
		if(null != bigFieldMap && bigFieldMap.size() > 0) {
			Object pkObj = rowMap.get(pkName);
			if(null == pkObj) {
				log.debug("不存在主键字段【{}】的值",pkName);
				return;
			}
			String rwid = String.valueOf(pkObj);
			// A key of two characters or fewer is used whole as the directory name.
			String subBigFieldFileDir = (rwid.length() > 2) ? rwid.substring(0,2) : rwid;
			Iterator<Map.Entry<String, String>> iterator = bigFieldMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String columnName = entry.getKey();
				String bigFieldType = entry.getValue();
				// Three forms of path are handled. A jar: URL is read through a JarURLConnection,
				// a file: URL is converted to a File, and anything else is treated as a plain path
				// joined with FileUitls.SEPARATOR. A missing file leaves the row's existing value
				// in place.
				if(bigfieldFilePath.startsWith("jar:")) {
					String fullFileName = (bigfieldFilePath.endsWith("/") ? bigfieldFilePath : (bigfieldFilePath + "/")) + subBigFieldFileDir + "/" + rwid + "_" + columnName + ".txt";
					readBigFieldContentFromJar(fullFileName,columnName,bigFieldType,rowMap);
				}else if(bigfieldFilePath.startsWith("file:")) {
					String fullFileName = (bigfieldFilePath.endsWith("/") ? bigfieldFilePath : (bigfieldFilePath + "/")) + subBigFieldFileDir + "/" + rwid + "_" + columnName + ".txt";
					URL url = new URL(fullFileName);
					File file = new File(url.toURI());
					if(file.exists() && file.isFile()) {
						readBigFieldContentFromFile(file,columnName,bigFieldType,rowMap);
					}else {
						log.debug("大字段文件不存在或不是一个文件：{}",fullFileName);
						continue;
					}
				}else {
					String fullFileName = (bigfieldFilePath.endsWith(FileUitls.SEPARATOR) ? bigfieldFilePath : (bigfieldFilePath + FileUitls.SEPARATOR)) + subBigFieldFileDir + FileUitls.SEPARATOR + rwid + "_" + columnName + ".txt";
					File file = new File(fullFileName);
					if(file.exists() && file.isFile()) {
						readBigFieldContentFromFile(file,columnName,bigFieldType,rowMap);
					}else {
						log.debug("大字段文件不存在或不是一个文件：{}",fullFileName);
						continue;
					}					
				}	
			}
		}
	}

	/**
	 * 从文件中读取大字段内容
	 * @param columnName 字段名
	 * @param bigFieldType 字段类型
	 */
	private void readBigFieldContentFromFile(File file, String columnName, String bigFieldType, Map<String, Object> rowMap) throws Exception{
		// The BLOB test here ignores case. A BLOB value becomes the file's raw bytes. Any other
		// type is read as UTF-8 text line by line with "\n" appended after every line, so CRLF
		// endings become LF and a non-empty result always ends in a newline.
		SqlLobValue slqLobValue = null;
		String blobName = "BLOB";
		if(blobName.equalsIgnoreCase(bigFieldType)) {
			slqLobValue =  new SqlLobValue(FileUtils.readFileToByteArray(file));
			
			rowMap.put(columnName, new SqlParameterValue(Types.BLOB,slqLobValue));	
		}else {
			Reader reader = null;
			BufferedReader bufferReader = null;			
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
				// The three readers are closed outermost first in the finally block, so the stream
				// is released even when reading fails.
				reader = new InputStreamReader(inputStream,Charsets.UTF_8);
				bufferReader = new BufferedReader(reader);
				StringBuffer strBuffer = new StringBuffer();
				String line = null;
				while((line = bufferReader.readLine()) != null) {
					strBuffer.append(line);
					strBuffer.append("\n");
				}
				slqLobValue = new SqlLobValue(strBuffer.toString());
				rowMap.put(columnName, new SqlParameterValue(Types.CLOB,slqLobValue));	
			} finally{
				if(null != bufferReader) {
					bufferReader.close();
				}
				if (null != reader) {
					reader.close();
				}
				if (null != inputStream) {
					inputStream.close();
				}
			}

		}
	}
		
	// The cast to JarURLConnection holds because the only caller passes paths starting with
	// "jar:". A missing entry's FileNotFoundException is logged and the field skipped, and any
	// other error is rethrown.
	private void readBigFieldContentFromJar(String filePath, String columnName, String bigFieldType, Map<String, Object> rowMap) throws Exception {
		InputStream in = null;
		try {
			URL bigFieldUrl = new URL(filePath);
			URLConnection urlcon = bigFieldUrl.openConnection(); 
			JarURLConnection jarConnection = (JarURLConnection) urlcon;
			in = jarConnection.getInputStream();
			String blobName = "BLOB";
			SqlLobValue slqLobValue =null;
			// Unlike the file loader, this BLOB test is case-sensitive, and text is read in one
			// piece as UTF-8 with its line endings unchanged.
			if(blobName.equals(bigFieldType)) {
				byte[] bytes = IOUtils.toByteArray(in);
				slqLobValue = new SqlLobValue(bytes);
				rowMap.put(columnName, new SqlParameterValue(Types.BLOB,slqLobValue));
			}else {
				String content = IOUtils.toString(in,"utf-8");
				slqLobValue = new SqlLobValue(content);
				rowMap.put(columnName, new SqlParameterValue(Types.CLOB,slqLobValue));
			}
		}catch(Exception e) {
			if(e instanceof FileNotFoundException) {
				log.debug("大字段文件不存在或不是一个文件：{}",filePath);
				return;
			}else {
				throw e;
			}
		}finally {
			if(null != in) {
				in.close();
			}
		}
	}
	
	// Pushes the stored model's indexes onto the physical table. Missing ones are added and
	// changed ones dropped and recreated. Physical indexes the model lacks are left, and no model
	// rows are written here.
	@Override
	public void syncIndex(CoreTables tb) throws Exception {
		List<CoreTablesIndex> indexs = coreTablesIndexMapper.selectByTableId(tb.getRWID());
		Map<String, CoreTablesIndex> dbIndexs = getDBIndexs(tb.getMX_BIANH());
		for(CoreTablesIndex index : indexs) {
			CoreTablesIndex dbindex = dbIndexs.get(index.getMXSY_BIANH());
			if (null == dbindex) {
				addIndexs(Arrays.asList(index));
			}else if (!compareIndexs(index,dbindex)) {
				updateIndexs(tb, Arrays.asList(index),Arrays.asList(dbindex));
			}
		}
	}
	/* 
	 * 为true时代表系统初始化 
	 */
	private Boolean isInitSystem = false;
	
	// The flag lives on this service instance, so every caller of the bean shares it.
	// getTableModelFromDataBaseStructure raises it and resets it in a finally block.
	@Override
	public Boolean getInitSystem() {
		return isInitSystem;
	}
	@Override
	public void setInitSystem(Boolean isInit) {
		isInitSystem = isInit;
	}
	// Each call builds a new serializer that formats dates as "yyyy-MM-dd HH:mm:ss".
	@Override
	public Serializer getNewModelSerializer() {
		return new FastJsonSerializeImp("yyyy-MM-dd HH:mm:ss");
	}
	// Only the first generated statement runs, and each result row contributes its first column as
	// a table name.
	@Override
	public List<String> getAllTable(String condition) throws TemplateNotFoundException, MalformedTemplateNameException,
			ParseException, IOException, TemplateException, SQLException {
		String[] sql = sqlBuilderService.buildAllTableSql(condition);
		return jdbcTemplate.query(sql[0], new RowMapper<String>() {
			@Override
			public String mapRow(ResultSet rs, int rowNum) throws SQLException {
				return rs.getString(1);
			}
		});
	}
	
	/**
	 * 根据字段模型的字段编号获取字段模型
	 */
	private CoreTablesColumn findColumnModel(List<CoreTablesColumn> columnModels,String columnName) {
		// The match is case-insensitive, and the first matching column wins. Null means no stored
		// model exists for that column.
		for(CoreTablesColumn col : columnModels) {
			if(columnName.equalsIgnoreCase(col.getMXZD_BIANH())) {
				return col;
			}
		}
		return null;
	}
	
	
	// Builds one model per database table: properties, columns with converted types, indexes, and
	// every data row, all loaded into memory. Stored models take precedence wherever they exist.
	@Override
	public List<CoreTables> getTableModelFromDataBaseStructure(String condition) throws Exception{
		setInitSystem(true);
		try {
			//查询用户下面的所有表
			List<String> tableNames = getAllTable(condition);
			List<CoreTables> ret = new ArrayList<CoreTables>();
			//判断模型表是否存在
			CoreTables coreTablesTb =  new CoreTables();
			coreTablesTb.setMX_BIANH("CORE_TABLES");
			// Checked once before the loop. When CORE_TABLES is absent, no stored-model lookup is
			// tried and every table gets a new UUID.
			Boolean coreTableExists = isTableExists(coreTablesTb);			
			for(String tableName : tableNames) {
				//根据用户下的每个表都转化成数据模型中的对应model
				CoreTables table = getDBTable(tableName);
				CoreTables tableModel = null;
				if(coreTableExists) {
					//如果表已 经存在 则 查询下表模型判断是否存在
					tableModel = coreTablesMapper.selectModelByTableName(tableName);
				}
				//判断当前表模型是否存在
				if (null != tableModel) {
					// Copies the stored model over the values read from the database, including
					// RWID. The columns, indexes and rows set later in this loop replace any lists
					// copied here.
					BeanUtils.copyProperties(tableModel, table);
				} else {
					table.setRWID(UtilServiceImpl.getUUID());
				}
				//查询表字段并转化成字段模型columns
				List<CoreTablesColumn> columns = getDBColumns(tableName);
				// Runs before the stored column models are copied in, so stored values override
				// the converted types.
				dataTypeConvert(table, columns);
				//判断模型字段是否存在
				List<CoreTablesColumn> columnModels = coreTablesColumnMapper.selectByTableId(table.getRWID());
				for (CoreTablesColumn col : columns) {
					//如果当前模型字段不存在 则 默认column模型不进行复制了  要不然会导致 主键等覆盖问题
					CoreTablesColumn colModel = findColumnModel(columnModels, col.getMXZD_BIANH());
					// 拷贝模型字段已经存在的  元数据表字段码，主健、元字段码一致使用模型的
					if (colModel != null) {
						// Only columns with a stored counterpart are overwritten, which keeps new
						// columns from inheriting another column's primary key and attributes.
						BeanUtils.copyProperties(colModel, col);
					}
				}
				table.setColumns(columns);
				//查询表索引并转化为索引模型列表
				Map<String,CoreTablesIndex> indexs = getDBIndexs(tableName);
				// Index models get a new RWID on every call, the table's RWID, the creator "admin"
				// and the current time.
				List<CoreTablesIndex> indexLst = mapValue2List(indexs);
				for (CoreTablesIndex indx : indexLst) {
					indx.setRWID(UtilServiceImpl.getUUID());
					indx.setMXSY_TABLEID(table.getRWID());
					indx.setSYS_CREATOR("admin");
					indx.setSYS_CREATETIME(new Date());
				}
				table.setIndexs(indexLst);
				//查询表数据列表
				List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT * FROM " + tableName);				
				// The rows come from an unfiltered SELECT *, so the whole table is held in memory.
				table.setRows(rows);
				ret.add(table);
			}
			return ret;
		} finally {
			setInitSystem(false);
		}
	}
	
	/* 
	 * 方法描述：查询表中大字段的字段的名称 
	 */
	@Override
	public Map<String, String> getBigFieldColumnNames(List<CoreTablesColumn> columns) {
		// Maps the upper-cased MXZD_BIANH to its type for each column whose type is exactly "BLOB"
		// or "TEXT". For example, column "note" of type "TEXT" gives {"NOTE":"TEXT"}. A null or
		// empty list gives an empty map.
		Map<String, String> bigFieldList = new HashMap<String, String>(16);
		if (null != columns && columns.size() > 0) {
			int len = columns.size();
			List<String> bigFields = Arrays.asList(BIG_FIELD_DATA_TYPE);
			for (int i = 0; i < len; i++) {
				CoreTablesColumn col = columns.get(i);
				String fieldType = col.getMXZD_ZIDLX();
				if (bigFields.contains(fieldType)) {
					bigFieldList.put(col.getMXZD_BIANH().toUpperCase(), fieldType);
				}
			}
			return bigFieldList;
		}
		return bigFieldList;
	}
	
	// Returns the values in the map's iteration order. For the HashMap from getDBIndexs, that
	// order is not defined.
	private List mapValue2List(Map map) {
		List list = new ArrayList();
		Iterator iter = map.entrySet().iterator(); // 获得map的Iterator
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			list.add(entry.getValue());
		}
		return list;
	}	
	
	// A reverse lookup that returns the first key, in iteration order, whose value equals the
	// given one, or null if none does. When several model types map to the same database type, the
	// result depends on iteration order.
	private Object getKeyRetFirstKey(Map map, Object value) {
		for (final Object key : map.keySet()) {
			if (map.get(key).equals(value)) {
				return key;
			}
		}
		return null;
	}	

	// Fallback lists for extDataTypeConvert, matched exactly and case-sensitively against the
	// database type name.
	private final  List<String> EXT_INTEGER = Lists.newArrayList("BIT","BYTE","LONG","SMALLINT","BIGINT","TINYINT");
	private final List<String> EXT_NUMBER = Lists.newArrayList("NUMERIC","FLOAT","MONEY");
	private final List<String> EXT_DATETIME = Lists.newArrayList("SMALLDATETIME");
	private final List<String> EXT_BINARY = Lists.newArrayList("BINARY","VARBINARY");
	
	/**
	 * 根据数据库表中的字段的类型转成模型字段类型
	 */
	private void dataTypeConvert(CoreTables table,List<CoreTablesColumn> columns) throws Exception{
		// Fills in the table id, and a new RWID, creation time and creator "ADMIN" where these are
		// missing. The column whose name equals MX_ZHUJZD (case-sensitive) becomes type "PK" and
		// is flagged unique.
		Map<String,String> dataTypes = sqlBuilderService.getDataTypes();
		for(CoreTablesColumn column : columns) {
			column.setMXZD_TABLEID(table.getRWID());
			if(StringUtils.isBlank(column.getRWID())) {
				column.setRWID(UtilServiceImpl.getUUID());
			}
			
			if(null == column.getSYS_CREATETIME()) {
				column.setSYS_CREATETIME(new Date());
			}
			
			if (StringUtils.isBlank(column.getSYS_CREATOR())) {
				column.setSYS_CREATOR("ADMIN");
			}
			
			// Every other column is marked not unique.
			if (null != table.getMX_ZHUJZD() &&
				table.getMX_ZHUJZD().equals(column.getMXZD_BIANH())){
				column.setMXZD_ZIDLX("PK");
				column.setMXZD_SHIFWY((short)1);
			}else {
				column.setMXZD_SHIFWY((short)0);
				// Other columns take the model type whose mapped database type equals theirs. If
				// none does, the type goes through extDataTypeConvert and may stay as it was.
				String types = (String)getKeyRetFirstKey(dataTypes,column.getMXZD_ZIDLX());
				if (StringUtils.isNotBlank(types)) {
					column.setMXZD_ZIDLX(types);
				}else {
					column.setMXZD_ZIDLX(extDataTypeConvert(column.getMXZD_ZIDLX()));
				}				
			}
		}
	}
	
	// Substring tests run before exact list matches. For example, "NVARCHAR2(20)" gives
	// "STRING(X)", "DECIMAL(10,2)" gives "FLOAT(X)", "BIGINT" gives "INTEGER" and "VARBINARY"
	// gives "BLOB". Anything unmatched is returned unchanged.
	private String extDataTypeConvert(String columnType) throws Exception {
		String type = columnType;
		String dbStringName = "VARCHAR";
		String dbNumberName = "NUMBER";
		String dbfloatName = "DECIMAL";
		
		if(columnType.contains(dbStringName)) {
			type = "STRING(X)";
		}else if (columnType.contains(dbNumberName) || columnType.contains(dbfloatName)){
			type = "FLOAT(X)";
		}else if (EXT_INTEGER.contains(columnType)){
			type = "INTEGER";
		}else if (EXT_NUMBER.contains(columnType)){
			type = "FLOAT(X)";
		}else if (EXT_DATETIME.contains(columnType)){
			type = "DATETIME";
		}else if (EXT_BINARY.contains(columnType)){
			type = "BLOB";
		}
		return type;
	}
	
	// Returns true or throws, and never returns false. Types equal when case is ignored always
	// pass, and so do changes that involve neither BLOB nor TEXT.
	@Override
	public boolean beforeModifyColumnCheckBigFieldType(CoreTablesColumn oldColumn,CoreTablesColumn newColumn) throws Exception {
		if(null != oldColumn.getMXZD_ZIDLX() && null != newColumn.getMXZD_ZIDLX() && StringUtils.equalsIgnoreCase(oldColumn.getMXZD_ZIDLX(),newColumn.getMXZD_ZIDLX())) {
			return true;
		}
		String oldColumnType = oldColumn.getMXZD_ZIDLX().toUpperCase();
		String newColumnType = newColumn.getMXZD_ZIDLX().toUpperCase();
		// For the two database types named in the check, any move into or out of a large-field
		// type is refused. Elsewhere, only PK or a STRING type may change, and only to TEXT. For
		// example, STRING(X) to TEXT passes and TEXT to STRING(X) throws.
		if("BLOB".equalsIgnoreCase(oldColumnType) || "TEXT".equalsIgnoreCase(oldColumnType) || "BLOB".equalsIgnoreCase(newColumnType) || "TEXT".equalsIgnoreCase(newColumnType)) {
			String dbType = Context.getInstance().utilService.getDBType();
			if("oracle".equalsIgnoreCase(dbType) || "dm".equalsIgnoreCase(dbType)) {
				//oracle、dm数据库的大字段不能修改为其他字段类型，其他字段类型不能修改为大字段类型
				log.error("{}数据库不支持将{}字段类型修改为{}类型",dbType,oldColumnType,newColumnType);
				throw new Exception("修改字段类型失败：不支持将字段类型【" + oldColumnType + "】修改为【" + newColumnType + "】");
			}
			//其他数据库只允许将主键或字符串类型修改为TEXT
			boolean canChangeToText = ("PK".equalsIgnoreCase(oldColumnType) || oldColumnType.contains("STRING")) && newColumnType.equalsIgnoreCase("TEXT");
			if(canChangeToText) {
				return true;
			}
			log.error("{}数据库不支持将{}字段类型修改为{}类型",dbType,oldColumnType,newColumnType);
			throw new Exception("修改字段类型失败：不支持将字段类型【" + oldColumnType + "】修改为【" + newColumnType + "】");
		}
		return true;
	}
	
	// Throws if the stored table model is missing. Returns if the physical table does not exist
	// yet. Otherwise a column already created in the database cannot be renamed while the table
	// has rows, and names that differ only in case do not count as a rename.
	@Override
	public void beforeModifyColumnCheck(CoreTablesColumn oldColumn, CoreTablesColumn newColumn) throws Exception {

		int nRecordCount = 0;
		CoreTables tb = coreTablesMapper.selectByPrimaryKey(oldColumn.getMXZD_TABLEID());
		if (null == tb) {
			throw new Exception("修改失败：无法获取表模型的信息,tableId = " + oldColumn.getMXZD_TABLEID());
		}
		if (!isTableExists(tb)) {
			//数据库中还不存在该表时，允许修改字段
			return;
		}
				
		/* 表中存在数据时，不允许对已创建的列重命名 */
		nRecordCount  = getTableRecordCount(tb);
		// The row count is read before the name comparison, so it runs even when the name is
		// unchanged.
		if (!StringUtils.equalsIgnoreCase(oldColumn.getMXZD_BIANH(),newColumn.getMXZD_BIANH()) &&
			nRecordCount > 0 &&
			oldColumn.getMXZD_SHIFCJ() == 1) {
			throw new Exception("表【" + tb.getMX_BIANH() + "】中存在数据，不允许对列【" + oldColumn.getMXZD_BIANH() + "】重命名");
		}
		if(oldColumn.getMXZD_SHIFCJ() == 1) {

		}
	}
	
	// Normalizes each type through extDataTypeConvert when the database type map has no key for
	// it. It then allows a change within a family (STRING to STRING, FLOAT to FLOAT, INTEGER to
	// FLOAT, or identical types) and refuses a change across families while the table has rows.
	private void checkFieldTypeModify(CoreTablesColumn oldColumn,CoreTablesColumn newColumn, int nRecordCount) throws Exception {
		//判断是否有更新的字段类型
		String oldColumnType = oldColumn.getMXZD_ZIDLX();
		String newColumnType = newColumn.getMXZD_ZIDLX();
		Map<String,String> dataTypes = sqlBuilderService.getDataBaseDataTypes();
		if (!dataTypes.containsKey(oldColumnType)) {
			oldColumnType = extDataTypeConvert(oldColumnType);
		}
		if (!dataTypes.containsKey(newColumnType)) {
			newColumnType = extDataTypeConvert(newColumnType);
		}
		
		// Within a family, the length check runs only when the normalized old type starts with
		// "VARCHAR", and the precision check only when it starts with "FLOAT".
		boolean isSame = (oldColumnType.startsWith("STRING") && newColumnType.startsWith("STRING")) || 
				(oldColumnType.startsWith("FLOAT") && newColumnType.startsWith("FLOAT")) ||
				(oldColumnType.startsWith("INTEGER") && newColumnType.startsWith("FLOAT")) ||
				oldColumnType.equals(newColumnType);
		//如果只是改一个类型下的长度或精度，如由VARCHAR2(10)改为VARCHAR2(20)，这样的时候加了值也不影响，
		//如果改长度或精度变小那么，则不允许修改
		if (isSame){
			String dbStringName = "VARCHAR";
			String dbFloatName = "FLOAT";
			if(oldColumnType.startsWith(dbStringName)) {
				checkFieldTypeLength(oldColumn, newColumn);
			}else if (oldColumnType.startsWith(dbFloatName)){
				checkFieldTypePrecision(oldColumn,newColumn);
			}
			return;
		}
		// With no rows in the table, any change across families is allowed.
		if (nRecordCount > 0) {
			throw new Exception("表中存在数据，不允许将字段类型【" + oldColumn.getMXZD_ZIDLX() + "】修改为【" + newColumn.getMXZD_ZIDLX() + "】");
		}
	}
	
	// The length comes from MXZD_ZIDCD. When that is null or 0, it is parsed from a number in
	// parentheses in the type string, unless the type holds an "(X)" or "(x)" placeholder, in
	// which case it stays 0. For example, "VARCHAR2(20)" gives 20 and "STRING(X)" gives 0.
	private void checkFieldTypeLength(CoreTablesColumn oldColumn,CoreTablesColumn newColumn) throws Exception {
		Long oldColumnLen = oldColumn.getMXZD_ZIDCD();
		Long newColumnLen = newColumn.getMXZD_ZIDCD();
		// The first pattern captures just the digits between parentheses. The second one gates the
		// parse, requiring a full "(digits)" group.
		String reg = "(?<=\\()\\d+(?=\\))";
		String reg2 = "\\(\\d+\\)";
		Pattern pattern = Pattern.compile(reg);
		Pattern pattern2 = Pattern.compile(reg2);
		if (null == oldColumnLen || oldColumnLen == 0) {
			oldColumnLen = 0L;
			String columnType = oldColumn.getMXZD_ZIDLX();
			String stringLengthUp = "(X)";
			String stringLengthlow = "(x)";
			if (!columnType.contains(stringLengthUp) &&
				!columnType.contains(stringLengthlow) &&
				pattern2.matcher(columnType).find()) {
				Matcher m = pattern.matcher(columnType);
				if (m.find()) {
					String str = m.group();
					oldColumnLen = Long.valueOf(str);
				}			
			}
		}
		
		if (null == newColumnLen || 0 == newColumnLen) {
			newColumnLen = 0L;
			String columnType = newColumn.getMXZD_ZIDLX();
			String stringLengthUp = "(X)";
			String stringLengthlow = "(x)";
			if (!columnType.contains(stringLengthUp) &&
				!columnType.contains(stringLengthlow) &&
				pattern2.matcher(columnType).find()) {
				Matcher m = pattern.matcher(columnType);
				if (m.find()) {
					String str = m.group();
					newColumnLen = Long.valueOf(str);
				}			
			}			
		}
		
		// A shorter length is refused, and so is any new length above 4000. For example, a change
		// from 50 to 30 throws, while 50 to 4000 passes.
		int maxLength = 4000;
		if(newColumnLen < oldColumnLen) {
			throw new Exception("表中存在数据，不能将字段类型【" + oldColumn.getMXZD_ZIDLX() + "】修改为【" + newColumn.getMXZD_ZIDLX() + "】,字段长度变小");
		}
		
		if (newColumnLen > maxLength) {
			throw new Exception("修改失败：字段类型【" + newColumn.getMXZD_ZIDLX() + "】长度不能超过"+maxLength);
		}
	}	
	
	// Mirrors checkFieldTypeLength but reads MXZD_XIAOSJD as a Short, using the same
	// parenthesized-digit fallback on the type string.
	private void checkFieldTypePrecision(CoreTablesColumn oldColumn,CoreTablesColumn newColumn) throws Exception {
		Short oldColumnPrecision = oldColumn.getMXZD_XIAOSJD();
		Short newColumnPrecision = newColumn.getMXZD_XIAOSJD();
		String reg = "(?<=\\()\\d+(?=\\))";
		String reg2 = "\\(\\d+\\)";
		Pattern pattern = Pattern.compile(reg);
		Pattern pattern2 = Pattern.compile(reg2);
		if (null == oldColumnPrecision || 0 == oldColumnPrecision) {
			oldColumnPrecision = 0;
			String stringLengthUp = "(X)";
			String stringLengthlow = "(x)";
			String columnType = oldColumn.getMXZD_ZIDLX();
			if (!columnType.contains(stringLengthUp) &&
				!columnType.contains(stringLengthlow) &&
				pattern2.matcher(columnType).find()) {
				Matcher m = pattern.matcher(columnType);
				if (m.find()) {
					String str = m.group();
					oldColumnPrecision = Short.valueOf(str);
				}			
			}
		}
		
		if (null == newColumnPrecision || 0 == newColumnPrecision) {
			newColumnPrecision = 0;
			String columnType = newColumn.getMXZD_ZIDLX();
			String stringLengthUp = "(X)";
			String stringLengthlow = "(x)";
			if (!columnType.contains(stringLengthUp) &&
				!columnType.contains(stringLengthlow) &&
				pattern2.matcher(columnType).find()) {
				Matcher m = pattern.matcher(columnType);
				if (m.find()) {
					String str = m.group();
					newColumnPrecision = Short.valueOf(str);
				}			
			}			
		}
		
		// Precision may not shrink and may not exceed 10. For example, 2 to 4 passes, while 4 to 2
		// or 4 to 12 throws.
		int maxjind = 10;
		if(newColumnPrecision < oldColumnPrecision) {
			throw new Exception("表中存在数据，不能将字段类型【" + oldColumn.getMXZD_ZIDLX() + "】修改为【" + newColumn.getMXZD_ZIDLX() + "】,字段精度变小");
		}
		
		if (newColumnPrecision > maxjind) {
			throw new Exception("修改失败：字段类型【" + newColumn.getMXZD_ZIDLX() + "】精度不能超过"+maxjind);
		}
	}
}
