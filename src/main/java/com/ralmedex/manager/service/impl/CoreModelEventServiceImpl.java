/*
 * Manages model events and checks their configuration. Removal accepts comma-joined ids, and list
 * inserts and updates stamp the current user, falling back to "ADMIN", along with the time.
 * findSqlC runs a caller-supplied SQL query with the remaining request map as named parameters,
 * reads the result columns and labels each one from the table-model column names. checkDataSet
 * validates each event's target table and field list against the table model, collecting every
 * problem into one message.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.dynanicaction.impl.DynanicActionServiceImpl;
import com.ralmedex.manager.entity.CoreModelEvent;
import com.ralmedex.manager.entity.CoreTablesColumn;
import com.ralmedex.manager.service.CoreModelEventService;
import com.ralmedex.manager.service.CoreTablesColumnService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.script.ScriptContext;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.util.TablesNamesFinder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * <p>Title: CoreModelEventServiceImpl	</p> 
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreModelEventServiceImpl extends BaseServiceImpl<CoreModelEvent> implements CoreModelEventService {
	
	@Autowired
	CoreTablesColumnService coreTablesColumnService;
	

	@Override
	public void removeById(CoreModelEvent entity) throws Exception {
		// RWID may hold several ids joined by commas: "a,b" deletes a and then b. removeByList
		// sends each entity through here.
		String rwids = entity.getRWID();
		String[] rwidss = rwids.split(",");
		for (String	rwid : rwidss) {
			super.removeById(rwid);
		}
	}

	@Override
	public CoreModelEvent addEntity(CoreModelEvent entity) throws Exception {
		if(StringUtils.isBlank(entity.getRWID())) {
			entity.setRWID(UtilServiceImpl.getUUID());
		}
		super.addEntity(entity);
		return entity;
	}
	@Override
	public int modify(CoreModelEvent entity) throws Exception {
		return super.modify(entity);
	}
	@Override
	public void removeByList(ArrayList<CoreModelEvent> coreModelEventList) throws Exception {
			for (CoreModelEvent entity : coreModelEventList) {
				this.removeById(entity);
			}
	}

	@Override
	public RetVo findSqlC(Map<String, Object> map) throws Exception {
		// The sql entry is required and is removed afterwards, so the rest of the map serves as
		// the named parameters.
		String keyId="sql";
		if(!map.containsKey(keyId)){
			return RetVo.getNewInstance(RetVo.retstate.ERROR, "未找到请求数据源的参数sql！", null);
		}
		String sql = (String) map.get(keyId);
		if(StringUtils.isBlank(sql)){
			return RetVo.getNewInstance(RetVo.retstate.ERROR, "请求数据源的参数sql为空，请检查参数！", null);
		}
		map.remove(keyId);
		List<Map<String, Object>> defaultMapList=null;
		String defaultKey="paramItemArry";
		// Each paramItemArry entry supplies a default value only for a key the caller did not
		// pass. Given {id:5} and items [{field:id,val:1},{field:type,val:2}], id stays 5 and type
		// becomes 2. The paramItemArry entry itself stays in the map.
		if(map.containsKey(defaultKey)){
			defaultMapList=(List<Map<String, Object>>)map.get("paramItemArry");
			for(Map<String, Object> temp:defaultMapList){
				String key=temp.get("field").toString();
				if(!map.containsKey(key)){
					map.put(temp.get("field").toString(),temp.get("val"));
				}
			}
		}

		String scriptName="$";
		//表达式运算
		if(sql.contains(scriptName)){
			sql=sql.replaceAll("\n","  ");
			sql=sql.replaceAll("\r","  ");
			ScriptContext scriptContext=new ScriptContext();
			map.put("cxt",scriptContext);
			sql=DynanicActionServiceImpl.bindSqlValues(sql,map,map,":%s");
		}

		NamedParameterJdbcTemplate jdbcTemplate = Context.getInstance().getBean(NamedParameterJdbcTemplate.class);
		// The query is executed only to read its result metadata; the rows themselves are not
		// used.
		SqlRowSetMetaData metaData = jdbcTemplate.queryForRowSet(sql,map).getMetaData();
		//获取表名
		Statement statement = CCJSqlParserUtil.parse(sql);
		// The cast assumes a SELECT statement; any other statement type throws ClassCastException
		// here.
		Select selectStatement = (Select) statement;
		TablesNamesFinder tablesNamesFinder = new TablesNamesFinder();
		List<String> tableList = tablesNamesFinder.getTableList(selectStatement);
		String tablesName="";
		if(tableList!=null){
			// All referenced table names are joined with commas and uppercased for the column
			// lookup. Column codes are uppercased as keys, so the matching below ignores case.
			tablesName = String.join(",", tableList);
		}
		Map<String,String> defaltcolumn=new HashMap<>(16);
		if(StringUtils.isNotBlank(tablesName)){
			List<CoreTablesColumn> datalList=coreTablesColumnService.findColumnByTabsname(tablesName.toUpperCase());
			for(CoreTablesColumn temp:datalList){
				defaltcolumn.put(temp.getMXZD_BIANH().toUpperCase(),(String)temp.getMXZD_MINGC());
			}
		}

		//获取字段
		List<String> columns = new ArrayList<>();
		int count = metaData.getColumnCount();
		// JDBC column indexes start at 1, and getColumnLabel returns the alias when one is given.
		for (int i = 1; i <= count; i++) {
			columns.add(metaData.getColumnLabel(i));
		}
		List<Map<String, Object>> returnList=new ArrayList<>();
		// field keeps the label exactly as the query returned it. fieldName is the table-model
		// name when the uppercased label matches a model column; otherwise it is the uppercased
		// label, so "name" with no match shows as "NAME".
		for(String column:columns){
			Map<String,Object> temp=new HashMap<>(2);
			temp.put("field",column);
			column=column.toUpperCase();
			if(defaltcolumn.containsKey(column)) {
				temp.put("fieldName",defaltcolumn.get(column));
			}else{
				temp.put("fieldName",column);
			}
			returnList.add(temp);
		}
		return RetVo.getNewInstance(RetVo.retstate.OK, null, returnList);
	}

	@Override
	public RetVo querySqlValue(String sql) throws Exception {

		return null;
	}

	@Override
	public List<String> addEntityList(List<CoreModelEvent> coreModelEvent) throws Exception {
		List<String> returnList=new ArrayList<>();
		// With no current user, the audit fields are stamped "ADMIN".
		UserVo vo=Context.getInstance().securityService.getCurrentUser();
		String userid;
		if(vo==null){
			userid="ADMIN";
		}else {
			userid=vo.getId();
		}
		// Each event is stamped and then inserted through addEntity, which fills any blank RWID.
		// The ids are returned in input order.
		for(CoreModelEvent entity:coreModelEvent){
			entity.setSYS_CREATOR(userid);
			entity.setSYS_CREATETIME(new Date());
			addEntity(entity);
			returnList.add(entity.getRWID());
		}
		return returnList;
	}

	@Override
	public void modifyList(List<CoreModelEvent> coreModelEventList) throws Exception {
		UserVo vo=Context.getInstance().securityService.getCurrentUser();
		String userid;
		if(vo==null){
			userid="ADMIN";
		}else {
			userid=vo.getId();
		}
		for(CoreModelEvent entity:coreModelEventList){
			entity.setSYS_MODIFYBY(userid);
			entity.setSYS_MODIFYTIME(new Date());
			modify(entity);
		}
	}

	@Override
	public RetVo checkDataSet(Map<String, Object> params) throws Exception {
		// eventid holds the list of event maps to check. A missing or empty list passes straight
		// away.
		List<Map<String,Object>> eventList=(List<Map<String,Object>>)params.get("eventid");
		if(eventList==null || eventList.size()==0){
			return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
		}
		List<String> errorList=new ArrayList<>();
		for(Map<String,Object> tempMap: eventList){
			String tablekeyString="tableId";
			String eventKey="submitType";
			String eventType=(String)tempMap.get(eventKey);
			String eventName="【"+tempMap.get("MODELE_NAME")+"】";
			// An event without tableId is reported as an error. An event with no fieldArry is
			// skipped without the required-field check.
			if(!tempMap.containsKey(tablekeyString)){
				errorList.add(eventName+"缺少更新表!");
				continue;
			}
			List<Map<String,Object>> filedList=(List<Map<String,Object>>)tempMap.get("fieldArry");
			if(filedList==null || filedList.size()==0){
				continue;
			}
			String tableIdString=(String)tempMap.get(tablekeyString);
			//获取表中字段，如果为新增的话验证必填字段
			Map<String,Short> mustcolumnMap=new HashMap<>(16);
			// getTableColumns returns column code to type and fills mustcolumnMap with the
			// non-nullable columns. Each configured field is then removed from mustcolumnMap, so
			// whatever remains is a required column the event leaves out.
			Map<String,String> columnMap=getTableColumns(tableIdString,mustcolumnMap);
			Map<String,String> dupMap=new HashMap<>(16);
			for(Map<String,Object> fieldMap:filedList){
				String fieldKey="fieldName";
				if(!fieldMap.containsKey(fieldKey) || StringUtils.isBlank((CharSequence)fieldMap.get(fieldKey))){
					errorList.add(eventName+"缺少更新字段或更新字段为空!");
					continue;
				}else{
					String field=(String)fieldMap.get(fieldKey);
					// A repeated field is reported once for each repeat and skips the later
					// checks. Field names are compared case-sensitively here, unlike in findSqlC.
					if(dupMap.containsKey(field)){
						errorList.add(eventName+"字段【"+field+"】重复!");
						continue;
					}
					dupMap.put(field,field);
					if(mustcolumnMap.containsKey(field)){
						mustcolumnMap.remove(field);
					}
					if(!columnMap.containsKey(field)){
						errorList.add(eventName+"字段【"+field+"】未在表模型中找到，请重新配置!");
					}
				}
			}
			// Missing required columns are reported only for events whose submitType is "add".
			if(!mustcolumnMap.isEmpty() && "add".equals(eventType)){
				for(String key: mustcolumnMap.keySet()){
					errorList.add(eventName+"缺少必填字段【"+key+"】，请重新配置");
				}
			}

		}
		if(errorList.size()==0){
			return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
		}else{
			// All collected errors are joined with "<br>" into one ERROR message.
			return RetVo.getNewInstance(RetVo.retstate.ERROR,String.join("<br>",errorList), null);
		}
	}

	private Map<String, String> getTableColumns(String tableIdString, Map<String, Short> mustcolumnMap) throws Exception {
		List<CoreTablesColumn> dataList=coreTablesColumnService.findColumnsByTableId(tableIdString);
		Map<String, String> returnMap=new HashMap<>(16);
		for(CoreTablesColumn coreTablesColumn:dataList){
			returnMap.put(coreTablesColumn.getMXZD_BIANH(),coreTablesColumn.getMXZD_ZIDLX());
			// A column counts as required when MXZD_YUNXWK equals 0; its code becomes a key in the
			// caller's mustcolumnMap.
			if(coreTablesColumn.getMXZD_YUNXWK()==0){
				mustcolumnMap.put(coreTablesColumn.getMXZD_BIANH(),coreTablesColumn.getMXZD_YUNXWK());
			}
		}
		return returnMap;
	}
}
