/*
 * Exposes create, update, delete and list operations for CoreTablesIndex records over HTTP under
 * /manager/coretablesindex. Each handler passes the request data straight to
 * CoreTablesIndexService and wraps the outcome in an OK RetVo. Modify uses POST, add uses PUT,
 * remove uses DELETE and query uses GET.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.base.BaseManagerController;
import com.ralmedex.manager.entity.CoreTablesIndex;
import com.ralmedex.manager.service.CoreTablesIndexService;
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
@RequestMapping("/manager/coretablesindex")
public class CoreTablesIndexController extends BaseManagerController {

	@Autowired
	CoreTablesIndexService coreTableIndexService;

	@ResponseBody
	@RequestMapping(value = "modify", method = { RequestMethod.POST })
	public RetVo modify(@RequestBody CoreTablesIndex table)
			throws Exception {

		coreTableIndexService.modify(table);
		
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);

	}

	@ResponseBody
	@RequestMapping(value = "add", method = { RequestMethod.PUT })
	public RetVo add(@RequestBody CoreTablesIndex table)
			throws Exception {

		// The value returned by addEntity becomes the response data, so the client receives
		// whatever the service yields for the new record.
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreTableIndexService.addEntity(table));

	}

	@ResponseBody
	@RequestMapping(value = "remove", method = { RequestMethod.DELETE })
	public RetVo delete(@RequestBody Map<String, Object> params)
			throws Exception {

		// The id entry may hold several ids joined by commas: "7,9" becomes ["7","9"], and both
		// are removed in one service call. A request without an id key fails on toString with a
		// NullPointerException before anything is removed.
		String ids[] = params.get("id").toString().split(",");
		coreTableIndexService.removeByIds(Arrays.asList(ids));
		
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);

	}

	@ResponseBody
	@RequestMapping(value = "query", method = { RequestMethod.GET })
	public RetVo query(@RequestParam Map<String, Object> params)
			throws Exception {
		
		// Every query-string parameter reaches findList unchanged as its filter map.
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreTableIndexService.findList(params));
	}

}
