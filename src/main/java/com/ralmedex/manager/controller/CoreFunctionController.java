/*
 * Spring MVC controller for function nodes, stored as CoreRes resources, under
 * manager/corefunction. It renders the management page for both GET and POST, and returns paged
 * node lists through CoreFunctionService. It lists logical organizations below the "root" node
 * through CoreOrgService. It also adds, modifies and batch-deletes nodes.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.admin.entity.CoreRes;
import com.ralmedex.manager.service.CoreFunctionService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.base.RetVo.retstate;
import com.ralmedex.z1.core.security.service.CoreOrgService;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "manager/corefunction")
public class CoreFunctionController extends BaseController {

	/**
	 * Runs the function-node queries and changes.
	 */
	@Autowired
	private CoreFunctionService coreFunctionService;
	/**
	 * Used only to look up organizations for the org picker.
	 */
	@Autowired
	private CoreOrgService coreOrgService;

	/**
	 * 初始化 功能节点管理 页面
	 *
	 * @return 功能节点管理 页面
	 */
	@RequestMapping(value = "/", method = RequestMethod.GET)
	public String main(HttpServletRequest request) {
		return "manager/corefunction/main_corefunction";
	}

	/**
	 * POST renders the same view as GET, so the page also opens from a form submit.
	 */
	@RequestMapping(value = "/", method = RequestMethod.POST)
	public String mainpost(HttpServletRequest request) {
		return "manager/corefunction/main_corefunction";
	}

	/**
	 * 查询 功能节点数据表 列表信息
	 * 
	 * @param map
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/query", method = RequestMethod.POST)
	public RetPageVo query(@RequestParam Map<String, Object> map) {
		// The whole parameter map goes to findFunctionList as filters.
		return RetPageVo.getNewInstance(retstate.OK, "", coreFunctionService.findFunctionList(map));
	}

	/**
	 * 查询 逻辑机构 列表信息
	 * 
	 * @param resid
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/queryorgddata", method = RequestMethod.GET)
	public RetVo queryorgddata(
			@RequestParam(value = "resid", required = false) String resid) {
		// The search always starts from "root". resid is optional and reaches the service as null
		// when absent.
		return RetVo.getNewInstance(retstate.OK, "", coreOrgService.findOrglist("root", resid));
	}


	/**
	 * 添加 功能节点
	 *
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public RetVo add(@RequestBody CoreRes coreRes) throws Exception {
		// The reply carries no data, only OK.
		coreFunctionService.addEntity(coreRes);
		return RetVo.getNewInstance(retstate.OK, "", null);
	}

	/**
	 * 删除 功能节点
	 *
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "/del", method = RequestMethod.DELETE)
	public RetVo del(@RequestBody ArrayList<CoreRes> coreRes) throws Exception {
		// The service builds the reply itself, so its state and message reach the client
		// unchanged.
		return coreFunctionService.removeByObjs(coreRes);
	}

	/**
	 * 修改 功能节点
	 * 
	 * @param coreRes
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "/modify", method = RequestMethod.POST)
	public RetVo modify(@RequestBody CoreRes coreRes) throws Exception {
		// The reply is OK with no data; errors surface only as thrown exceptions.
		coreFunctionService.modify(coreRes);
		return RetVo.getNewInstance(retstate.OK, "", null);
	}

}
