/*
 * Keeps table-model records (tables with their columns, indexes and links) in step with the
 * physical database tables, and moves models in and out as JSON files and zip archives. Create,
 * modify and remove load the stored record through coreTablesMapper and run checks such as record
 * counts and name uniqueness. They then call CoreDbService for DDL and the mappers for metadata.
 * Default columns come from dictionary entries parsed from JSON. Import and platform
 * initialization sort model files so the four base model tables are handled first. The class-level
 * annotation rolls back on any exception; several loops catch per-table errors and mark the
 * transaction rollback-only instead of rethrowing.
 */
package com.ralmedex.manager.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.ralmedex.manager.entity.CoreTables;
import com.ralmedex.manager.entity.CoreTablesColumn;
import com.ralmedex.manager.entity.CoreTablesIndex;
import com.ralmedex.manager.entity.CoreTablesLink;
import com.ralmedex.manager.exception.NotExistsColumnsForTableException;
import com.ralmedex.manager.exception.NotExistsTableException;
import com.ralmedex.manager.mapper.CoreDictionaryMapper;
import com.ralmedex.manager.mapper.CoreTablesColumnMapper;
import com.ralmedex.manager.mapper.CoreTablesIndexMapper;
import com.ralmedex.manager.mapper.CoreTablesLinkMapper;
import com.ralmedex.manager.mapper.CoreTablesMapper;
import com.ralmedex.manager.service.CoreDbService;
import com.ralmedex.manager.service.CoreSqlBuilderServiceImpl;
import com.ralmedex.manager.service.CoreTablesColumnService;
import com.ralmedex.manager.service.CoreTablesIndexService;
import com.ralmedex.manager.service.CoreTablesLinkService;
import com.ralmedex.manager.service.CoreTablesService;
import com.ralmedex.z1.core.base.BaseKeyValue;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.common.entity.CoreJdbcVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.framework.DecryptPropertyPlaceholderConfigurer;
import com.ralmedex.z1.core.framework.ZlDruidDataSource;
import com.ralmedex.z1.core.message.MessageUtil;
import com.ralmedex.z1.core.util.FileUitls;
import com.ralmedex.z1.core.util.JarUtils;
import com.ralmedex.z1.core.util.SqlExecutor;
import com.ralmedex.z1.core.util.UtilServiceImpl;
import com.ralmedex.z1.core.util.serialize.Serializer;

import freemarker.core.ParseException;
import freemarker.template.MalformedTemplateNameException;
import freemarker.template.TemplateException;
import freemarker.template.TemplateNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * <p>
 *     业务实体表(CORETABLES)业务实现类
 * </p>
 * <p>
 *     业务实现类包含表的业务操作，不包含数据库的DDL或DML操作，
 *     关于表的DDL和DML操作见{@link CoreDbService}
 * </p>
 *
 */
@Transactional(rollbackFor = Exception.class)
@Service
public class CoreTablesServiceImpl extends BaseServiceImpl<CoreTables> implements CoreTablesService {

	/**
	 * Log output from this class appears under the CoreDbServiceImpl logger name, not under this
	 * class.
	 */
	private static Logger log = LoggerFactory.getLogger(CoreDbServiceImpl.class);

	/** 模型文件集合导出导入文件名 */
	public static final String INIT_FILENAME = "model.zip";
	/** 初始版本化目录，类目在工程目录中：/resources/init/&lt;table name&gt;.json */
	public static final String INIT_MAIN_FILE = "init/";
	/** 导出全部数据库模型生成文件名 */
	public static final String EXP_DBALLMODEL_FILENAME = "dballmodel.zip";
	/** 导出模型文件扩展名 */
	public static final String EXP_MODEL_EXI = ".json";
	/** 初始模型主文件扩展名 */
	public static final String INIT_MODEL_MAIN_EXI = ".groovy";
	
	/** 业务实体表(CORETABLES)Mapper */
	@Autowired
	CoreTablesMapper coreTablesMapper;
	/** 业务实体表字段(CORETABLESCOLUMN)业务 */
	@Autowired
	CoreTablesColumnService coreTablesColumnService;
	/** 业务实体表索引(CORETABLESINDEX)业务 */
	@Autowired
	CoreTablesIndexService coreTablesIndexService;
	/** 业务实体表关联(CORETABLESLINK)业务 */
	@Autowired
	CoreTablesLinkService coreTablesLinkService;
	/** 数据字典(CORE_DICTIONARY)Mapper  */
	@Autowired
	CoreDictionaryMapper coreDictionaryMapper;
	/** 业务实体表字段(CORETABLESCOLUMN)Mapper  */
	@Autowired
	CoreTablesColumnMapper coreTablesColumnMapper;
	/** 业务实体表索引(CORETABLESINDEX)Mapper  */
	@Autowired
	CoreTablesIndexMapper coreTablesIndexMapper;
	/** 业务实体表关联(CORETABLESLINK)Mapper  */
	@Autowired
	CoreTablesLinkMapper coreTablesLinkMapper;
	/** 数据库操作业务*/
	@Autowired
	CoreDbService coreDbService;
	/** SQL生成实现类*/
	@Autowired
	CoreSqlBuilderServiceImpl sqlBuilderService;
	/** SqlExcutor*/
	@Autowired
	SqlExecutor sqlExecutor;
	/** 默认字段下拉项的主键 */
	static String CORE_DEFAULT_COLUMNS = "31832757E26947F08E77A6576CD3A601";
	/** 默认树表字段下拉项主键 */
	static String CORE_DEFAULT_TREE_COLUMNS = "12500D5C373A40409DBEDF24F04DF91A";

	/**
	 * 系统初始化表版本表(CORE_VERSION)中,系统版本记录的RWID
	 */
	public static String INIT_SYS_VERSION_RWID = "F10515A126794EE085CFC444043B44F5";

	/**
	 * 默认字段
	 * @return 默认字段列表
	 */
	private List<CoreTablesColumn> getDefaultColumns() {
		// Reads the dictionary entries whose RWID is CORE_DEFAULT_COLUMNS and parses each entry's
		// ZDZ_ZIDZ text as one JSON CoreTablesColumn. The result is a new ArrayList on every call,
		// which createDefault relies on when it appends tree columns and overwrites fields. If no
		// entry matches, the list is empty.
		List<CoreTablesColumn> filds = new ArrayList<>();
		List<BaseKeyValue> dicts = coreDictionaryMapper.selectByCondition(ImmutableMap.of(
				"RWID", CORE_DEFAULT_COLUMNS));
		for (BaseKeyValue dic : dicts) {
			String objson = dic.getZDZ_ZIDZ();
			CoreTablesColumn column = JSON.parseObject(objson, CoreTablesColumn.class);
			filds.add(column);	
		}
		return filds;
	}

	/**
	 * 树表默认字段
	 * @return 树表默认字段
	 */
	private List<CoreTablesColumn> getDefaultTreeColumns() {
		// Works like getDefaultColumns but reads the entries keyed by CORE_DEFAULT_TREE_COLUMNS.
		// Each call parses fresh objects, so changes made by one caller never leak into the next.
		List<CoreTablesColumn> filds = new ArrayList<>();
		List<BaseKeyValue> dicts = coreDictionaryMapper.selectByCondition(ImmutableMap.of(
				"RWID", CORE_DEFAULT_TREE_COLUMNS));
		for (BaseKeyValue dic : dicts) {
			String objson = dic.getZDZ_ZIDZ();
			filds.add(JSON.parseObject(objson, CoreTablesColumn.class));			
		}
		return filds;
	}

	/**
	 * <p>
	 *     检查表编号是否可修改
	 * </p>
	 * <p>
	 *     如果表中无数据可修改表编号
	 * </p>
	 * @param oldtb 更新之前的对象
	 * @param newtb 更新之后的对象
	 * @throws Exception 异常
	 */
	private void updateCheck(CoreTables oldtb, CoreTables newtb) throws Exception {
		// Runs only when the table code really changes. The comparison ignores case, so renaming
		// "T_A" to "t_a" skips every check below.
		int recCount = 0;
		if (!oldtb.getMX_BIANH().equalsIgnoreCase(newtb.getMX_BIANH())) {
			// The row count is read only when the physical table exists. Otherwise recCount stays
			// 0 and the rename is allowed.
			if (coreDbService.isTableExists(oldtb))
				recCount = coreDbService.getTableRecordCount(oldtb);

			if (recCount > 0) {
				throw new Exception("表【" + oldtb.getMX_MINGC() + "】存在数据,无法修改表编号");
			}
			
			//新修改的表已存在
			Boolean bRet = isExistsTableName(newtb.getRWID(), newtb.getMX_BIANH());
			// getTableNameCount receives the record's own RWID together with the new code. A
			// positive count blocks the rename before anything is written.
			if (bRet) {
				throw new Exception("表【" + newtb.getMX_BIANH() + "】已存在");
			}
		}
		
	}

	/**
	 * Fills in a SYS_SORT of 0 and loads the stored record to compare against. updateCheck throws
	 * before any write. For non-catalog types it renames the physical table when needed and adds
	 * default columns when the type changed. It then writes only the non-null fields of entity.
	 * The return value is always 0.
	 */
	@Override
	public int modify(CoreTables entity) throws Exception {
		// 防止没有排序字段值的时候不排序。
		if(null == entity.getSYS_SORT()){
			entity.setSYS_SORT(0);
		}
		// The RWID must match a stored record, because updateCheck and the branches below
		// dereference tb.
		CoreTables tb = coreTablesMapper.selectByPrimaryKey(entity.getRWID());
		updateCheck(tb, entity);

		// Catalog entries have no physical table, so all DDL and default-column handling is
		// skipped for them.
		if (!CoreDbServiceImpl.MX_TYPE_CATALOG.equals(entity.getMX_BIAOLX())) {
			if (coreDbService.isTableExists(tb) == true) {
				// updateTable runs when the code changes (ignoring case) or the display name
				// changes. A case-only code change with the same name does not trigger it.
				if (!entity.getMX_BIANH().equalsIgnoreCase(tb.getMX_BIANH()) || !StringUtils.equals(tb.getMX_MINGC(),entity.getMX_MINGC())) {
					coreDbService.updateTable(entity);
				}
			}
			if (null != entity.getMX_BIAOLX() && !entity.getMX_BIAOLX().equals(tb.getMX_BIAOLX())) {
				modifyModelType(tb, entity);	
			}
		}
		coreTablesMapper.updateByPrimaryKeySelective(entity);
		return 0;
	}

	/**
	 * Returns without work when the new type is catalog, null or unchanged. Otherwise it builds
	 * the default columns for the new type and inserts only those whose code (upper-cased) is not
	 * already on the table. Example: if the table has a column "rwid" and the defaults contain
	 * "RWID", that default is skipped.
	 */
	@Override
	public void modifyModelType(CoreTables oldTable, CoreTables table) throws Exception {
		if (CoreDbServiceImpl.MX_TYPE_CATALOG.equals(table.getMX_BIAOLX()) || null == table.getMX_BIAOLX()) {
			return;
		}

		if (table.getMX_BIAOLX().equals(oldTable.getMX_BIAOLX())) {
			return;
		}

		//补充相关字段
		List<CoreTablesColumn> list = coreTablesColumnMapper.selectByTableId(table.getRWID());
		// Maps.uniqueIndex throws IllegalArgumentException if two existing columns share a code
		// that differs only in case. Every column must also have a non-null code, because of the
		// toUpperCase call.
		Map<String, CoreTablesColumn> map = Maps.uniqueIndex(list, new Function<CoreTablesColumn, String>() {
			@Override
			public String apply(CoreTablesColumn input) {
				return input.getMXZD_BIANH().toUpperCase();
			}
		});
		
		// createDefault gives the default column named "主键" the table's own primary-key code
		// (MX_ZHUJZD), so it is matched against the real key column.
		List<CoreTablesColumn> defaultColumns = createDefault(table.getRWID(), table.getMX_ZHUJZD(), table.getMX_BIAOLX());
		for (CoreTablesColumn column : defaultColumns) {
			String objCode = column.getMXZD_BIANH().toUpperCase();
			if (map.containsKey(objCode))
				continue;
			
			coreTablesColumnService.addEntity(column);
		}
	}

	/**
	 * <p>
	 *     新增业务实体表对象
	 * </p>
	 * <p>
	 *     同时设置系统关联字段
	 *     <ul>
	 *         <li>该表的父表主键</li>
	 *         <li>该表在系统树状菜单中的排序值,默认值为0</li>
	 *     </ul>
	 * </p>
	 * @param entity 业务实体表对象
	 * @return 新的业务实体表对象
	 * @throws Exception 异常
	 */
    @Override
    public CoreTables addEntity(CoreTables entity) throws Exception {
		// A fresh UUID is used only when the caller gave no RWID. Otherwise the caller's RWID
		// becomes the key for the uniqueness check, the parent path and the reload.
		String key = UtilServiceImpl.getUUID();
		if(StringUtils.isBlank(entity.getRWID())){
			entity.setRWID(key);
		}else{
			key = entity.getRWID();
		}

		//检查表是否已存在
		Boolean bRet = isExistsTableName(key, entity.getMX_BIANH());
		if (bRet) {
			throw new Exception("表【" + entity.getMX_BIANH() + "】已存在");
		}

		//获取父亲节点中是否存在
		CoreTables parentnode = coreTablesMapper.selectByPrimaryKey(entity.getSYS_PARENTID());
		if(parentnode != null){
			// The parent path is the parent's path plus "_" plus this key. Example: parent path
			// "A" and key "B" give "A_B". A missing or unknown parent gives just "B".
			entity.setSYS_PARENTS(parentnode.getSYS_PARENTS()+'_'+key);
		}else{
			entity.setSYS_PARENTS(key);
		}
		// 防止没有排序字段值的时候不排序。
		if(null == entity.getSYS_SORT()){
			entity.setSYS_SORT(0);
		}

		// After inserting, the row is re-read by key. The type check below and the returned object
		// therefore use the stored values, not the caller's object.
		coreTablesMapper.insertSelective(entity);
		entity = coreTablesMapper.selectByPrimaryKey(key);
		//检查添加类型是否是目录，如果是目录不需添加创建默认字段
		if (entity.getMX_BIAOLX().shortValue() < CoreDbServiceImpl.MX_TYPE_CATALOG.shortValue()) {
			List<CoreTablesColumn> columns = createDefault(key, entity.getMX_ZHUJZD(), entity.getMX_BIAOLX());
			for(CoreTablesColumn column : columns){
				System.out.println(JSON.toJSONString(column));
				coreTablesColumnService.addEntity(column);
			}
		}


		return entity;
    }

    /**
     * An unknown id changes nothing and still returns 1. For created tables (MX_SHIFCJ of 1) whose
     * physical table holds rows, it throws before anything is deleted. Metadata is deleted in the
     * order links, indexes, columns, table record, and the physical drop comes last.
     */
    @Override
    public int removeById(String id) throws Exception {

    	CoreTables tb = coreTablesMapper.selectByPrimaryKey(id);
    	if (tb != null) {
    		// 已创建的表在删除的时候需要检验表中是否存在数据
    		if (tb.getMX_SHIFCJ().shortValue() == 1) {
    			String tableName = tb.getMX_BIANH();
    			int recCount = 0;
	    		//如果表中已存在数据，不能执行删除
	    		if (coreDbService.isTableExists(tb))
	    			recCount = coreDbService.getTableRecordCount(tb);
	
	    		if (recCount > 0) {
	    			throw new Exception("表[" + tableName + "]存在数据,无法删除");
	    		}
    		}
    		
	    	coreTablesMapper.deleteLinksByTableId(tb.getRWID());
	    	coreTablesMapper.deleteIndexsByTableId(tb.getRWID());
	    	coreTablesMapper.deleteColumnsByTableId(tb.getRWID());
	    	coreTablesMapper.deleteByPrimaryKey(tb.getRWID());
	    	//删除数据库中表
	    	if(coreDbService.isTableExists(tb) == true) {
	    		coreDbService.dropTable(tb);
	    	}
    	}

    	return 1;
    }

	/**
	 * <p>
	 *     同步表模型到数据库
	 * </p>
	 * <p>
	 *     同步表模型到数据库，具体执行方法见{@link CoreDbService#syncTableByDBModel(CoreTables)}
	 * </p>
	 * @param tbId 表主键编号
	 * @return 同步完成后的表模型对象
	 */
	@Override
    public CoreTables modifyToDB(String tbId) throws TemplateNotFoundException, MalformedTemplateNameException,
			ParseException, IOException, TemplateException, SQLException, Exception{

		// The id must exist, because tb is dereferenced immediately. Catalog models are rejected
		// before CoreDbService is called.
		CoreTables tb = coreTablesMapper.selectByPrimaryKey(tbId);

		//如果模型类型为模型目录，则提示“模型类型为【模型目录】，不可同步表结构！”
		if (CoreDbServiceImpl.MX_TYPE_CATALOG.equals(tb.getMX_BIAOLX())) 
			throw new Exception("模型类型为【模型目录】，不可同步表结构");

		return coreDbService.syncTableByDBModel(tb);
	}

	/**
	 * 创建默认字段
	 * @param tableId 表对象主键编号
	 * @param primaryKeyName 主键字段编号
	 * @param tableblx 表类型
	 * @return 默认字段列表
	 */
	 private List<CoreTablesColumn> createDefault(String tableId, String primaryKeyName, Short tableblx) {
		// For tree types the tree default columns are appended after the ordinary ones. Each
		// column then gets a new RWID, the current time, the current user's code and the owning
		// table id. This needs a logged-in user in Context, or getCurrentUser cannot supply a
		// code.
		List<CoreTablesColumn> ret = getDefaultColumns();
		if (CoreDbServiceImpl.MX_TYPE_TREE.equals(tableblx)) {
			List<CoreTablesColumn> treeColumns = getDefaultTreeColumns();
			ret.addAll(treeColumns);
		}

		// 置默认字段的表编号，创建时间等字段值
		for(CoreTablesColumn f : ret){
			if("主键".equals(f.getMXZD_MINGC()) ) {
				f.setMXZD_BIANH(primaryKeyName);
			}
			f.setRWID(UtilServiceImpl.getUUID());
			f.setSYS_CREATETIME(new Date());
			f.setSYS_CREATOR(Context.getInstance().securityService.getCurrentUser().getCurrentUserCode());
			f.setMXZD_TABLEID(tableId);
		}

		return ret;
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public void syncTableModle() {
		List<CoreTables> tables = coreTablesMapper.selectAll();
		for (CoreTables table : tables) {
			try {
				log.info("校验表模型【" + table.getMX_BIANH() + "】");
				coreDbService.syncTableByDBModel(table);

			} catch (Exception e) {
				log.error("表模型【" +table.getMX_BIANH()+"】同步出现错误：{}", e.toString());
				e.printStackTrace();
			}
		}
	}

	/** 模型目录 */
	private final Short CATALOG = 2;

	 /**
	  * Returns every stored table, filled with its columns, rows (non-catalog only), indexes and
	  * links.
	  */
	 @Override
	public List<CoreTables> getTableModel() {
		List<CoreTables> tables = coreTablesMapper.selectAll();
		return innerTableModel(tables);
	}

	/**
	 * Mutates and returns the same list it receives. CATALOG is a Short, so Short.equals matches
	 * only the Short value 2 and never a null type.
	 */
	private List<CoreTables> innerTableModel(List<CoreTables> tables) {
		for (CoreTables table : tables) {
			List<CoreTablesColumn> columns = coreTablesColumnMapper.selectByTableId(table.getRWID());
			table.setColumns(columns);
			//模型类型不为模型目录时，才添加数据
			if (!CATALOG.equals(table.getMX_BIAOLX())) {
				try {
					// If the row query fails, rows stay unset for that table, the loop continues,
					// and the whole surrounding transaction is marked to roll back at the end.
					List<Object> rows = (List<Object>)sqlBuilderService.entityQuery(
							ImmutableMap.of("tbId", table.getRWID()));
					table.setRows(rows);
					
				} catch (Exception e) {
					e.printStackTrace();
					// currentTransactionStatus needs an active transaction. The class-level
					// annotation provides one for calls that come in through the Spring proxy.
					TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
				}
			}

			List<CoreTablesIndex> indexs = coreTablesIndexMapper.selectByTableId(table.getRWID());
			table.setIndexs(indexs);
			List<CoreTablesLink> links = coreTablesLinkMapper.selectByTableId(table.getRWID());
			table.setLinks(links);
				
		}
		return tables;
	}

	/**
	 * Works like innerTableModel, but hands the big-field column names and bigfieldFileDir to
	 * entityAndBigfieldQuery. It also passes the table's data filter as _dataFilterCnd_, but only
	 * when the filter is not blank.
	 */
	private List<CoreTables> innerTableModelAndBigFieldFiles(List<CoreTables> tables, String bigfieldFileDir) {
		for (CoreTables table : tables) {
			List<CoreTablesColumn> columns = coreTablesColumnMapper.selectByTableId(table.getRWID());
			table.setColumns(columns);
			//模型类型不为模型目录时，才添加数据
			if (!CATALOG.equals(table.getMX_BIAOLX())) {
				try {
					Map<String, String> bigFieldMap = coreDbService.getBigFieldColumnNames(columns);
					Map<String, Object> params = new HashMap<>(10);
					params.put("tbId", table.getRWID());
					if (StringUtils.isNotBlank(table.getDataFilterCnd())) {
						params.put("_dataFilterCnd_", table.getDataFilterCnd());
					}
					List<Object> rows = (List<Object>)sqlBuilderService.entityAndBigfieldQuery(params, bigFieldMap, bigfieldFileDir);
					table.setRows(rows);

				} catch (Exception e) {
					e.printStackTrace();
					TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
				}
			}

			List<CoreTablesIndex> indexs = coreTablesIndexMapper.selectByTableId(table.getRWID());
			table.setIndexs(indexs);
			List<CoreTablesLink> links = coreTablesLinkMapper.selectByTableId(table.getRWID());
			table.setLinks(links);

		}
		return tables;
	}

	/**
	 * 获取多个表及表的字段，索引，及关联等信息列表
	 *
	 * @param tbIds 表主键数组
	 * @return 表，及关联对象列表
	 */
	 @Override
	public List<CoreTables> getTableModel(String[] tbIds) {
		// Keeps the order of tbIds. Every id must exist, because a null record in the list fails
		// inside innerTableModel.
		List<CoreTables> tables = new ArrayList<>();
		for (String tbId : tbIds) {
			CoreTables tb = coreTablesMapper.selectByPrimaryKey(tbId);
			tables.add(tb);
		}
		return innerTableModel(tables);
	}

	@Override
	public List<CoreTables> getTableModelAndBigfieldFiles(List<CoreTables> tbs, String bigfieldFileDir) throws Exception {
		// Returns an empty list for null or empty input, and skips null entries and entries with a
		// blank RWID. The caller's data filter is copied onto the freshly loaded record, because
		// the stored record does not carry it. Each remaining RWID must exist.
		List<CoreTables> tables = new ArrayList<>(10);
		if (null != tbs && tbs.size() > 0) {
			for (CoreTables t : tbs) {
				if (null == t || StringUtils.isBlank(t.getRWID())) {
					continue;
				}
				CoreTables tb = coreTablesMapper.selectByPrimaryKey(t.getRWID());
				tb.setDataFilterCnd(t.getDataFilterCnd());
				tables.add(tb);
			}
			return innerTableModelAndBigFieldFiles(tables, bigfieldFileDir);
		}
		return tables;
	}

	/**
	 * Unlike innerTableModel, this loads only columns and rows. It also queries rows for catalog
	 * entries and leaves indexes and links unset.
	 */
	public List<CoreTables> getTableModelFromDbStructure() {
		List<CoreTables> tables = coreTablesMapper.selectAll();
		for (CoreTables table : tables) {
			List<CoreTablesColumn> columns = coreTablesColumnMapper.selectByTableId(table.getRWID());
			table.setColumns(columns);
			try {
				List<Object> rows = (List<Object>)sqlBuilderService.entityQuery(
						ImmutableMap.of("tbId", table.getRWID()));
				table.setRows(rows);
				
			} catch (Exception e) {
				e.printStackTrace();
				TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			}
		}
		return tables;
	}

	/** 基础模型 */
	List<String> baseModel = Arrays.asList("CORE_TABLES","CORE_TABLES_COLUMNS","CORE_TABLES_INDEXS","CORE_TABLES_LINKS");

	/**
	 * 模型文件排序，基础模型文件排在前面
	 *
	 */
	public class ListComparator implements Comparator<Object> {

		/**
		 * Base-model file names sort first, in baseModel order, and all others sort by name
		 * without extension. Example: CORE_TABLES_LINKS.json, ABC.json, CORE_TABLES.json become
		 * CORE_TABLES, CORE_TABLES_LINKS, ABC. String.compareTo is case-sensitive, so "Zeta" sorts
		 * before "alpha".
		 */
		@Override
		public int compare(Object o1, Object o2) {
			String o1Name = FileUitls.extractFileNameWithNoExt(((File)o1).getPath());
			String o2Name = FileUitls.extractFileNameWithNoExt(((File)o2).getPath());
			
			if (baseModel.contains(o1Name) && baseModel.contains(o2Name)) {
				return baseModel.indexOf(o1Name) < baseModel.indexOf(o2Name) ? -1 : 1;
			} else if (baseModel.contains(o1Name)) {
				// o1在前面
				return -1;
			} else if (baseModel.contains(o2Name)) {
				// o1在后面
				return 1;
			}
			return o1Name.compareTo(o2Name);
		}
	}		
	
	@Override
	public void importModelZip(String zipFileName) throws Exception {
		// The archive is extracted into its own directory, and every .json file found there is
		// imported in base-first order.
		String fileDir = FileUitls.extractFileNamePath(zipFileName);
		FileUitls.unZip(zipFileName, fileDir);
		List<File> files = FileUitls.getFiles(fileDir, EXP_MODEL_EXI);
		Collections.sort(files, new ListComparator());
		Serializer gs = coreDbService.getNewModelSerializer();
		for (File file : files) {
			CoreTables model = gs.deserialize(
					
					FileUitls.readFileContent(new FileInputStream(file)),
					CoreTables.class);
			String bigFieldFilePath = null;
			// A file named "<table code>_bigfield" next to the JSON is passed along when present.
			// Example: for a model coded ABC the file is ABC_bigfield; otherwise null is passed.
			File bigFieldFile = new File(file.getParentFile(), 
					model.getMX_BIANH() + "_bigfield");
			if (bigFieldFile.exists()) {
				bigFieldFilePath = bigFieldFile.getAbsolutePath();
			}
			try {
				// A failing file is printed and marks the transaction rollback-only. The remaining
				// files are still processed, but everything rolls back when the method ends.
				coreDbService.syncTableByJsonModel(model, bigFieldFilePath);
			} catch (Exception e) {
				e.printStackTrace();
				TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			}
		}
	}

	@Override
	public File exportModelZip(String outPutDir) throws Exception {
		// Writes each table model as "<code>.json" directly in outPutDir, zips them into
		// model.zip, then deletes the JSON files. Big-field files are not produced on this path.
		List<CoreTables> models = getTableModel();
		List<File> zipFiles = new ArrayList<>();
		Serializer gs = coreDbService.getNewModelSerializer();
		for(CoreTables tb : models) {
			String path = FileUitls.createFileAndWrite(
					outPutDir + FileUitls.SEPARATOR + tb.getMX_BIANH() + EXP_MODEL_EXI, 
					(String)gs.serialize(tb));
			zipFiles.add(new File(path));
		}
		File file = new File(outPutDir + FileUitls.SEPARATOR + INIT_FILENAME);
		File[] fileArray = new File[zipFiles.size()];
		zipFiles.toArray(fileArray);
		FileUitls.zip(fileArray, file);
		//删除原文件
		for(File f : zipFiles) {
			f.delete();
		}
		return file;
	}
	
	@Override
	public File exportModelZip(List<CoreTables> tbs, String outPutDir) throws Exception {
		// A UUID-named subdirectory collects the JSON files and any big-field files that the query
		// writes. The whole directory is zipped and then removed, so no two exports share working
		// files.
		String tempDir = outPutDir + FileUitls.SEPARATOR + UtilServiceImpl.getUUID();
		List<CoreTables> models = getTableModelAndBigfieldFiles(tbs, tempDir);
		List<File> zipFiles = new ArrayList<>();
		Serializer gs = coreDbService.getNewModelSerializer();
		for(CoreTables tb : models) {
			String path = tempDir + FileUitls.SEPARATOR + tb.getMX_BIANH() + EXP_MODEL_EXI;
			File file = FileUitls.createFile(path);
			FileUtils.write(file, (String)gs.serialize(tb), "UTF-8");
			zipFiles.add(new File(path));
		}
		File file = new File(outPutDir + FileUitls.SEPARATOR + INIT_FILENAME);
		//先删除之前生成的模型压缩文件
		if (file.exists())
			file.delete();
		//压缩
		FileUitls.zip(tempDir, outPutDir, INIT_FILENAME);
		//删除临时文件
		FileUitls.deleteDirectory(tempDir);

		return file;
	}	
	
	@Override
	public File exportDb2ModelZip(String outPutDir, String condition) throws Exception {

		// Models here are built from the live database structure filtered by condition, not from
		// stored model records, and are zipped into dballmodel.zip.
		List<CoreTables> models = coreDbService.getTableModelFromDataBaseStructure(condition);
		List<File> zipFiles = new ArrayList<>();
		Serializer gs = coreDbService.getNewModelSerializer();
		for(CoreTables tb : models) {
			String path = FileUitls.createFileAndWrite(
					outPutDir + FileUitls.SEPARATOR + tb.getMX_BIANH() + EXP_MODEL_EXI, 
					(String)gs.serialize(tb));
			zipFiles.add(new File(path));
		}
		File file = new File(outPutDir + FileUitls.SEPARATOR + EXP_DBALLMODEL_FILENAME);
		File[] fileArray = new File[zipFiles.size()];
		zipFiles.toArray(fileArray);
		FileUitls.zip(fileArray, file);
		//删除原文件
		for(File f : zipFiles) {
			f.delete();
		}
		return file;
	}

	/**
	 * 平台初始化
	 * @return 状态对象
	 * <ul>
	 *      <li>成功提示“平台初始化完成”</li>
	 *      <li>异常提示“平台初始化错误：<异常信息>”</li>
	 * </ul>
	 * @throws Exception 异常
	 */
	@Override
	public RetVo initSystem() throws Exception {
		// Delegates with null model names.
		return initSystem(null);
	}
	
	final static List<String> SORT_LIST = Arrays.asList(
			"CORE_TABLES","CORE_TABLES_COLUMNS","CORE_TABLES_INDEXS","CORE_TABLES_LINKS");
	final static String MSG_FORMAT = "{'msg':'%s'}";
	final static String PROCESS_FORMAT = "{'process':%d , 'total':%d}";

	@Override
	public RetVo initSystem(List<String> modelNames) throws Exception {

		// Finds the init/ model directory on the classpath. When it sits inside a jar, several
		// jars may contain init/. If more than one is found, the last one whose path contains
		// "ralmedex-manager" is used; with a single match, getResource's result stays.
		URL fileUrl = CoreTablesServiceImpl.class.getResource("/" + INIT_MAIN_FILE);
		String jarName = "jar";
		//如果是jar包文件，再进一步确认
		if (null != fileUrl && jarName.equals(fileUrl.getProtocol())) {
			Enumeration<URL> resources = CoreTablesServiceImpl.class.getClassLoader().getResources(INIT_MAIN_FILE);
			Integer count = 0;
			URL destUrl = null;
			while(null != resources && resources.hasMoreElements()) {
				count++;
				URL nextElement = resources.nextElement();
				if (null != nextElement.getPath() && nextElement.getPath().contains("ralmedex-manager")) {
					destUrl = nextElement;
				}
			}
			if (count > 1 && null != destUrl) {
				fileUrl = destUrl;
			} 

		}

		// Progress goes out as WM_INIT_PROCESS messages. MSG_FORMAT yields text like {'msg':'...'}
		// and PROCESS_FORMAT yields text like {'process':3 , 'total':10}.
		Context.getInstance().messageService.sendMessage(MessageUtil.WM_INIT_PROCESS, String.format(MSG_FORMAT, "平台初始化开始运行..."));
		// The init flag is set before any file work and cleared in the finally block, so it is
		// reset even when initialization throws.
		coreDbService.setInitSystem(true);
			
		try {
			// The pattern becomes ".*init/.*\.json$", with the backslash escaping the dot. It
			// selects URLs under init/ that end in .json.
			List<URL> files = JarUtils.getFiles(fileUrl, ".*" + INIT_MAIN_FILE + ".*\\" + EXP_MODEL_EXI + "$");
			log.info("平台初始开始运行,需要初始化的模型数量【{}】 ", files.size());
			Context.getInstance().messageService.sendMessage(MessageUtil.WM_INIT_PROCESS, String.format(MSG_FORMAT, "需要初始化的模型数量【" + files.size() + "】"));
			
			Collections.sort(files, new Comparator<URL>(){
				@Override
				public int compare(URL url1, URL url2) {
					String o1Name = FileUitls.extractFileNameWithNoExt(FileUitls.formatWebPath(new File(url1.getFile()).getPath()));
					String o2Name = FileUitls.extractFileNameWithNoExt(FileUitls.formatWebPath(new File(url2.getFile()).getPath()));
					
					if (SORT_LIST.contains(o1Name) && SORT_LIST.contains(o2Name)) {
						return SORT_LIST.indexOf(o1Name) < SORT_LIST.indexOf(o2Name) ? -1 : 1;
					} else if (SORT_LIST.contains(o1Name)) {
						//o1在前面
						return -1;
					} else if (SORT_LIST.contains(o2Name)) {
						//o1在后面
						return 1;
					}
					
					return o1Name.compareTo(o2Name);		
				}
			});
			// If any model's physical table already exists, nothing is imported. The method
			// returns ERROR with code "-9999" and the set of existing table codes.
			Map<String, URL> tbNameToModelUrl = getCreatedTablesByModelFile(files);
			if (null != tbNameToModelUrl && tbNameToModelUrl.size() > 0) {
				Set<String> keys = tbNameToModelUrl.keySet();
				return RetVo.getNewInstance(RetVo.retstate.ERROR, "-9999", keys);
			}

			int index = 0;
			for (URL file : files) {
				// The index is incremented before formatting, so progress runs from 1 to the file
				// count.
				Context.getInstance().messageService.sendMessage(MessageUtil.WM_INIT_PROCESS, String.format(PROCESS_FORMAT, ++index, files.size()));
				importModelFile(file);
			}
		} catch (Exception e) {
			// Any failure is reported, then rethrown as a plain Exception carrying only the
			// prefixed message.
			Context.getInstance().messageService.sendMessage(MessageUtil.WM_INIT_PROCESS, String.format(MSG_FORMAT, "平台初始化错误："+e.getMessage()));
			throw new Exception("平台初始化错误："+e.getMessage());
		} finally {
			coreDbService.setInitSystem(false);
		}
		
		Context.getInstance().messageService.sendMessage(MessageUtil.WM_INIT_PROCESS, String.format(MSG_FORMAT, "平台初始化运行结束..."));
		return RetVo.getNewInstance(RetVo.retstate.OK, "平台初始化完成", null);
	}

	@Override
	public void importModelFile(URL fileUrl) throws Exception {
		// Uses the CoreDbService bean looked up through Context, which shadows the injected field
		// inside this method.
		CoreDbService coreDbService = Context.getInstance().getBean(CoreDbService.class);
		Serializer gs = coreDbService.getNewModelSerializer();
		CoreTables model = gs.deserialize(
				JarUtils.readFileContext(fileUrl, "UTF-8"), CoreTables.class);

			
    	String msg = String.format(MSG_FORMAT, "处理【" + model.getMX_BIANH() + "】模型...");
		Context.getInstance().messageService.sendMessage(MessageUtil.WM_INIT_PROCESS, msg);
		// An existing table is dropped first, so the table is always recreated from the model
		// file.
		if (coreDbService.isTableExists(model)) {
			coreDbService.dropTable(model);
		}

		// The four base model tables get structure only. Every other model also gets its rows, its
		// big-field data and its model metadata inserted.
		if (SORT_LIST.contains(model.getMX_BIANH())) {
			coreDbService.createTableFromJsonModel(model);
		} else {
			coreDbService.createTableFromJsonModel(model);
			String bigFieldPath = fileUrl.toString();
			// The big-field location is the model URL with ".json" replaced by "_bigfield".
			// Example: .../init/ABC.json becomes .../init/ABC_bigfield. String.replace changes
			// every ".json" in the URL text.
			bigFieldPath = bigFieldPath.replace(EXP_MODEL_EXI, "_bigfield");
			coreDbService.insertRowFromJsonModelRows(model, bigFieldPath);
			coreDbService.insertModelFromJsonModel(model);			
		}
	}

	/**
	 * 
	 * 重启数据源，要求DataSource为{@link ZlDruidDataSource}
	 *
	 * @throws SQLException 异常
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public void resetDataSource() throws SQLException {

		// The "dataSource" bean must be a ZlDruidDataSource, or the cast throws
		// ClassCastException. The restart runs outside any transaction.
		ZlDruidDataSource dataSource = (ZlDruidDataSource) Context.getApplicationContext().getBean("dataSource");
		dataSource.restart();
	}

	/**
	 * 保存jdbc配置信息
	 * @param jdbc 连接数据库驱动{@link CoreJdbcVo}
	 * @throws Exception 异常
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public void saveJdbc(CoreJdbcVo jdbc) throws Exception{
		// Driver, URL and user name are stored as given, and the password is encrypted before it
		// is stored. Saving alone does not restart the data source; resetDataSource does that.
		Context.getInstance().config.setConfigInfo("jdbc.driver", jdbc.getDriver());
		Context.getInstance().config.setConfigInfo("jdbc.url", jdbc.getUrl());
		Context.getInstance().config.setConfigInfo("jdbc.username", jdbc.getUsername());
		//新修改的密码进行加密
		Context.getInstance().config.setConfigInfo("jdbc.password", 
				DecryptPropertyPlaceholderConfigurer.encryptString(jdbc.getPassword()));
	}

	/**
	 * <p>
	 *     扫描表模型
	 * </p>
	 * <p>
	 *     通过数据库连接和模型主文件，同步表模型
	 * </p>
	 * @throws Exception 异常
	 */
	@Override
	public void scanModel() throws Exception {
		// The call goes straight to this instance, not through the Spring proxy. syncTableModle
		// therefore runs inside scanModel's transaction rather than under its own NOT_SUPPORTED
		// setting.
		syncTableModle();
	}

	@Override
	public List<CoreTables> isSyncTableModelToDB(List<CoreTables> tables) throws Exception {
		// Returns the tables that are not yet in sync, and an empty list for null or empty input.
		// Null entries and entries with a blank RWID are skipped.
		List<CoreTables> list = new ArrayList<>(10);
		if (null == tables || tables.size() <= 0) {
			return list;
		}
		for (CoreTables tb : tables) {
			if (null == tb || StringUtils.isNotBlank(tb.getRWID()) == false) {
				continue;
			}
			Boolean bRet = isSyncTableModelToDB(tb.getRWID());
			if (bRet == false) {
				list.add(tb);
			}
		}
		
		return list;
	}

	@Override
	public Boolean isSyncTableModelToDB(String tbId) throws Exception {
		// A table counts as in sync when the unsynced-column count is null or 0.
		Long nCount = coreTablesColumnMapper.getNotSyncColumnCount(tbId);
		if (null != nCount && nCount > 0) {
			return false;
		}
		return true;
	}

	@Override
	public Boolean isExistsTableName(String tbId, String tableName) throws Exception {
		// A null or zero count means the name is free.
		Long count = coreTablesMapper.getTableNameCount(tbId, tableName);
		if (null != count && count > 0) {
			return true;
		}

		return false;
	}

	@Override
	public int modifySysSortValueNotNull() throws Exception {
		// The four base model tables are always processed. Any base name with no model record,
		// matched ignoring case, gets a placeholder CoreTables carrying only its code.
		Context.getInstance().messageService.sendMessage(MessageUtil.WM_INIT_PROCESS, String.format(MSG_FORMAT, "更新系统排序字段值开始..."));
		int total = 0;
		List<CoreTables>list = findAll();
		for (String baseTbName : baseModel) {
			boolean bExist = false;
			for (CoreTables tb : list) {
				if (baseTbName.equalsIgnoreCase(tb.getMX_BIANH())) {
					bExist = true;
					break;
				}
			}
			if (!bExist) {
				CoreTables table = new CoreTables();
				table.setMX_BIANH(baseTbName);
				list.add(table);
			}
		}

		Context.getInstance().messageService.sendMessage(MessageUtil.WM_INIT_PROCESS, String.format(MSG_FORMAT, "需要更新系统排序字段值的表模型数量【" + list.size() + "】"));
		int index = 0;
		for (CoreTables table : list) {
			int count = 0;
			++index;
			try {
				Context.getInstance().messageService.sendMessage(MessageUtil.WM_INIT_PROCESS, String.format(PROCESS_FORMAT, index, list.size()));
				// The per-table counts are summed. Example: tables updating 2, 0 and 5 rows return
				// 7.
				count = innerModifySysSortValueNotNull(table);
				total += count;
				Context.getInstance().messageService.sendMessage(MessageUtil.WM_INIT_PROCESS, 
								String.format(MSG_FORMAT, "处理表模型【" + table.getMX_BIANH() + "】,共" + count + "条记录"));
			} catch (Exception e) {
				// A missing table or a missing SYS_SORT column is only reported, and the loop
				// continues. Any other exception is rethrown and stops the remaining tables.
				if (e instanceof NotExistsTableException) {
					Context.getInstance().messageService.sendMessage(MessageUtil.WM_INIT_PROCESS, 
							String.format(MSG_FORMAT, "表模型【" + table.getMX_BIANH() + "】不存在"));
				} else if (e instanceof NotExistsColumnsForTableException) {
					Context.getInstance().messageService.sendMessage(MessageUtil.WM_INIT_PROCESS, 
							String.format(MSG_FORMAT, "表模型【" + table.getMX_BIANH() + "】中不存在【SYS_SORT】字段"));
				} else {
					throw e;
				}
					
			}
			
		}
		Context.getInstance().messageService.sendMessage(MessageUtil.WM_INIT_PROCESS, String.format(MSG_FORMAT, "更新系统排序字段值结束..."));
		return total;
	}

	/**
	 * <p>
	 *     内部方法，将表中为空的系统排序字段(SYS_SORT)更新为0
	 * </p>
	 * <p>
	 *     便于系统模型没有排序值时不能排序
	 * </p>
	 * @param table 表{@link CoreTables}
	 * @return 更新的记录条数
	 * @throws Exception 异常
	 */
	private int innerModifySysSortValueNotNull(CoreTables table) throws Exception {

		// Throws marker exceptions so the caller can tell a missing table from a missing SYS_SORT
		// column before any SQL runs. It then builds a batch update that sets SYS_SORT to 0 where
		// it is null, and returns the affected row count.
		Boolean bRet = coreDbService.isTableExists(table);
		if (!bRet) {
			throw new NotExistsTableException();
		}
		CoreTablesColumn column = new CoreTablesColumn();
		column.setMXZD_BIANH("SYS_SORT");
		bRet = coreDbService.isColumnExists(table, column);
		if (!bRet) {
			throw new NotExistsColumnsForTableException();
		}
		Map<String, Object> params = new HashMap<>(1);
		params.put("SYS_SORT", 0);
		String condition = "SYS_SORT is null";
		String sql = sqlBuilderService.buildBatchUpdateJdbcTemplateSql(table, params, condition);
		return sqlExecutor.execSql(sql, params);
	}
	
	/**
	 * <p>
	 *     批量查询 业务实体表对象
	 * </p>
	 * <p>
	 *     查询传入的参数RWID的多个主键，每50条循环查找一次，如果参数中不存在RWID，执行
	 *     {@link #findList(Map)}
	 * </p>
	 * @param params 查询条件集合
	 * @return 业务实体表对象列表
	 * @throws Exception 异常
	 */
	@Override
	public List<CoreTables> findListExt(Map<String, Object> params) throws Exception {
		// RWID holds comma-separated keys, and without it a plain findList runs. Keys are queried
		// in batches of 50 through the RWIDS entry, which is written into the caller's params map.
		String rwids = (String)params.get("RWID");
		if (StringUtils.isBlank(rwids)) {
			return findList(params);
		}
		
		List<String> ids = Arrays.asList(rwids.split(","));
		if (null != ids && ids.size() > 0) {
			List<CoreTables> list = new ArrayList<>(50);
			int subSize = 50;
			final int length = ids.size();
			// Example: 120 ids give 2 full batches plus 1 for the remainder: 0–50, 50–100 and
			// 100–120. Exactly 100 ids give 2 batches.
			int count = length / subSize;
			//每50条循环1次
			count += length % subSize == 0 ? 0 : 1;
			for (int i = 0; i < count; ++i) {
				int fromIndex = i * subSize;
				// The last batch ends at length, which covers a partial final batch.
				int toIndex = i == count - 1 ? length : subSize * (i+1);
				List<String> subRwids = ids.subList(fromIndex, toIndex);
				params.put("RWIDS", subRwids);
				List<CoreTables> tables = coreTablesMapper.selectListExt(params);
				if (null != tables && tables.size() > 0) {
					list.addAll(tables);
				}

			}
			return list;
		}
		
		return findList(params);
	}

	/**
	 * <p>
	 *     查询表数据时，检查数据过滤条件的正确性
	 * </p>
	 * <p>
	 *     通过condition（希望执行的SQL中的条件）和表主键，拼出executed_SQL，然后执行executed_SQL，
	 *     如果执行中出错，则condition有问题。
	 * </p>
	 * @param rwid 表模型对象主键
	 * @param condition 希望执行的SQL中的条件
	 * @return true：数据过滤条件没有错误
	 * @throws Exception 异常
	 */
	@Override
	public boolean checkTableDataFilterCnd(String rwid, String condition) throws Exception {

		// Returns true or throws, and never returns false. Catalog tables and blank conditions
		// pass without a query; otherwise a select using the condition runs and any SQL error
		// propagates.
		if (StringUtils.isBlank(rwid)) {
			throw new Exception("表模型RWID不能为空");
		}

		CoreTables tb = coreTablesMapper.selectByPrimaryKey(rwid);
		if (null == tb) {
			throw new Exception("表模型不存在，RWID = " + rwid);
		}

		//目录类型只有返回正确，不需要进行校验
		if (CATALOG.equals(tb.getMX_BIAOLX()) || StringUtils.isBlank(condition)) {
			return true;
		}

		String sql = sqlBuilderService.buildSelectSql(tb.getMX_BIANH(), condition);
		log.info("SQL = {}", sql);
		//查询结果只要不抛异常就行，不用输出结果
		sqlExecutor.select(sql, null);
		return true;
	}

	/**
	 * <p>
	 *     修改系统版本号
	 * </p>
	 *
	 * @param version 系统版本号
	 * @throws Exception 异常
	 */
	@Override
	public void setSysInitVersion(String version) throws Exception {
		// Blank versions are logged and ignored.
		if (StringUtils.isBlank(version)) {
			log.warn("无效初始版本号：版本号为空");
			return;
		}
		String sql = "update CORE_VERSION set VER_BANB=:VER_BANB,VER_GENGXSJ=:VER_GENGXSJ where RWID=:RWID";
		
		Map<String, Object> params = new HashMap<>(3);
		params.put("VER_BANB", version);
		params.put("RWID", INIT_SYS_VERSION_RWID);
		params.put("VER_GENGXSJ", new Date());
		
		// First the row with INIT_SYS_VERSION_RWID is updated, setting the version and the update
		// time. If no row matched, the fallback below runs.
		Integer count = sqlExecutor.execSql(sql, params);
		if (count > 0) {
			return;
		}
		
		// The fallback sets only the version, on rows whose upper-cased VER_SUOSXT is 'CORE' and
		// whose VER_GENGXSJ is not null. The map still holds RWID and VER_GENGXSJ, which this
		// statement does not reference.
		sql = "update CORE_VERSION set VER_BANB=:VER_BANB where UPPER(VER_SUOSXT)=:VER_SUOSXT AND VER_GENGXSJ is not null";
		params.put("VER_SUOSXT", "CORE");
		sqlExecutor.execSql(sql, params);
	}

	/**
	 * <p>
	 *     通过模型文件，获取对应的表是否已经存在
	 * </p>
	 * @param urls 模型文件并集，{@link JarUtils#getFiles(URL, String)}
	 * @return 模型编号为Key，模型文件为VALUE的MAP集合，不存在对应表的模型文件不放入集合
	 * @throws Exception 异常，{@link JarUtils#readFileContext(URL, String)}
	 */
	@Override
	public Map<String, URL> getCreatedTablesByModelFile(List<URL> urls) throws Exception {

		// Returns null for null or empty input, and otherwise a map of model code to URL for each
		// model whose table already exists, in file order. A repeated code keeps its first
		// position but maps to the later URL.
		if (null != urls && urls.size() > 0) {
			Map<String, URL> map = new LinkedHashMap<>(10);
			CoreDbService coreDbService = Context.getInstance().getBean(CoreDbService.class);
			Serializer gs = coreDbService.getNewModelSerializer();
			for (URL url : urls) {
				CoreTables model = gs.deserialize(
						JarUtils.readFileContext(url, "UTF-8"), CoreTables.class);
				if (coreDbService.isTableExists(model)) {
					map.put(model.getMX_BIANH(), url);
				}
			}

			return map;
		}

		return null;
	}
}
