/*
 * Exposes JSON endpoints for the column definitions of table models. Each endpoint pulls its
 * inputs from the request body or query parameters, delegates to CoreTablesColumnService, and
 * wraps the result in an OK RetVo or RetPageVo. Service exceptions are not caught here and
 * propagate to the caller. Lookups are keyed by the MXZD_TABLEID and RWID parameters.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.base.BaseManagerController;
import com.ralmedex.manager.entity.CoreTablesColumn;
import com.ralmedex.manager.service.CoreTablesColumnService;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;

import java.util.Arrays;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manager/coretablescolumn")
public class CoreTablesColumnController extends BaseManagerController {

	@Autowired
	CoreTablesColumnService coreTablesColumnService;

	@ResponseBody
	@RequestMapping(value = "modify", method = RequestMethod.POST)
	public RetVo update(@RequestBody CoreTablesColumn table) throws Exception {
		// Returns an OK result with no data; any validation is left to the service.
		coreTablesColumnService.modify(table);
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
	}

	@ResponseBody
	@RequestMapping(value = "add", method = RequestMethod.PUT)
	public RetVo add(@RequestBody CoreTablesColumn table) throws Exception {
		// Whatever addEntity returns is handed back to the client as the data.
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreTablesColumnService.addEntity(table));
	}

	@ResponseBody
	@RequestMapping(value = "remove", method = RequestMethod.DELETE)
	public RetVo delete(@RequestBody Map<String, Object> params) throws Exception {
		// id holds comma-separated ids: "a,b,c" gives three ids, "a,b," gives two because split
		// drops trailing empty strings, and "a,,b" keeps an empty middle id; a missing id throws
		// NullPointerException.
		String[] ids = ((String)params.get("id")).split(",") ;
		coreTablesColumnService.removeByIds(Arrays.asList(ids));
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
	}

	@ResponseBody
	@RequestMapping(value = "query", method = RequestMethod.GET)
	public RetPageVo query(@RequestParam Map<String, Object> params) throws Exception  {
		// The whole parameter map goes to findList, so paging and filter keys are interpreted by
		// the service.
		return RetPageVo.getNewInstance(RetVo.retstate.OK, null, coreTablesColumnService.findList(params));
	}

	@ResponseBody
	@RequestMapping(value = "querycolumnkeyvalueslist", method = RequestMethod.GET)
	public RetPageVo querycolumnkeyvalueslist(@RequestParam Map<String, Object> params) throws Exception  {
		// Only MXZD_TABLEID is read; every other parameter is ignored.
		return RetPageVo.getNewInstance(RetVo.retstate.OK, null, coreTablesColumnService.findColumnKeyValuesByTabId((String)params.get("MXZD_TABLEID")));
	}

	@ResponseBody
	@RequestMapping(value = "findcolumnkeyvaluesfilterpklist", method = RequestMethod.GET)
	public RetPageVo selectFieldFilterPkList(@RequestParam Map<String, Object> params) throws  Exception {
		// Same key as the previous endpoint, but the service variant that filters by primary key.
		return RetPageVo.getNewInstance(RetVo.retstate.OK, null, coreTablesColumnService.findColumnKeyValuesFilterPkByTabId((String)params.get("MXZD_TABLEID")));
	}

	@RequestMapping(value = "queryfielddatatypeList", method = RequestMethod.GET)
	@ResponseBody
	public RetVo selectFieldDataTypeList(@RequestParam Map<String, String> params) throws  Exception {
		String zdId = params.get("RWID");
		String bFilterPK = params.get("bFilterPK");
		boolean bFlag = false;
		// Only the exact string "1" turns the primary-key filter on; "true", "0" or an absent
		// parameter all leave it off.
		if (null != bFilterPK && "1".equals(bFilterPK)) {
			bFlag = true;
		}
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreTablesColumnService.findColumnDataType(zdId, bFlag));

	}

	@ResponseBody
	@RequestMapping(value = "querycolumnnameexists", method = RequestMethod.POST)
	public RetVo queryColumnNameExists(@RequestBody Map<String, String> params) throws Exception {
		// Missing keys arrive as null and are passed to the service unchanged.
		String rwid = params.get("RWID");
    	String tableId = params.get("MXZD_TABLEID");
    	String columnName = params.get("MXZD_BIANH");

    	Boolean bRet = coreTablesColumnService.isExistsColumnName(rwid,tableId, columnName);
		// The states are inverted from a plain success flag: OK means the column name is already
		// taken and ERROR means it is free. A null Boolean from the service would throw on
		// unboxing.
		if(bRet) {
    		return RetVo.getNewInstance(RetVo.retstate.OK, "列名已存在", null);
    	}else {
    		return RetVo.getNewInstance(RetVo.retstate.ERROR, "列名不存在", null);
    	}
	}

	@ResponseBody
	@RequestMapping(value = "querycolumnsbytableid", method = RequestMethod.POST)
	public RetVo querycolumnsbytableid(@RequestParam Map<String, Object> params) throws Exception {
		// The key here is lowercase tableid, read from request parameters even though the endpoint
		// is a POST.
		String tableId = (String)params.get("tableid");
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreTablesColumnService.findColumnsByTableId(tableId));
	}
}
