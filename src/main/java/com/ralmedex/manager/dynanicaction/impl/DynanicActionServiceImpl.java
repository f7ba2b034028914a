/*
 * Turns per-event form configurations into insert, update and delete statements, runs them with
 * workflow start and completion, and serves configured data-source queries with bound parameters
 * and optional fuzzy search. A request map passes through normalcheck, then the build-and-exec
 * method for its operation. That method filters events by submitType, runs each event's proof
 * formulas, reads table metadata and turns every configured field into a bound placeholder. The
 * same request map carries input values, the bound values and the finished statement under "sql"
 * to the mapper, so methods add, overwrite and remove keys in it as they go. Groovy scripts are
 * evaluated with a fresh ScriptContext bound to the name "cxt".
 */
package com.ralmedex.manager.dynanicaction.impl;

import com.alibaba.fastjson.JSON;
import com.ralmedex.admin.entity.CoreRightRes;
import com.ralmedex.manager.dynanicaction.DynaicAction;
import com.ralmedex.manager.dynanicaction.DynanicActionService;
import com.ralmedex.manager.dynanicaction.mapper.DynanicActionMapper;
import com.ralmedex.manager.entity.CoreModelEvent;
import com.ralmedex.manager.entity.CoreTables;
import com.ralmedex.manager.entity.CoreTablesColumn;
import com.ralmedex.manager.service.CoreModelDesignService;
import com.ralmedex.manager.service.CoreModelEventService;
import com.ralmedex.manager.service.CoreTablesColumnService;
import com.ralmedex.manager.service.CoreTablesService;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.base.RetVo.retstate;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.script.ScriptContext;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.util.DateUtils;
import com.ralmedex.z1.core.util.FileUitls;
import com.ralmedex.z1.core.util.serialize.imp.FastJsonSerializeImp;
import com.ralmedex.z1.core.workflow.service.WorkFlowServiceImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.util.TablesNamesFinder;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.jdbc.SqlBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The Spring transaction rolls back on any Exception, so a proof formula or missing key that
 * throws for a later event also undoes statements already run for earlier events in the same call.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class DynanicActionServiceImpl implements DynanicActionService {
	
	@Autowired
	CoreModelDesignService coreModelDesignService;
	
	@Autowired
	WorkFlowServiceImpl workFlowServiceImpl;
	
	@Autowired
	CoreModelEventService coreModelEventService;
	
	@Autowired
	CoreTablesService coreTablesService;
	@Autowired
	DynanicActionMapper dynanicActionMapper;
	
	/**
	 * Only the delete path uses this template, with named ":name" parameters; the mapper paths
	 * bind "#{name}" placeholders instead.
	 */
	@Autowired
	NamedParameterJdbcOperations jdbcTemplate;
	@Autowired
	CoreTablesColumnService coreTablesColumnService;
	
	
	/**
	 * Request keys that confirm requires: the table id and the workflow process id to complete.
	 */
	public final String PARAMS_TABLE_ID = "tbId";
	public final String PARAMS_SYS_PID = "SYS_PID";
	public static String MODELETYPE_EVENT="1D81E0451F4E4E2E9A2E511E74F4CB33";
	/**
	 * Event type whose stored JSON formula getJsonByModelId evaluates and substitutes into the
	 * model JSON.
	 */
	public static String MODELETYPE_INITFORMULA = "04B5397570804B428A3966E28A78D562";//初始化组态公式
	public static String MODELETYPE_RUNFORMULA = "23FB7A4D0F5B40E1844731C81908F97A";//运行时组态公式
	public static String MODELETYPE_ENDFORMULA = "371EF01B3FD5439CB6A1899C02CCC685";
	public static String MODELETYPE_SOURCE = "5EC3F70CAA5746EEAE248F445CE57FA2";
	
	/**
	 * Values of an event's submitType. checkModel compares against them, so add, modify and remove
	 * each act only on events of their own kind.
	 */
	public static String MODELETYPE_SOURCE_UPDATE="edit";
	public static String MODELETYPE_SOURCE_ADD="add";
	public static String MODELETYPE_SOURCE_DELETE="del";
	
	/**
	 * Ignores the request map and returns the JSON file's text paired with a fixed grid template
	 * path.
	 */
	@Override
	public DynaicAction showFunction(Map<String, Object> map) throws IOException {
		String spath = FileUitls.getRealPath("WEB-INF/static/moduls/functionInfo.json");
		String jsondata = FileUitls.readFileContent(spath);
		DynaicAction ret = new DynaicAction();
		ret.setFtlPath("templetes/datagrid-OneTable");
		ret.setData(jsondata);
		return ret;
	}

	/**
	 * Both ids must be present and non-blank. Both are cast to String, so a non-string value fails
	 * with a cast exception before the workflow is reached. The whole map is passed as the process
	 * variables. Any failure during completion becomes an ERROR carrying the exception message,
	 * and the returned string becomes the message of the OK result.
	 */
	@Override
	public RetVo confirm(Map<String, Object> map) {

		if (!map.containsKey(PARAMS_TABLE_ID) || StringUtils.isBlank((String) map.get(PARAMS_TABLE_ID))) {
			return RetVo.getNewInstance(retstate.ERROR, "参数" + PARAMS_TABLE_ID + " 不能为空", null);
		}
		if (!map.containsKey(PARAMS_SYS_PID) || StringUtils.isBlank((String) map.get(PARAMS_SYS_PID))) {
			return RetVo.getNewInstance(retstate.ERROR, "参数" + PARAMS_SYS_PID + " 不能为空", null);
		}
		String ret;
		try {
			ret = workFlowServiceImpl.completeProcess((String) map.get(PARAMS_SYS_PID), map,false,false,false);
		} catch (Exception e) {
			return RetVo.getNewInstance(retstate.ERROR, e.getMessage(), null);
		}
		return RetVo.getNewInstance(retstate.OK, ret, null);
	}

	@Override
	public RetVo export(Map<String, Object> map) {

		return null;
	}

	

	/**
	 * Runs the common checks, then one insert per "add" event. Problems found while building
	 * throw, which rolls back the transaction.
	 */
	@Override
	public RetVo add(Map<String, Object> map) throws Exception {

		RetVo vo = normalcheck(map);
		if (vo.getState() == RetVo.retstate.ERROR) {
			return vo;
		}
		buildAndExecInsertSql(map);
		return RetVo.getNewInstance(retstate.OK, null, null);
	}
	
	/**
	 * Requires "eventid" to be a non-empty list. "checkid", when present, is a comma-separated
	 * list of check events, and any message they produce fails the call with all messages joined
	 * by commas.
	 */
	private RetVo normalcheck(Map<String, Object> map) throws Exception {
		String eventIdKey = "eventid";
		
		if(!map.containsKey(eventIdKey) || ((List)map.get(eventIdKey)).size()==0 ){
			return RetVo.getNewInstance(retstate.ERROR,"参数eventid不能为空",null);
		}
		List<String> errorList = new ArrayList<>();
		String checkIdkey = "checkid";
		if(map.containsKey(checkIdkey)){
			checkData(map.get(checkIdkey).toString(),map,errorList);
			if(errorList.size()>0){
				return RetVo.getNewInstance(retstate.ERROR,StringUtils.join(errorList,","),null);
			}
		}
		return RetVo.getNewInstance(retstate.OK,null,null);
	}
	
	/**
	 * Example: fields NAME (string "a") and AGE (number "3") on table T build " insert into T(
	 * NAME,AGE) values(#{NAME},#{AGE})", with NAME and AGE bound in the map. Events of other
	 * types, or with empty field lists, are skipped, while malformed ones throw. variables and
	 * hasWorkFlow are shared by all events in the call.
	 */
	private void buildAndExecInsertSql(Map<String, Object> map) throws Exception {
		List<Map<String,Object>> eventList=(List)map.get("eventid");
		Map<String,Object> variables = new HashMap<String,Object>(1);
		variables.put("cxt", new ScriptContext());
		Boolean hasWorkFlow=false;
		for (Map<String, Object> tempMap : eventList) {
			RetVo vo = checkModel(tempMap,MODELETYPE_SOURCE_ADD);
			if(vo.getState()== RetVo.retstate.ERROR){
				if(vo.getMsg()!=null){
					throw new Exception(vo.getMsg());
				}
				continue;
			}
			checkFormula(tempMap,map);
			List<Map<String, Object>> filedList = (List<Map<String, Object>>) vo.getObj();
			String tablekeyString="tableId";
			StringBuilder sqlString = new StringBuilder();
			StringBuilder sqlvalue = new StringBuilder();
			String tableIdString = (String) tempMap.get(tablekeyString);
			CoreTables coreTables = coreTablesService.getEntity(tableIdString);
			String tableName= coreTables.getMX_BIANH();
			sqlString.append(" insert into "+tableName +"( ");
			sqlvalue.append(" values(");
			String workflowKey = "SYS_PID";
			Map<String,String> columnsMap = getTableColumns(tableIdString);
			for (Map<String, Object> filedMap : filedList) {
				String fieldNameKey = "fieldName";
				if(!filedMap.containsKey(fieldNameKey)){
					continue;
				}
				String field=(String) filedMap.get(fieldNameKey);
				// The first SYS_PID field across all events starts a workflow process, and its id
				// becomes that field's value, so at most one process is started per call. If no
				// process starts, the value stays as configured.
				if(workflowKey.equals(field) && !hasWorkFlow){
					String sysPid = startworkFlow(map);
					filedMap.put("fieldVal", sysPid);
					hasWorkFlow=true;
				}
				// A missing value drops the field entirely. A blank value keeps the column and
				// binds null.
				if(filedMap.get("fieldVal")==null){
					continue;
				}
				String fieldType ="string";
				Object value =StringUtils.isBlank((CharSequence)filedMap.get("fieldVal"))?null:filedMap.get("fieldVal");
				if(filedMap.containsKey("fieldType")){
					fieldType =filedMap.get("fieldType").toString();
				}
				sqlString.append(field+",");
				// getvalue returns the placeholder with a trailing comma and stores the bound
				// value in map under the name the placeholder uses.
				value=getvalue(fieldType, map, columnsMap, value, field, variables);
				sqlvalue.append(value);
			}
			// These two deletions strip the trailing comma left by the last field. They assume at
			// least one field was appended.
			sqlvalue.deleteCharAt(sqlvalue.length()-1);
			sqlString.deleteCharAt(sqlString.length()-1);
			sqlString.append(")"+sqlvalue+")");
			// "sql" is overwritten for each event, and the mapper reads it together with the bound
			// values from the same map.
			map.put("sql", sqlString.toString());
			dynanicActionMapper.add(map);
		}
		
	}

	
	/**
	 * Maps a field type to a placeholder fragment ending in a comma. string and number bind the
	 * raw value under the field name. date parses the value with DateUtils. param reads a name
	 * from "${NAME}" and binds the request's own NAME value, converted to a date when the target
	 * column is a DATE column. An empty param yields a literal "null,". script evaluates the value
	 * as Groovy, with only "cxt" available, and binds the result.
	 */
	private String getvalue(String fieldType, Map<String, Object> map, Map<String, String> columnsMap, Object value,
			String field, Map<String, Object> variables) throws Exception {
		String returnvalue = "";
		String fieldScirptType="script";
		String fieldParamType="param";
		String fieldString = "string";
		String fieldNumber = "number";
		String fieldDate = "date";
		if(fieldString.equals(fieldType) || fieldNumber.equals(fieldType) ){
			returnvalue = "#{"+field + "},";
			map.put(field, value);
		}else if(fieldDate.equals(fieldType)){
			returnvalue="#{"+field +",jdbcType=OTHER},";
			map.put(field, DateUtils.formatToDate((String)value));
		}else if(fieldParamType.equals(fieldType)){
			if(com.ralmedex.z1.core.util.StringUtils.isEmpty(value)){
				returnvalue=null+",";
			}else{
				// The lookarounds keep just the text between "${" and "}". When nothing matches,
				// the value itself is used as the parameter name. Example: "${START}" becomes the
				// name START and the placeholder "#{START},".
				String regString="(?<=\\$\\{).+(?=\\})";
				Pattern r = Pattern.compile(regString);
				Matcher m = r.matcher((CharSequence)value);
				if(m.find()){
					value = m.group();
				}
				if(columnsMap.containsKey(field)){
					if(map.containsKey(value)){
						String fieldvalue =(String)map.get(value);
						if(StringUtils.isNotBlank(fieldvalue)){
							map.put((String) value, DateUtils.formatToDate(fieldvalue));
						}else{
							map.put((String) value, null);
						}
					}else{
						map.put((String) value, null);
					}
					
				}
				returnvalue = "#{"+value + "},";
			}
		}else if(fieldScirptType.equals(fieldType)){
			RetVo sqlVo = Context.getInstance().scriptEngineService.evalGroovyScript((String) value, variables);
			returnvalue = "#{"+field+ "},";
			map.put(field, sqlVo.getObj());
		}
		return returnvalue;
	}
	
	/**
	 * Keeps only columns whose type text contains "DATE", keyed by column code. getvalue uses it
	 * solely as a membership test.
	 */
	private Map<String, String> getTableColumns(String tableIdString) throws Exception {
		List<CoreTablesColumn> dataList = coreTablesColumnService.findColumnsByTableId(tableIdString);
		Map<String,String> returnMap = new HashMap<>(16);
		for (CoreTablesColumn coreTablesColumn : dataList) {
			if(coreTablesColumn.getMXZD_ZIDLX().contains("DATE")){
				returnMap.put(coreTablesColumn.getMXZD_BIANH(), coreTablesColumn.getMXZD_ZIDLX());
			}
		}
		return returnMap;
	}
	
	/**
	 * Returns null, and starts nothing, when FUNCTIONID_ZLFW is absent or there is no current
	 * user. Otherwise it resolves the user's right resource for that function, starts the process
	 * of the related resource id, and passes the request map as the process variables.
	 */
	private String startworkFlow(Map<String, Object> map) throws Exception {
		String sysPid  = null;
		String functionName="FUNCTIONID_ZLFW";
		if(!map.containsKey(functionName)){
			return sysPid;
		}
		UserVo vo = Context.getInstance().securityService.getCurrentUser();
		if(vo==null){
			return sysPid;
		}
		
		CoreRightRes coreRightRes =vo.getExistRightRes((String) map.get("FUNCTIONID_ZLFW"));
		String functionId= coreRightRes.getRELE_RES_ID();
		sysPid = workFlowServiceImpl.startProcessByFunctionId(functionId,map);
		return sysPid;
	}

	/**
	 * Three outcomes. ERROR with a message means a malformed event, and callers throw. ERROR with
	 * a null message means an event of another type or with no fields, and callers skip it. OK
	 * carries the field list. The type is compared before the field and table keys are checked, so
	 * a malformed event of another type is skipped silently.
	 */
	private RetVo checkModel(Map<String, Object> tempMap,String checktype) throws Exception {
		String eventKey = "submitType";
		if(!tempMap.containsKey(eventKey)){
			return RetVo.getNewInstance(retstate.ERROR, "缺少事件类型", null);
		}
		String eventType = (String)tempMap.get(eventKey);
		if(!checktype.equals(eventType)){
			return RetVo.getNewInstance(retstate.ERROR, null, null);
		}
		String fieldKey="fieldArry";
		if(!tempMap.containsKey(fieldKey)){
			return RetVo.getNewInstance(retstate.ERROR, "缺少字段配置", null);
		}
		String tablekeyString="tableId";
		if(!tempMap.containsKey(tablekeyString)){
			return RetVo.getNewInstance(retstate.ERROR, "缺少数据库表配置", null);
		}
		List<Map<String, Object>> filedList = (List<Map<String, Object>>) tempMap.get("fieldArry");
		if(filedList==null || filedList.size()==0){
			return RetVo.getNewInstance(retstate.ERROR, null, null);
		}
		return RetVo.getNewInstance(retstate.OK, null, filedList);
	}

	
	/**
	 * On success it returns normalcheck's OK result unchanged.
	 */
	@Override
	public RetVo remove(Map<String, Object> map) throws Exception {
		RetVo vo = normalcheck(map);
		if (vo.getState() == RetVo.retstate.ERROR) {
			return vo;
		}
		buildAndExecDeleteSql(map);
		return vo;
	}
	
	/**
	 * Builds one DELETE per "delete" event through MyBatis's thread-local SqlBuilder, which BEGIN
	 * resets. Fields of fixed types bind their configured value under the field name. param and
	 * script fields use their configured text as the parameter key and are resolved again for each
	 * row of "data".
	 */
	private void buildAndExecDeleteSql(Map<String, Object> map) throws Exception {
		String tablekeyString="tableId";
		List<Map<String,Object>> eventList=(List)map.get("eventid");
		for (Map<String, Object> tempMap : eventList) {
			RetVo vo = checkModel(tempMap,MODELETYPE_SOURCE_DELETE);
			if(vo.getState()== RetVo.retstate.ERROR){
				if(vo.getMsg()!=null){
					throw new Exception(vo.getMsg());
				}
				continue;
			}
			List<Map<String, Object>> filedList = (List<Map<String, Object>>) vo.getObj();
			String tableIdString = (String) tempMap.get(tablekeyString);
			CoreTables coreTables = coreTablesService.getEntity(tableIdString);
			String tableName= coreTables.getMX_BIANH();
			SqlBuilder.BEGIN();
			SqlBuilder.DELETE_FROM(tableName);
			List<String> sqlList = new ArrayList<>();
			Map<String,Object> fixedMap = new HashMap<>(16);
			StringBuilder sqlString = new StringBuilder();
			for (Map<String, Object> filedMap : filedList) {
				String fieldName ="fieldName";
				if(!filedMap.containsKey(fieldName)){
					continue;
				}
				if(filedMap.get("fieldVal")==null){
					continue;
				}
				// Unlike insert and update, a blank value here binds an empty string rather than
				// null.
				Object value =StringUtils.isBlank((CharSequence)filedMap.get("fieldVal"))?"":filedMap.get("fieldVal");
				
				String fieldScirptType="script";
				String fieldParamType="param";
				sqlString.append(filedMap.get(fieldName)+" = ");
				if(fieldScirptType.equals(filedMap.get("fieldType").toString()) || fieldParamType.equals(filedMap.get("fieldType").toString())){
					sqlString.append(":" +value+ " and ");
					sqlList.add(value.toString());
				}else{
					sqlString.append(":" +filedMap.get(fieldName) + " and ");
					fixedMap.put(filedMap.get(fieldName).toString(), value);
				}
			}
			
			String newsqlString = StringUtils.removeEnd(sqlString.toString(), " and ");
			List<Map<String,Object>> dataList=(List)map.get("data");
			// An empty "data" list returns at once, so this event and every later event run no
			// delete.
			if(dataList.size()==0){
				return;
			}
			Map[] valuemap = new Map[dataList.size()];
			int index=0;
			Map<String,Object> variables = new HashMap<String,Object>(1);
			variables.put("cxt", new ScriptContext());
			// Each data row becomes one parameter map, starting from a copy of the fixed values.
			// Its proof formulas are checked against that row. Texts containing "cxt." are
			// evaluated as Groovy, and any other text binds the row value named inside "${...}",
			// or null when the row lacks it.
			for (Map<String, Object> temp : dataList) {
				checkFormula(tempMap,temp);
				Map<String,Object> dataMap = new HashMap<>(fixedMap);
				for (String tempString : sqlList) {
					String scirptkey="cxt.";
					if(tempString.contains(scirptkey)){
						RetVo sqlVo = Context.getInstance().scriptEngineService.evalGroovyScript(tempString, variables);
						dataMap.put(tempString, sqlVo.getObj());
					}else{
						String regString="(?<=\\$\\{).+(?=\\})";
						Pattern r = Pattern.compile(regString);
						Matcher m = r.matcher(tempString);
						String sqlvalueString="";
						if(m.find()){
							sqlvalueString = m.group();
						}
						dataMap.put(tempString, temp.get(sqlvalueString));
					}
					
				}
				valuemap[index]=dataMap;
				index++;
			}
			SqlBuilder.WHERE(newsqlString);
			// The batch runs the same statement once per row map, in the order of "data".
			jdbcTemplate.batchUpdate(SqlBuilder.SQL(), valuemap);
		}
	}
	
	
	/**
	 * Each proof entry with a non-empty configFormula is a Groovy expression evaluated with "cxt"
	 * plus a copy of params. A true result means the data failed, and the method throws with
	 * configFormulaVal as the message, or a default message when that is absent.
	 */
	private void checkFormula(Map<String,Object> updateMap,Map<String, Object> params) throws Exception {
		Map<String,Object> variables = new HashMap<String,Object>(1);
		variables.put("cxt", new ScriptContext());
		variables.putAll(params);
		/** 数据校验 **/
		List<Map<String,Object>> checkList = (List) updateMap.get("proofArry");
		if(checkList!=null && checkList.size()>0){
			String checkKey = "configFormula";
			for (Map<String, Object> tempMap : checkList) {
				if(!tempMap.containsKey(checkKey)){
					continue;
				}
				Object checkoObject =tempMap.get(checkKey);
				if(com.ralmedex.z1.core.util.StringUtils.isEmpty(checkoObject)){
					continue;
				}
				RetVo vo = Context.getInstance().scriptEngineService.evalGroovyScript(checkoObject.toString(), variables);
				if((Boolean) vo.getObj()){
					throw new Exception(tempMap.get("configFormulaVal")==null?"数据校验出错":tempMap.get("configFormulaVal").toString());
				}
			}
		}
	}

	/**
	 * A supplied "datasource" value is returned as-is and no query runs. Otherwise a RetVo from
	 * getDataSource signals an error. The fastjson round trip turns the mapper's result into plain
	 * maps and lists for the response.
	 */
	@Override
	public RetPageVo findList(Map<String, Object> params) throws Exception {
		String dateSourceName="datasource";
		if(params.containsKey(dateSourceName)){
			return RetPageVo.getNewInstance(retstate.OK,null,params.get(dateSourceName));
		}
		Object ret=getDataSource(params,0);
		if(ret instanceof RetVo){
			return RetPageVo.getNewInstance(retstate.ERROR,((RetVo) ret).getMsg(),null);
		}
		FastJsonSerializeImp fastJsonSerializeImp = new FastJsonSerializeImp();
		//总数取自分页查询结果，转换后的列表不再带总数
		RetPageVo page = RetPageVo.getNewInstance(retstate.OK,"OK",ret);
		page.setObj(fastJsonSerializeImp.deserialize((String)fastJsonSerializeImp.serialize(ret), Object.class));
		return page;
	}
	
	
	
	/**
	 * Returns a RetVo when "sql" is missing or blank, otherwise the mapper's list. type 0 uses
	 * selectList, 1 uses selectObjList, and any other type returns null. "sql" is removed first
	 * and put back in rewritten form. The defaults in paramItemArry fill only keys the request
	 * lacks, so request values take precedence.
	 */
	private Object getDataSource(Map<String, Object> params,Integer type) throws Exception{
		String keyId ="sql";
		if(!params.containsKey(keyId)){
			return RetVo.getNewInstance(retstate.ERROR, "未找到请求数据源的参数sql！", null);
		}
		String sql = (String) params.get(keyId);
		if(StringUtils.isBlank(sql)){
			return RetVo.getNewInstance(retstate.ERROR, "请求数据源的参数sql为空，请检查参数！", null);
		}
		params.remove(keyId);
		//网格加载参数
		List<Map<String, Object>> defaultMapList=null;
		String defaultKey = "paramItemArry";
		if(params.containsKey(defaultKey)){
		    defaultMapList = (List) params.get("paramItemArry");
		    for (Map<String, Object> temp : defaultMapList) {
		        String key = temp.get("field").toString();
		        if(!params.containsKey(key)){
		            params.put(temp.get("field").toString(), temp.get("val"));
		        }
		    }
		    params.remove(defaultKey);
		}
		String scriptName="$";
		if(sql.contains(scriptName)){
			sql = sql.replaceAll("\n", "  ");
			sql = sql.replaceAll("\r", "  ");
			// "cxt" sits in params only while bindSqlValues runs its formulas, so it never reaches
			// the mapper. params serves as both the script variables and the store for bound
			// values.
			params.put("cxt", new ScriptContext());
			sql = bindSqlValues(sql, params, params, "#{%s}");
			params.remove("cxt");
		}
		
		if(StringUtils.isBlank(sql)){
			 throw new Exception("配置的数据源的sql语句为空，请重新配置！");
		}
		/** 模糊查询 **/
		String likesql = getLikeSql(params, sql);
		if(StringUtils.isNotBlank(likesql)){
			String whereKey="where";
			int whereIndex = StringUtils.indexOfIgnoreCase(sql, whereKey);
			//条件止于 order by、group by、limit 之前
			Matcher tail = Pattern.compile("\\s(order\\s+by|group\\s+by|limit)\\s", Pattern.CASE_INSENSITIVE).matcher(sql);
			// The condition ends at the first " order by", " group by" or " limit" after the where
			// keyword, or after position 0 when there is no where. Only a keyword surrounded by
			// whitespace counts, and without one the condition runs to the end of the statement.
			int whereEnd = tail.find(Math.max(whereIndex, 0)) ? tail.start() : sql.length();
			if(whereIndex<0){
				// Example: "select * from t order by b" becomes "select * from t where 1=1 AND
				// (...) order by b".
				sql = sql.substring(0, whereEnd)+" where 1=1 " + likesql + sql.substring(whereEnd);
			}else{
				StringBuilder sqlbBuilder = new StringBuilder(sql);
				// The closing parenthesis goes in first because it lies after whereIndex, so
				// inserting it leaves whereIndex + 5 (just past "where") still correct. Example:
				// "where a=1 order by b" becomes "where  1=1 AND (...) and ( a=1 ) order by b".
				sqlbBuilder.insert(whereEnd," ) ");
				sqlbBuilder.insert(whereIndex+5,"  1=1 " +likesql +" and ( ");
				sql=sqlbBuilder.toString();
			}
		}
		params.put("sql", sql);
		List<Object> ret=null;
		if(0==type){
			ret = dynanicActionMapper.selectList(params);
		}else if(1==type){
			ret= dynanicActionMapper.selectObjList(params);
		}
		return ret;
	}
	
	/**
	 * Returns an empty string unless searchValue and matchColumn are both non-blank. The SQL is
	 * parsed after each "#{...}" is replaced by "?" so that JSqlParser accepts it. The tables
	 * found are joined, upper-cased, and used to load the allowed model column codes.
	 */
	private String getLikeSql(Map<String, Object> params, String sql) throws Exception {
		StringBuilder str = new StringBuilder();
		String searchValueName = "searchValue";
		String matchColumnName = "matchColumn";
		if(params.containsKey(searchValueName) && params.containsKey(matchColumnName)){
			String matchColumns = (String) params.get(matchColumnName);
			String searchValue = (String) params.get(searchValueName);
			if(StringUtils.isNotBlank(matchColumns) && StringUtils.isNotBlank(searchValue)){
				//匹配列须为数据源所查表的模型字段，搜索值作为绑定参数
				Statement statement = CCJSqlParserUtil.parse(sql.replaceAll("#\\{[^}]*\\}", "?"));
				String tablesName = String.join(",", new TablesNamesFinder().getTableList(statement));
				Set<String> columns = new HashSet<>();
				for (CoreTablesColumn column : coreTablesColumnService.findColumnByTabsname(tablesName.toUpperCase())) {
					columns.add(column.getMXZD_BIANH().toUpperCase());
				}
				String[] matchColumnList = matchColumns.split(",");
				str.append("AND ( ");
				for (String matchColumn : matchColumnList) {
					matchColumn = matchColumn.trim();
					// A column must be a bare identifier or alias.identifier, and its part after
					// the last dot must be a model column, otherwise the whole query throws.
					// Example: "name, t.code" yields "AND (  name like concat('%', #{searchValue},
					// '%') or t.code like ... ) ".
					if(!matchColumn.matches("(\\w+\\.)?\\w+") || !columns.contains(StringUtils.substringAfterLast("."+matchColumn, ".").toUpperCase())){
						throw new Exception("匹配列【"+matchColumn+"】不是数据源表的字段！");
					}
					str.append(" "+matchColumn+" like concat('%', #{"+searchValueName+"}, '%') or");
				}
				// Removes the final "or" left by the loop.
				str.delete(str.length()-2,str.length());
				str.append(" ) ");
			}
		}
		return str.toString();
	}
	
	/**
	 * SQL 中的 ${参数名}、'${参数名}' 换成绑定参数，字符串中的如 '%${参数名}%' 换成 concat('%', 绑定参数, '%')；
	 * ${公式} 以 variables 单独运算，结果也作为绑定参数。绑定的值放入 params，holder 为占位符格式，如 #{%s}、:%s
	 */
	public static String bindSqlValues(String sql, Map<String, Object> variables, Map<String, Object> params, String holder) throws Exception {
		// The three alternatives are a quoted "'${x}'", a bare "${x}", and any other quoted
		// literal, which may contain '' or backslash escapes. Matching whole literals keeps
		// "${...}" inside a longer literal from being taken as a bare match.
		Matcher m = Pattern.compile("'\\$\\{([^}]+)\\}'|\\$\\{([^}]+)\\}|'(?:[^'\\\\]|''|\\\\.)*'").matcher(sql);
		StringBuffer ret = new StringBuffer();
		while (m.find()) {
			String name = m.group(1) != null ? m.group(1).trim() : m.group(2) != null ? m.group(2).trim() : null;
			String text = m.group();
			if (name == null) {
				if (Pattern.compile("\\$\\{[^}]+\\}").matcher(text).find()) {
					// A literal that contains "${...}" is split and bound recursively. Example:
					// "'%${kw}%'" becomes "'%', ${kw}, '%'", then "'%', #{kw}, '%'", and finally
					// "concat('%', #{kw}, '%')".
					text = "concat(" + bindSqlValues(text.replaceAll("\\$\\{([^}]+)\\}", "', \\${$1}, '"), variables, params, holder) + ")";
				}
			} else {
				// A name that is not a single word is a Groovy expression. Its result is bound
				// under SQLVALUE plus the current size of params. Example: with 3 entries the name
				// is SQLVALUE3, and the put raises the size so the next result gets SQLVALUE4.
				if (!name.matches("\\w+")) {
					RetVo vo = Context.getInstance().scriptEngineService.evalGroovyScript(name, variables);
					if (vo.getState() == retstate.ERROR) {
						throw new Exception(vo.getMsg());
					}
					name = "SQLVALUE" + params.size();
					params.put(name, vo.getObj());
				}
				text = String.format(holder, name);
			}
			// quoteReplacement keeps "$" and backslashes in the new text from being read as group
			// references.
			m.appendReplacement(ret, Matcher.quoteReplacement(text));
		}
		m.appendTail(ret);
		return ret.toString();
	}

	/**
	 * Runs the common checks, then one update per "edit" event.
	 */
	@Override
	public RetVo modify(Map<String, Object> map) throws Exception {
		RetVo vo = normalcheck(map);
		if (vo.getState() == RetVo.retstate.ERROR) {
			return vo;
		}
		buildAndExecUpdateSql(map);
		return RetVo.getNewInstance(retstate.OK, null, null);
	}

	/**
	 * Builds " update T set a=#{a},ID=#{ID} where ID=#{ID}". The primary key column's placeholder,
	 * minus its comma, replaces tablezhuj. When the key column is never set, tablezhuj still
	 * equals the column name after the loop, and the method throws. The first SYS_PID field
	 * completes the request's workflow process once per call, provided SYS_PID is in the request.
	 */
	private void buildAndExecUpdateSql(Map<String, Object> params) throws Exception {
		List<Map<String,Object>> eventList =(List)params.get("eventid");
		Map<String,Object> variables = new HashMap<String,Object>(1);
		variables.put("cxt", new ScriptContext());
		Boolean hasWorkFlow=false;
		for (Map<String, Object> tempMap : eventList) {
			RetVo retVo = checkModel(tempMap,MODELETYPE_SOURCE_UPDATE);
			if(retVo.getState()== RetVo.retstate.ERROR){
				if(retVo.getMsg()!=null){
					throw new Exception(retVo.getMsg());
				}
				continue;
			}
			checkFormula(tempMap,params);
			String tablekeyString="tableId";
			String tableIdString = (String) tempMap.get(tablekeyString);
			CoreTables coreTables = coreTablesService.getEntity(tableIdString);
			String tableName= coreTables.getMX_BIANH();
			String tablezhuj=coreTables.getMX_ZHUJZD();
			Map<String,String> columnsMap = getTableColumns(tableIdString);
			List<Map<String,Object>> filedList = (List)retVo.getObj();
			StringBuilder sqlString = new StringBuilder();
			sqlString.append(" update "+tableName +" set ");
			String workflowKey = "SYS_PID";
			for (Map<String, Object> filedMap : filedList) {
				String fieldNameKey = "fieldName";
				if(!filedMap.containsKey(fieldNameKey)){
					continue;
				}
				if(workflowKey.equals(filedMap.get(fieldNameKey).toString()) && !hasWorkFlow){
					if(params.containsKey(workflowKey)){
						completeProcess(params.get(workflowKey).toString(),params);
						hasWorkFlow=true;
					}
				}
				if(filedMap.get("fieldVal")==null){
					continue;
				}
				String fieldType ="string";
				String fieldName = (String) filedMap.get(fieldNameKey);
				if(filedMap.containsKey("fieldType")){
					fieldType = filedMap.get("fieldType").toString();
				}
				Object value =StringUtils.isBlank((CharSequence)filedMap.get("fieldVal"))?null:filedMap.get("fieldVal");
				value=getvalue(fieldType, params, columnsMap, value, fieldName, variables);
				sqlString.append(fieldName+"="+value);
				if(fieldName.equalsIgnoreCase(tablezhuj)){
					String tempvalue =value.toString();
					// A param-type key with an empty value produces the literal "null,", which
					// counts as a missing key.
					if(tempvalue==null || "null,".equals(tempvalue)){
						throw new Exception("缺少更新的主键值！");
					}
					tablezhuj=tempvalue.substring(0,tempvalue.length()-1);
				}
			}
			if(tablezhuj.equals(coreTables.getMX_ZHUJZD())){
				throw new Exception("缺少更新的主键值！");
			}
			// Drops the trailing comma of the last assignment before the where clause is appended.
			sqlString.deleteCharAt(sqlString.length() - 1);
			String sqlValue =sqlString.toString();
			sqlValue =sqlValue + " where "+coreTables.getMX_ZHUJZD()+"="+tablezhuj;
			params.put("sql", sqlValue);
			dynanicActionMapper.update(params);
		}
	}
	
	
	private void completeProcess(String pid, Map<String,Object> params) throws Exception{
		workFlowServiceImpl.completeProcess(pid, params, false, false, false);
	}
	
	/**
	 * A blank checkId does nothing. Each comma-separated id loads a check event and runs its
	 * script with "cxt" plus the request values. A script error adds its message, a non-null
	 * result adds that text as a message, and null means the check passed.
	 */
	private void checkData(String checkId,Map<String, Object> map,List<String> errorList) throws Exception {
		if(StringUtils.isBlank(checkId)){
			return ;
		}
		Map<String,Object> variables = new HashMap<String,Object>(16);
		variables.put("cxt", new ScriptContext());
		variables.putAll(map);
		String[] checkIdList =checkId.split(",");
		for (String tempCheckid : checkIdList) {
			CoreModelEvent coreModelEvent = coreModelEventService.getEntity(tempCheckid);
			RetVo vo = Context.getInstance().scriptEngineService.evalGroovyScript(coreModelEvent.getMODELE_VALUE(), variables);
			if(vo.getState()== RetVo.retstate.ERROR){
				errorList.add(vo.getMsg());
			}else if(vo.getObj()!=null){
				errorList.add((String) vo.getObj());
			}
		}
	}

	/**
	 * String.replace swaps every occurrence of each init-formula event's RWID in the model JSON
	 * for that event's evaluated formula text.
	 */
	@Override
	public String getJsonByModelId(String modelId) throws Exception {
		String json = coreModelDesignService.findValueByid(modelId);
		Map<String,Object> params = new HashMap<>(1);
		params.put("MODELE_MODELDID", modelId);
		List<CoreModelEvent> coreModelEventList=coreModelEventService.findList(params);
		for (CoreModelEvent temp : coreModelEventList) {
			String value = temp.getMODELE_VALUE();
			if(MODELETYPE_INITFORMULA.equals(temp.getMODELE_TYPE())){
				value =parseJson(value);
				json=json.replace(temp.getRWID(), value==null?"":value);
			}
		}
		return json;
	}

	/**
	 * An absent or blank formulaText, or a null script result, yields an empty string. The formula
	 * sees only "cxt", not any request values.
	 */
	private  String parseJson(String value) throws Exception {
		Map<String, Object> map = JSON.parseObject(value);
		String conditionName = "formulaText";
		if(!map.containsKey(conditionName)){
			return "";
		}
		Map<String,Object> variables = new HashMap<String,Object>(1);
		variables.put("cxt", new ScriptContext());
		String conditionValue =(String) map.get(conditionName);
		String returnvalue="";
		if(StringUtils.isNotBlank(conditionValue)){
			RetVo vo = Context.getInstance().scriptEngineService.evalGroovyScript(conditionValue,variables);
			returnvalue=vo.getObj()==null?"":vo.getObj().toString();
		}
		return returnvalue;
	}
	 
	/**
	 * Unlike normalcheck, "eventid" here is a single id string. The script runs with "cxt" plus
	 * the request values. A script error is returned as-is, and otherwise the script's result is
	 * the returned object.
	 */
	@Override
	public RetVo check(Map<String, Object> params) throws Exception {
		String keyName = "eventid";
		String eventid;
		if(!params.containsKey(keyName)){
			return RetVo.getNewInstance(retstate.ERROR,"缺少校验事件ID",null);
		}
		eventid =(String)params.get(keyName);
		CoreModelEvent coreModelEvent =coreModelEventService.getEntity(eventid);
		if(coreModelEvent==null){
			return RetVo.getNewInstance(retstate.ERROR,"未找到校验的事件，请检查校验事件的ID是否正确",null);
		}
		Map<String,Object> variables = new HashMap<String,Object>(16);
		variables.put("cxt", new ScriptContext());
		variables.putAll(params);
		RetVo vo = Context.getInstance().scriptEngineService.evalGroovyScript(coreModelEvent.getMODELE_VALUE(), variables);
		if(vo.getState()== RetVo.retstate.ERROR){
			return vo;
		}
		return RetVo.getNewInstance(retstate.OK, null, vo.getObj());
	}
	
	/**
	 * Same query path as findList but through selectObjList. A RetVo from getDataSource is
	 * returned directly as the error.
	 */
	@Override
	public RetVo executeSeriesDataScript(Map<String, Object> params)
			throws Exception {
		Object object =getDataSource(params,1);
		if(object instanceof RetVo){
			return (RetVo) object;
		}
		return RetVo.getNewInstance(retstate.OK,"",object);
	}

	@Override
	public RetVo findSqlValue(Map<String, Object> params) throws Exception {
		String scriptName="cxt.";
		String sqlKey="sql";
		if(!params.containsKey(sqlKey)){
			return RetVo.getNewInstance(retstate.ERROR,"未找到执行的sql语句参数",null);
		}
		String sql = (String) params.get("sql");
		if(StringUtils.isBlank(sql)){
			return RetVo.getNewInstance(retstate.ERROR,"未找到执行的sql语句",null);
		}
		// Binding runs only when the SQL contains "cxt.". The variables are a copy of the request,
		// while bound values and the rewritten SQL go into params itself, which then goes to the
		// mapper.
		if(sql.contains(scriptName)){
			Map<String,Object> variables = new HashMap<String,Object>(1);
			variables.put("cxt", new ScriptContext());
			variables.putAll(params);
			params.put(sqlKey, bindSqlValues(sql, variables, params, "#{%s}"));
		}
		return RetVo.getNewInstance(retstate.OK, null, dynanicActionMapper.selectList(params));
	}

	/**
	 * An error RetVo from getDataSource also fails the instanceof check, so it reports the
	 * non-array message. Each row's keys are lower-cased, so "NAME" or "Value" also qualify, and
	 * the first row lacking name or value fails the whole result.
	 */
	@Override
	public RetVo findseriePieData(Map<String, Object> params) throws Exception {
		Object object =getDataSource(params,0);
		if(!(object instanceof List)){
			return RetVo.getNewInstance(retstate.ERROR,"查询数据不符合饼图规范，不是数组类型",null);
		}
		List<Map<String,Object>> dataList = (List<Map<String, Object>>) object;
		List<Map<String,Object>> newdataList = new ArrayList<>();
		for (Map<String, Object> tempMap : dataList) {
			String nameKey ="name";
			String nameValue ="value";
			Set<String> keyset =tempMap.keySet();
			Map<String, Object> map = new HashMap<String, Object>(16); 
			for (String key : keyset) {
				map.put(key.toLowerCase(), tempMap.get(key));
			}
			if(!map.containsKey(nameKey) || !map.containsKey(nameValue)){
				return RetVo.getNewInstance(retstate.ERROR,"查询数据未包含关键字name或者value",null);
			}
			newdataList.add(map);
		}
		return RetVo.getNewInstance(retstate.OK,"",newdataList);
	}



}
