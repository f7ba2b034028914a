/*
 * Handles HTTP create, update, delete and list requests for CoreTablesLink records under
 * /manager/coretableslink. Each request is delegated to CoreTablesLinkService, and the handler
 * returns an OK RetVo whose data is the service result for add and query and null otherwise.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.base.BaseManagerController;
import com.ralmedex.manager.entity.CoreTablesLink;
import com.ralmedex.manager.service.CoreTablesLinkService;
import com.ralmedex.z1.core.base.RetVo;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manager/coretableslink")
public class CoreTablesLinkController extends BaseManagerController {

	@Autowired
	CoreTablesLinkService coreTableLinkService;

	@ResponseBody
	@RequestMapping(value = "modify", method = { RequestMethod.POST })
	public RetVo modify(@RequestBody CoreTablesLink table) throws Exception{
		coreTableLinkService.modify(table);
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
	}

	@ResponseBody
	@RequestMapping(value = "add", method = { RequestMethod.PUT })
	public RetVo add(@RequestBody CoreTablesLink table) throws Exception {
		// Whatever addEntity returns for the new link is sent back as the response data.
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreTableLinkService.addEntity(table));
	}

	@ResponseBody
	@RequestMapping(value = "remove", method = { RequestMethod.DELETE })
	public RetVo remove(@RequestBody Map<String, Object> params)
			throws Exception {
		// Unlike the index controller, remove takes a single id and does no comma splitting, so
		// "3,4" reaches removeById as one id. The value is cast rather than converted, so a JSON
		// number in the id field raises a ClassCastException.
		coreTableLinkService.removeById((String) params.get("id"));
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
	}

	@ResponseBody
	@RequestMapping(value = "query", method = { RequestMethod.GET })
	public RetVo query(@RequestParam Map<String, Object> params) throws Exception {
		// All query-string parameters are handed to findList as its filter map.
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreTableLinkService.findList(params));
	}

}
