/*
 * Imports rows from an uploaded Excel sheet into database tables, driven by a JSON import model
 * stored in a cell comment. executeExcelin runs readExcelData, which parses the model and turns
 * every row below the commented header row into a header-to-value map. checkExcelData then maps
 * those values to "table.column" keys, resolves lookups by SQL and runs Groovy rule scripts from
 * the dataimport folder. saveExceleData fills defaults and tree columns, builds one INSERT per
 * table and batch-executes them. Errors collect in one shared string list and block the insert,
 * and the class-level transaction rolls back on any exception.
 */
package com.ralmedex.manager.service.impl;

import com.alibaba.fastjson.JSON;
import com.ralmedex.manager.entity.CoreTablesColumn;
import com.ralmedex.manager.service.CoreTablesColumnService;
import com.ralmedex.z1.core.base.DataInModel;
import com.ralmedex.z1.core.base.DataInModelColumn;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.importdata.ImportService;
import com.ralmedex.z1.core.script.ScriptContext;
import com.ralmedex.z1.core.util.FileUitls;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.jdbc.SqlBuilder;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jxls.common.CellData;
import org.jxls.transform.Transformer;
import org.jxls.util.JxlsHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * excle导入
 *
 */
@Transactional(rollbackFor = Exception.class)
@Service
public class CoreImportExcelDataImpl implements ImportService {
		
	/**
	 * Classpath folder prefix for the Groovy rule and data scripts; getDataimportFile rejects any
	 * script path that does not resolve under it.
	 */
	public static final String DATAIMPORT_FILE="dataimport/";

	/**
	 * Supplies the column descriptors per physical table name; checkforColumnForCommon compares
	 * their MXZD_ZIDLX against PK, INT, FLOAT and STR.
	 */
	@Autowired
	private CoreTablesColumnService coreTablesColumnService;
	
	/**
	 * Runs both the lookup queries in findSource and the batch inserts; all SQL here uses named
	 * parameters such as :importvalue or :U.NAME.
	 */
	@Autowired
	NamedParameterJdbcOperations jdbcTemplate;

	/**
	 * Suffixes are matched against the lower-cased original file name; a .xlsx name does not end
	 * with "xls", so the two select different workbook classes in readExcelData.
	 */
	static final String XLSSUFFIX = "xls";
	static final String XLSXSUFFIX = "xlsx";
	/**
	 * Regex for String.split, where an unescaped dot would match any character; used to split
	 * "table.column" and "table.rule" pairs.
	 */
	static final String STRINGSPLIT = "\\.";

	/**
	 * Returns ERROR for an empty upload, a non-Excel name, a sheet with no data rows or any
	 * validation message; nothing is inserted unless the error list is still empty after all
	 * checks.
	 */
	public RetVo executeExcelin(MultipartFile file) throws Exception {

		if (file.isEmpty()) {
			return RetVo.getNewInstance(RetVo.retstate.ERROR, "选择的文件不存在，请重新选择!", null);
		}
		if (!file.getOriginalFilename().toLowerCase().endsWith(XLSSUFFIX)
				&& !file.getOriginalFilename().toLowerCase().endsWith(XLSXSUFFIX)) {
			return RetVo.getNewInstance(RetVo.retstate.ERROR, "选择的文件不是excel文件，请重新选择!", null);
		}

		// --读取excel文件中的数
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> newdataList = null;
		List<String> errorlist = new ArrayList<String>();
		DataInModel dataInModel = readExcelData(file, dataList);
		if (dataList.size() == 0) {
			return RetVo.getNewInstance(RetVo.retstate.ERROR, "Excel表内数据，请重新选择文件!", null);
		}

		// -- 开始检查数据
		newdataList = checkExcelData(dataList, dataInModel, errorlist);
		if (newdataList.size() == 0) {
			return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
		}
		// --检查出错误
		if (errorlist.size() > 0) {
			return RetVo.getNewInstance(RetVo.retstate.ERROR, StringUtils.join(errorlist, "<br>"), null);
		}
		// --插入数据
		saveExceleData(newdataList, dataInModel);
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
	}


	
	/**
	 * excel检查--自定义检查
	 * @param checkList
	 * @param newDataMap
	 * @param startRow
	 * @param errorList
	 * @param fileName
	 * @throws Exception
	 */
	private void checkExcelDataForRule(List<String> checkList, Map<String, Object> newDataMap, int startRow,
			List<String> errorList, String fileName) throws Exception {
		
		// A null check list means the model defines no per-row rules.
		if (checkList == null) {
			return;
		}
		
		Map<String, Object> map = new HashMap<String, Object>(2);
		map.put("row", newDataMap);
		map.put("cxt", new ScriptContext());
		File file = getDataimportFile(fileName);
		
		String errorMsg = "excel表格第" + (startRow + 1) + "行";
		// An entry containing "cxt." is evaluated as an inline Groovy script with the mapped row
		// bound as row and a fresh ScriptContext as cxt, and a non-null result is that row's error
		// text. Any other entry names a method in the import script, called with (row map,
		// errorList, 1-based row number), so the method appends its own errors.
		for (String check : checkList) {
			if (check.contains("cxt.")) {
				RetVo vo = Context.getInstance().scriptEngineService.evalGroovyScript(check, map);
				if (vo.getObj() != null) {
					errorList.add(errorMsg + (String) vo.getObj());
				}
			} else {
				Object[] objects = new Object[3];
				objects[0] = newDataMap;
				objects[1] = errorList;
				objects[2] = startRow + 1;
				Context.getInstance().scriptEngineService.evalGroovyScriptMethod(file, check, objects);
			}
		}
	}

	/**
	 * dataimport 下的脚本文件；在 jar 包内时先复制到临时目录。文件名须留在 dataimport 目录内
	 */
	private File getDataimportFile(String fileName) throws Exception {
		// normalize resolves . and .. with forward slashes and returns null when .. climbs above
		// the start; e.g. "../x.groovy" becomes "x.groovy", fails the prefix test and throws.
		String name = FilenameUtils.normalize(DATAIMPORT_FILE + fileName, true);
		if (name == null || !name.startsWith(DATAIMPORT_FILE)) {
			throw new Exception("导入脚本文件【" + fileName + "】不在 dataimport 目录内");
		}
		// A missing resource falls back to a File relative to the working directory, and a file:
		// URL is used in place. Any other protocol, such as a resource inside a jar, is copied to
		// the app temp directory under the same relative path and that copy is returned.
		URL url = this.getClass().getClassLoader().getResource(DATAIMPORT_FILE + fileName);
		if (url == null || "file".equals(url.getProtocol())) {
			return url == null ? new File(DATAIMPORT_FILE + fileName) : new File(url.toURI());
		}
		File file = new File(FileUitls.getAppTempRealPath(), DATAIMPORT_FILE + fileName);
		FileUtils.copyURLToFile(url, file);
		return file;
	}

	/**
	 * 保存Excle数据
	 * @param newdataList
	 * @param dataInModel
	 * @throws Exception
	 */
	private void saveExceleData(List<Map<String, Object>> newdataList, DataInModel dataInModel) throws Exception {
		// Steps depend on their order: defaults are resolved before rows are merged, and tree
		// columns are added before the INSERT column list is taken from the first row's keys.
		String tabletypes = dataInModel.getTABLESTYPE();
		Map<String, String> tablemap = dataInModel.getTABLENAMEMAP();
		Map<String, String> multMap = dataInModel.getMULTCHECK();
		Map<String, String> tabledefaultMap = dataInModel.getTABLEDEFAULTMAP() == null ? new HashMap<String, String>(1)
				: dataInModel.getTABLEDEFAULTMAP();
		// Uses <FILENAME>.groovy from the model, or DataSource.groovy when none is set;
		// checkExcelData falls back to DataCheck.groovy instead.
		String fileName = dataInModel.getFILENAME() == null ? "DataSource.groovy" : dataInModel.getFILENAME()+".groovy";
		File file = getDataimportFile(fileName);
		
		/**
		 * 1.组装输入的默认值
		 */
		Map<String, Object> newtabledefaultMap = new HashMap<String, Object>(16);
		for (String key : tabledefaultMap.keySet()) {
			String value = tabledefaultMap.get(key);
			// A default starting with "get" names a script method called with no arguments, and
			// its return value becomes the default; any other text is kept as is, including
			// "U.ID"-style references that getSql turns into parameter names.
			if (value.startsWith("get")) {
				RetVo vo = Context.getInstance().scriptEngineService.evalGroovyScriptMethod(file, value, null);
				newtabledefaultMap.put(key, vo.getObj());
			} else {
				newtabledefaultMap.put(key, value);
			}
		}

		/**
		 * 2.树表按照Excel顺序插入，组装父表ID
		 */
		String treetableName = "TREETABLE";
		String treetableString = "";
		if (StringUtils.isNotBlank(tabletypes)) {
			// TABLESTYPE is a comma list of "table.rule" pairs such as "DEPT.TREETABLE". Each
			// entry needs a dot, or the [1] index throws. Tree table names are concatenated
			// without a separator, and execAddSql tests membership with contains.
			String[] tabletypeList = tabletypes.split(",");
			for (String tabletype : tabletypeList) {
				String table = tabletype.split(STRINGSPLIT)[0];
				String tablerule = tabletype.split(STRINGSPLIT)[1];

				if (treetableName.equals(tablerule)) {
					// --树形表--按Excel顺序插入
					treetableString = treetableString + table;
					String rules = dataInModel.getTREERULES();
					if (StringUtils.isBlank(rules)) {
						throw new Exception("导入树形表缺少树形表规则");
					}
					// A TREERULES rule containing SYS_LEV derives parents from a level column; any
					// other rule uses the SYS_PARENTID column read from Excel. Both rewrite the
					// rows of newdataList in place.
					String[] ruleList = rules.split(",");
					String ruleName = "SYS_LEV";

					for (String temp : ruleList) {
						String ruletable = temp.split(STRINGSPLIT)[0];
						String rule = temp.split(STRINGSPLIT)[1];
						if (ruletable.equals(table)) {

							if (rule.contains(ruleName)) {
								getDataForLevelRule(newdataList, table);
							} else {
								getDataForParentRule(newdataList, table);
							}
						}

					}
				}
			}
		}

		/**
		 * 3. 获取SQL
		 */
		Map<String, Object> sqlMap = new HashMap<String, Object>(16);
		LinkedHashMap<String, String> sqlkey = new LinkedHashMap<String, String>(16);
		// Columns come from the first row only, so every row must carry the same table.column
		// keys; the list is non-empty because executeExcelin returns earlier for an empty sheet.
		sqlMap.putAll(newdataList.get(0));
		getSql(sqlMap, tabledefaultMap, sqlkey, tablemap);

		/**
		 * 4. 对需要批量设置集合的SQL
		 */
		Map<String, ?>[] valuemap = new Map[newdataList.size()];
		int index = 0;
		for (Map<String, Object> data : newdataList) {
			// Each parameter map copies the row and overlays the resolved defaults, so a default
			// wins over an Excel value with the same key; every table's INSERT binds against these
			// same maps.
			Map<String, Object> temMap = new HashMap<String, Object>(16);
			temMap.putAll(data);
			temMap.putAll(newtabledefaultMap);
			valuemap[index] = temMap;
			index++;
		}

		/**
		 * 5. 执行插入
		 */
		execAddSql(multMap, sqlkey, valuemap, treetableString);
	}

	/**
	 * 5.执行插入
	 * @param multMap
	 * @param sqlkey
	 * @param valuemap
	 * @param treetableString
	 */
	private void execAddSql(Map<String, String> multMap, LinkedHashMap<String, String> sqlkey,
			Map<String, ?>[] valuemap, String treetableString) {
		// MULTCHECK maps a table key to the comma-listed fields whose combined values mark
		// duplicate rows. Those tables are inserted first, in sqlkey order and without duplicates;
		// all other tables are then batch-inserted with every row.
		boolean hasmult = multMap != null && multMap.size() > 0;
		Map<String, String> pkpMap = new HashMap<String, String>(16);
		Map<String, String> tempSqlkey = new HashMap<String, String>(sqlkey);

		for (String key : sqlkey.keySet()) {
			String value = sqlkey.get(key);
			if (hasmult) {
				// 5.1--有一对多表
				if (multMap.containsKey(key) && multMap.get(key) != null) {
					// map holds combined field values and the primary key of their first row;
					// pkpMap holds replaced key and kept key, and it lasts across tables so a
					// later tree table can redirect its parents.
					Map<String, Object> map = new HashMap<String, Object>(16);// 做为重复数据判断
					String[] fieldList = multMap.get(key).split(",");
					List<Map<String, ?>> tempvalueList = new ArrayList<>();
					for (int i = 0; i < valuemap.length; i++) {

						String keyMap = "";
						Map tempmap = valuemap[i];
						String pkKey = (String) tempmap.get(key + ".TABLEPK");
						// Values are joined without a separator and null becomes "null"; e.g.
						// fields A.CODE,A.NAME with 7 and x give "7x".
						for (String field : fieldList) {
							keyMap = keyMap + tempmap.get(field);
						}
						// A duplicate's generated key is replaced inside the shared parameter map,
						// so other tables that bind this key name later see the kept key. E.g.
						// rows 1 and 3 both "7x" with keys k1 and k3: row 3 gets k1 and pkpMap
						// records k3→k1.
						if (map.containsKey(keyMap)) {
							pkpMap.put((String) tempmap.get(pkKey), (String) map.get(keyMap));
							tempmap.put(pkKey, map.get(keyMap));
						} else {
							// For a tree table, a parent dropped earlier as a duplicate is
							// redirected to the kept key in both SYS_PARENTID and the SYS_PARENTS
							// path.
							if (treetableString.contains(key)) {
								String pvalue = (String) tempmap.get(key + ".SYS_PARENTID");
								if (pkpMap.containsKey(pvalue)) {
									String newpvalue = pkpMap.get(pvalue);
									tempmap.put(key + ".SYS_PARENTID", newpvalue);
									
									String psvalue = (String) tempmap.get(key + ".SYS_PARENTS");
									psvalue = psvalue.replace(pvalue, newpvalue);
									tempmap.put(key + ".SYS_PARENTS", psvalue);
								}
							}
							tempvalueList.add(valuemap[i]);
							map.put(keyMap, tempmap.get(pkKey));
						}
					}
					@SuppressWarnings("unchecked")
					Map<String, ?>[] temMaps = new Map[tempvalueList.size()];
					// Only first occurrences are inserted; the table then leaves the copy so the
					// final loop does not insert it again.
					jdbcTemplate.batchUpdate(value, tempvalueList.toArray(temMaps));
					tempSqlkey.remove(key);
				}
			}
		}

		// -- 批量插入
		for (String key : tempSqlkey.keySet()) {
			String value = sqlkey.get(key);
			jdbcTemplate.batchUpdate(value, valuemap);
		}

	}

	/**
	 * 4.获取插入SQL
	 * @param sqlMap
	 * @param tabledefaultMap
	 * @param sqlkey
	 * @param tablemap
	 */
	private void getSql(Map<String, Object> sqlMap, Map<String, String> tabledefaultMap, Map<String, String> sqlkey,
			Map<String, String> tablemap) {
		// Table keys of TABLENAMEMAP are the prefixes used in row keys, and the mapped values are
		// the physical table names. A row field "U.NAME" adds column NAME with parameter :U.NAME.
		for (String tableName : tablemap.keySet()) {
			// BEGIN resets the MyBatis builder's per-thread state so the previous table's columns
			// do not carry into this statement.
			SqlBuilder.BEGIN();
			SqlBuilder.INSERT_INTO(tablemap.get(tableName));
			for (String filed : sqlMap.keySet()) {
				// TABLEPK entries only record which key holds the generated primary key; that key
				// itself, e.g. U.ID, is a normal field and becomes a column.
				if(filed.contains(".TABLEPK")) {
					continue;
				}
				String[] tablefiled = filed.split(STRINGSPLIT);
				String tableCName = tablefiled[0];
				String sqlfiled = tablefiled[1];
				if (!tableName.equals(tableCName)) {
					continue;
				}
				SqlBuilder.VALUES(sqlfiled, ":" + filed);
				sqlkey.put(tableName, sqlfiled + ",");
			}
			for (String filed : tabledefaultMap.keySet()) {

				String value = tabledefaultMap.get(filed);
				String tempfiled = filed;
				// A default whose value contains a dot binds to that field instead of its own
				// name; e.g. "R.USERID"="U.ID" emits column USERID with :U.ID, copying the other
				// table's generated key.
				if(value.contains(".")) {
					tempfiled = value;
				}
				String[] tablefiled = filed.split(STRINGSPLIT);
				String tableCName = tablefiled[0];
				String sqlfiled = tablefiled[1];
				if (!tableName.equals(tableCName)) {
					continue;
				}
				SqlBuilder.VALUES(sqlfiled, ":" + tempfiled);
				sqlkey.put(tableName, sqlfiled + ",");
			}

			sqlkey.put(tableName, SqlBuilder.SQL());
		}
	}


	/**
	 * 3.获取树形表--父表ID--规则
	 * @param newdataList
	 * @param table
	 */
	private void getDataForParentRule(List<Map<String, Object>> newdataList, String table) {
		// --不按级别排列
		String key = table + ".SYS_PARENTID";
		// Stops at the first row without the SYS_PARENTID column, leaving later rows unchanged.
		// SYS_SORT is numbered 1, 2, … only for rows that have no sort value.
		int sort = 1;
		// --设置父表ID，parents
		Map<String, String> parentsMap = new HashMap<String, String>(newdataList.size());
		for (Map<String, Object> map : newdataList) {
			// --每一行数据
			if (!map.containsKey(key)) {
				return;
			}
			if (!map.containsKey(table + ".SYS_SORT")) {
				map.put(table + ".SYS_SORT", sort);
				sort++;
			}

			// parentsMap keys rows by their SYS_PARENTID value and holds the path of the last row
			// seen with it. For rows r1, r2, r3 sharing value P, r1 stores "r1" and keeps P, r2
			// gets "r1_r2" and parent r1, and r3 gets "r1_r2_r3" and parent r2.
			String value = map.get(key).toString();
			if (parentsMap.containsKey(value)) {
				// --已存在父表ID
				String parentvalue = parentsMap.get(value);

				String parents = parentvalue + "_" + map.get(table + ".RWID");
				map.put(table + ".SYS_PARENTS", parents);

				String parentid = parentvalue.substring(parentvalue.lastIndexOf("_") + 1);
				map.put(table + ".SYS_PARENTID", parentid);

				parentsMap.put(value, parents);
			} else {
				parentsMap.put(value, map.get(table + ".RWID").toString());

			}

		}

	}

	/**
	 * 3.获取树形表--级别--规则
	 * @param newdataList
	 * @param table
	 */
	private void getDataForLevelRule(List<Map<String, Object>> newdataList, String table) {
		// --保留级别
		String key = table + ".SYS_LEV";
		// Stops at the first row without SYS_LEV. Levels must parse as numbers; parentkey is the
		// level minus one as an integer string, so "2" and "2.0" both look up "1".
		int sort = 1;

		// --设置父表ID，parents
		Map<String, String> parentsMap = new HashMap<String, String>(newdataList.size());
		for (Map<String, Object> map : newdataList) {
			// --每一行数据
			if (!map.containsKey(key)) {
				return;
			}

			if (!map.containsKey(table + ".SYS_SORT")) {
				map.put(table + ".SYS_SORT", sort);
				sort++;
			}

			String value = map.get(key).toString();
			String parentkey = String.valueOf((int) (Double.valueOf(value) - 1));

			// parentsMap holds the latest row's path at each level, so a row attaches to the
			// nearest preceding row one level up. Levels 1,2,2,1,2 with RWIDs a,b,c,d,e give paths
			// a, a_b, a_c, d, d_e and parents "", a, a, "", d; level "0" or no preceding parent
			// starts a root.
			if (!"0".equals(value) && parentsMap.containsKey(parentkey)) {
				// --已存在父表ID
				String parentvalue = parentsMap.get(parentkey);
				String parents = parentvalue + "_" + map.get(table + ".RWID");
				map.put(table + ".SYS_PARENTS", parents);

				// A path without an underscore is a single RWID, so the whole path becomes the
				// parent id.
				Integer index = (parentvalue.lastIndexOf("_")==-1) ?0:parentvalue.lastIndexOf("_")+1;
				String parentid = parentvalue.substring(index, parentvalue.length());
				map.put(table + ".SYS_PARENTID", parentid);

				parentsMap.put(value, parents);
			} else {
				map.put(table + ".SYS_PARENTID", "");
				map.put(table + ".SYS_PARENTS", map.get(table + ".RWID"));
				parentsMap.put(value, map.get(table + ".RWID").toString());
			}
		}

	}

	/**
	 * 2. 检查数据
	 * @param dataList
	 * @param dataInModel
	 * @param errorList
	 * @return
	 * @throws Exception
	 */
	private List<Map<String, Object>> checkExcelData(List<Map<String, Object>> dataList, DataInModel dataInModel,
			List<String> errorList) throws Exception {
		/**
		 * 1. 获取模型数据列隐射关系
		 */
		Map<String, DataInModelColumn> columnMap = dataInModel.getMapColumn();

		/**
		 * 2. 获取需要检查的表的字段信息
		 */
		Map<String, String> tableMap = dataInModel.getTABLENAMEMAP();
		// Column descriptors are loaded once per table key and reused for every row.
		Map<String, List<CoreTablesColumn>> tablecolumnMap = new HashMap<String, List<CoreTablesColumn>>(16);
		for (String key : tableMap.keySet()) {
			String tableName = tableMap.get(key);

			List<CoreTablesColumn> datalist = coreTablesColumnService.findColumnByTabsname(tableName);
			tablecolumnMap.put(key, datalist);
		}

		// Starts at the header's 0-based row and is incremented before each row, so inside the
		// loop it is the data row's 0-based index.
		int startRow = dataInModel.getStartRow();
		// reflectMap maps each target field back to its Excel header for duplicate messages;
		// sourceMap caches lookup results across all rows.
		Map<String, String> reflectMap = new HashMap<String, String>(16);
		List<Map<String, Object>> newdataList = new ArrayList<Map<String, Object>>();
		Map<String, Object> sourceMap = new HashMap<String, Object>(16);
		String fileName = dataInModel.getFILENAME() == null ? "DataCheck.groovy" : dataInModel.getFILENAME()+".groovy";
		
		/**
		 * 3.对数据循环列处理进行检查
		 */
		for (Map<String, Object> map : dataList) {
			startRow++;
			Map<String, Object> newDataMap = new HashMap<String, Object>(16);
			// Only headers in the model's column map are used. Strings are trimmed and dates or
			// nulls pass through; the row map is a HashMap, so columns are not visited in sheet
			// order.
			for (String key : map.keySet()) {
				Object value = map.get(key);
				if (value != null && (value instanceof String)) {
					value = value.toString().trim();// 处理Excel空格
				}
				if (columnMap.containsKey(key)) {
					DataInModelColumn temp = columnMap.get(key);
					reflectMap.put(temp.getFIELDNAME(), key);
					// --对列数据进行检种判断
					checkforColumnForCommon(errorList, newDataMap, temp, value, tablecolumnMap, key, startRow,
							sourceMap);
				}

			}
			// Per-row rules see the mapped row with table.column keys, not the Excel headers.
			checkExcelDataForRule(dataInModel.getCheckList(), newDataMap, startRow, errorList, fileName);
			newdataList.add(newDataMap);
		}

		/**
		 * 4.对表格数据进行整体检查
		 */
		List<String> totalCheckList = dataInModel.getTOTALCHECKRULE();
		if (totalCheckList != null && totalCheckList.size() > 0) {

			// Whole-sheet rules receive the full mapped list and the error list, after every row
			// is mapped.
			File file = getDataimportFile(fileName);
			Object[] objects = new Object[2];
			objects[0] = newdataList;
			objects[1] = errorList;

			for (String rule : totalCheckList) {
				Context.getInstance().scriptEngineService.evalGroovyScriptMethod(file, rule, objects);
			}
		}

		/**
		 * 5. execel表内是否重复
		 */
		String excelcheck = dataInModel.getEXCELMULTCHECK();
		checkExcelMult(excelcheck, newdataList, errorList, dataInModel.getStartRow(), reflectMap);

		return newdataList;
	}

	/**
	 * 4.excel列重复检查
	 * @param excelcheck
	 * @param newdataList
	 * @param errorList
	 * @param startRow
	 * @param reflectMap
	 */
	private void checkExcelMult(String excelcheck, List<Map<String, Object>> newdataList, List<String> errorList,
			int startRow, Map<String, String> reflectMap) {
		// EXCELMULTCHECK lists mapped field names, checked one at a time; null values never count,
		// and values are compared as strings.
		if (StringUtils.isNotBlank(excelcheck)) {
			String[] checkList = excelcheck.split(",");
			Map<String, Integer> multMap = new HashMap<String, Integer>(16);// map中存放的是存放行数
			Map<String, String> errorMap = new HashMap<String, String>(16);// map中存放的是已经错误行数

			for (String check : checkList) {
				// -检查每一个字段
				multMap.clear();
				errorMap.clear();
				String colName = reflectMap.get(check);
				// Starts at header index + 1 and increments before each row, giving the 1-based
				// Excel row; a header at index 2 makes the first data row 4.
				int index = startRow + 1;
				for (Map<String, Object> map : newdataList) {
					index++;
					if (map.get(check) == null) {
						continue;
					}
					String value = String.valueOf(map.get(check));

					// The first row of a value is remembered and each repeat extends one message;
					// rows 4, 6 and 9 give "excel表格第4行，第6行,第9行数据列【header】重复".
					if (multMap.containsKey(value)) {
						// --存在重复
						if (errorMap.containsKey(value)) {
							// --多行重复
							String errMsg = errorMap.get(value);
							errMsg += ",第" + index + "行";
							errorMap.put(value, errMsg);
						} else {
							errorMap.put(value, "excel表格第" + multMap.get(value) + "行，第" + index + "行");
						}

					} else {
						// --不存在，放到hashmap中，
						multMap.put(value, index);
					}
				}

				for (String errorKey : errorMap.keySet()) {
					errorList.add(errorMap.get(errorKey) + "数据列【" + colName + "】重复");
				}
			}
		}

	}

	/**
	 * 3.校验字段值，记录错误信息
	 * @param errorList
	 * @param newDataMap
	 * @param tempColumn
	 * @param value
	 * @param tablecolumnMap
	 * @param key
	 * @param startRow
	 * @param sourceMap
	 * @throws Exception
	 */
	private void checkforColumnForCommon(List<String> errorList, Map<String, Object> newDataMap,
			DataInModelColumn tempColumn, Object value, Map<String, List<CoreTablesColumn>> tablecolumnMap, String key,
			int startRow, Map<String, Object> sourceMap) throws Exception {
		// FIELDNAME may list several table.column targets for one Excel column; a blank name
		// leaves the value unmapped.
		String filedname = tempColumn.getFIELDNAME();

		String fiedType = tempColumn.getFIEDTYPE();

		if (StringUtils.isBlank(filedname)) {
			return;
		}
		// startRow is the 0-based row index, so startRow + 1 is the row number Excel shows.
		String errorMsg = "excel表格第" + (startRow + 1) + "行" + key + "列";
		String[] filednameString = filedname.split(",");
		Boolean hasIdAndnormal = false;

		for (String tempfiled : filednameString) {

			if (hasIdAndnormal) {
				break;
			}
			String nexttempfiled = "";
			// For IDANDNORMAL only the first target is processed: it gets the raw value and the
			// second target, which must exist, gets the lookup result; the flag ends the outer
			// loop after one pass.
			if ("IDANDNORMAL".equals(fiedType)) {
				nexttempfiled = filednameString[1];
				hasIdAndnormal = true;
			}

			String[] filedList = tempfiled.split(STRINGSPLIT);
			String tablekey = filedList[0];
			String tempfieldname = filedList[1];

			// A target table without loaded descriptors ends processing of this column's remaining
			// targets.
			List<CoreTablesColumn> datalist = tablecolumnMap.get(tablekey);
			if (datalist == null) {
				break;
			}
			// The PK entry and the matching column each count one hit, and the scan stops after
			// two.
			int i = 0;
			for (CoreTablesColumn coreTablesColumn : datalist) {
				if (i == 2) {
					break;
				}
				// 主键ID
				if ("PK".equals(coreTablesColumn.getMXZD_ZIDLX().toUpperCase())) {
					// Each mapped column that reaches the PK entry writes a new UUID, so the key
					// from the last such column is kept; TABLEPK records that key's name for
					// execAddSql.
					newDataMap.put(tablekey + "." + coreTablesColumn.getMXZD_BIANH(), UtilServiceImpl.getUUID());
					newDataMap.put(tablekey + ".TABLEPK", tablekey + "." + coreTablesColumn.getMXZD_BIANH());
					i++;

				}

				if (coreTablesColumn.getMXZD_BIANH().toUpperCase().equals(tempfieldname.toUpperCase())) {

					// 数字校验
					boolean isNumber = "TONUMBER".equals(fiedType) ? false
							: (coreTablesColumn.getMXZD_ZIDLX().contains("INT")
									|| coreTablesColumn.getMXZD_ZIDLX().contains("FLOAT"));
					// Applies only to NORMAL columns whose type contains INT or FLOAT; a null
					// value throws inside the try and gets the same message.
					if (isNumber && "NORMAL".equals(fiedType)) {
						try {
							Double.valueOf(value.toString());
						} catch (Exception e) {
							errorList.add(errorMsg+"数据类型应为数字！");
						}
					}

					// 字符串校验
					if (coreTablesColumn.getMXZD_ZIDLX().contains("STR") && !"ID".equals(fiedType)
							&& !com.ralmedex.z1.core.util.StringUtils.isEmpty(value)) {
						// Integer division of the stored length: 30 allows 10 characters, and a
						// longer value is reported only when it contains Chinese characters.
						if (value.toString().length() > coreTablesColumn.getMXZD_ZIDCD() / 3L) {
							if (com.ralmedex.z1.core.util.StringUtils.isContainChinese(String.valueOf(value))) {
								errorList.add(errorMsg+"数据长度过长，请重新修改！");
							}
						}
					}

					if ("ID".equals(fiedType) && !com.ralmedex.z1.core.util.StringUtils.isEmpty(value)) {
						String sql = tempColumn.getFIEDSOURCE();
						// 导入值作为命名参数绑定
						sql += ":importvalue";
						findSource(sql, newDataMap, tempfiled, value, errorList, errorMsg, sourceMap,
								tempColumn.getSOURCEKEY());
					} else {
						// A null type is handled as NORMAL and copies the value unchanged.
						if ("NORMAL".equals(fiedType) || fiedType == null) {
							newDataMap.put(tempfiled, value);

						} else if ("TONUMBER".equals(fiedType)) {
							// Stores 1 only for the exact text 是 and 0 for anything else,
							// including null.
							newDataMap.put(tempfiled, "是".equals(value) ? 1 : 0);
						} else if ("IDANDNORMAL".equals(fiedType)) {

	
							if (!com.ralmedex.z1.core.util.StringUtils.isEmpty(value)) {
								String sql =  tempColumn.getFIEDSOURCE();
								sql += ":importvalue";
								findSource(sql, newDataMap, nexttempfiled, value, errorList, errorMsg, sourceMap,
										tempColumn.getSOURCEKEY());
							}
							
							newDataMap.put(tempfiled, value);
						}
					}
					i++;
				}
			}
		}

	}



	/**
	 * 根据SQL查找主表ID
	 * @param sql
	 * @param newDataMap
	 * @param filed
	 * @param value
	 * @param errorList
	 */
	private void findSource(String sql, Map<String, Object> newDataMap, String filed, Object value,
			List<String> errorList, String errorMsg, Map<String, Object> sourceMap, String sourceKey) {

		// Without SOURCEKEY the cache key is field + value. With it, each listed field name is
		// followed by its value, taking the import value for the target and the row's value
		// otherwise; "U.DEPT,U.NAME" with U.NAME=x and U.DEPT=d1 gives "U.DEPTd1U.NAMEx".
		String keyString="";
		if(StringUtils.isBlank(sourceKey)) {
			keyString=filed+value;
		}else {
			String[] sourceKeyList=sourceKey.split(",");
			for(String source:sourceKeyList) {
				if(filed.equals(source)) {
					keyString += filed +value;
				}else {
					keyString += source + newDataMap.get(source);
				}
				
			}
		}
		if (sourceMap.containsKey(keyString)) {
			newDataMap.put(filed, sourceMap.get(keyString));
			return;
		}
		// Parameters are the current user's ids, then the fields already mapped for this row,
		// which override same-named ids, then importvalue as a string.
		Map<String, Object> map = new HashMap<String, Object>(4);
		map.put("userid", Context.getInstance().securityService.getCurrentUser().getId());
		map.put("roleid", Context.getInstance().securityService.getCurrentUser().getCurrentRoleId());
		map.put("deptid", Context.getInstance().securityService.getCurrentUser().getCurrentDeptId());
		map.put("orgid", Context.getInstance().securityService.getCurrentUser().getCurrentOrgId());
		map.putAll(newDataMap);
		map.put("importvalue", String.valueOf(value));

		List<Object> list = jdbcTemplate.queryForList(sql, map, Object.class);

		// Only a single match is stored and cached; zero or several matches record an error and
		// keep the raw value.
		if (list.size() == 1) {
			newDataMap.put(filed, list.get(0));
			sourceMap.put(keyString, list.get(0));
		} else if (list.size() == 0) {
			errorList.add(errorMsg + "数据无法与基础数据匹配，请重新填写！");
			newDataMap.put(filed, value);

		} else {
			errorList.add(errorMsg + "数据匹配到多个基础数据，无法插入，请重新填写！");
			newDataMap.put(filed, value);
		}
	}

	/**
	 * 1.读取Excel内容
	 * @param file
	 * @param dataList
	 * @return
	 * @throws Exception
	 */
	private DataInModel readExcelData(MultipartFile file, List<Map<String, Object>> dataList) throws Exception {
		// 获取模型内容
		JxlsHelper jxlsHelper = JxlsHelper.getInstance();
		// The first commented cell JXLS returns holds the model as JSON, and its row is the header
		// row; the upload stream is opened again below for POI.
		InputStream inputStream = file.getInputStream();

		Transformer transformer = jxlsHelper.createTransformer(inputStream, null);
		// get all commented cells. Comments are used to store cell references and
		// expressions
		List<CellData> listCellDatas = transformer.getCommentedCells();
		if (listCellDatas.size() == 0) {
			throw new Exception("Excel表内无映射数据，请重新选择文件!");
		}

		// 设置默认开始行
		String headString = listCellDatas.get(0).getCellComment();
		DataInModel dataInModel = JSON.parseObject(headString, DataInModel.class);
		Integer startRow = listCellDatas.get(0).getCellRef().getRow();
		dataInModel.setStartRow(startRow);

		// 数据内容
		Workbook workbook = null;
		if (file.getOriginalFilename().toLowerCase().endsWith(XLSSUFFIX)) {
			workbook = new HSSFWorkbook(file.getInputStream());
		} else if (file.getOriginalFilename().toLowerCase().endsWith(XLSXSUFFIX)) {
			workbook = new XSSFWorkbook(file.getInputStream());
		}
		if (workbook == null) {
			throw new Exception("无法读取选择的文件，请选择2003版的excel文件");
		}
		// Reads only the active sheet.
		Sheet sheet = workbook.getSheetAt(workbook.getActiveSheetIndex());

		// getLastRowNum is 0-based, so 0 means the sheet holds at most one row.
		if (sheet.getLastRowNum() == 0) {
			// 无数据时关闭工作簿并提示
			workbook.close();
			throw new Exception("Excel表内无导入数据，请重新选择文件!");
		}
		int totalCells = sheet.getRow(startRow).getLastCellNum();// 可能为空

		// Every row below the header becomes one map, including missing or blank rows, whose keys
		// all map to null.
		for (int i = startRow.intValue() + 1; i <= sheet.getLastRowNum(); i++) {
			Map<String, Object> dataMap = new HashMap<String, Object>(16);
			for (int j = 0; j < totalCells; j++) {
				Cell headCell = sheet.getRow(startRow).getCell(j);
				if (headCell == null) {
					continue;
				}
				// Header cells must be text; blank header cells are skipped, and so are their data
				// columns.
				String key = headCell.getStringCellValue();
				Row row = sheet.getRow(i);
				if (row == null) {
					// 无计录时保存为null
					dataMap.put(key, null);
				} else {
					Cell cell = sheet.getRow(i).getCell(j);
					if (cell == null) {
						dataMap.put(key, null);

					} else {
						// Date-formatted numbers become Date; other numbers and formulas are
						// switched to string type before reading, and blanks become null. Boolean
						// and error cells leave the key absent.
						int type = cell.getCellType();
						if (type == Cell.CELL_TYPE_STRING) {
							dataMap.put(key, cell.getStringCellValue());
						} else if (type == Cell.CELL_TYPE_NUMERIC) {
							// 时间处理
							if (HSSFDateUtil.isCellDateFormatted(cell)) {
								dataMap.put(key, cell.getDateCellValue());
							} else {
								// 字符处理
								cell.setCellType(CellType.STRING);
								dataMap.put(key, cell.getStringCellValue());
							}

						} else if (type == Cell.CELL_TYPE_BLANK) {
							dataMap.put(key, null);

						} else if (type == Cell.CELL_TYPE_FORMULA) {
							cell.setCellType(CellType.STRING);
							dataMap.put(key, cell.getStringCellValue());
						}

					}
				}
			}
			dataList.add(dataMap);
		}
		workbook.close();

		return dataInModel;
	}

	

}
