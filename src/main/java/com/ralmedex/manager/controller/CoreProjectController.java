/*
 * Serves the core system project page and its JSON endpoints. Two GET handlers return view names.
 * query lists system records from CoreResService, and queryShow returns system authorizations from
 * the security service held by Context. modify, remove and add pass a JSON-bound CoreRes straight
 * to the service. Every JSON handler wraps its result in an OK RetVo with an empty message, so a
 * failure reaches the client only as an exception thrown out of the service call.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.admin.entity.CoreRes;
import com.ralmedex.admin.service.CoreResService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 *
 * @Description 功能名称：核心系统项目 COREPROJECT-PROJECT
 *
 */
@Controller
@RequestMapping("/manager/coreproject")
public class CoreProjectController extends BaseController {
 
	/**
	 * Injected service used by query, modify, remove and add; queryShow reads from Context
	 * instead.
	 */
	@Autowired
	private CoreResService coreResService;
	 
	
	@RequestMapping(value="/", method=RequestMethod.GET)
	public String main(HttpServletRequest request){
		return "manager/coreproject/main_coreproject";
	}
	
	
	
	@RequestMapping(value="show", method=RequestMethod.GET)
	public String  show(HttpServletRequest request){
		return "manager/coreproject/main_coreprojectshow";
	}
	
	@ResponseBody
	@RequestMapping(value = "query", method = RequestMethod.POST)
	public RetVo query() throws Exception{
		return  RetVo.getNewInstance(RetVo.retstate.OK, "", coreResService.findSystem());
	}
	
	@ResponseBody
	@RequestMapping(value = "queryshow", method = RequestMethod.POST)
	public RetVo queryShow() throws Exception{
		// Unlike query, this does not touch coreResService; the data comes from the security
		// service on the Context singleton.
		return  RetVo.getNewInstance(RetVo.retstate.OK, "", Context.getInstance().securityService.getsysAuth());
	}
	
	@ResponseBody
	@RequestMapping(value = "modify", method = RequestMethod.POST)
	public RetVo modifyMenuData(@RequestBody CoreRes coreres) throws Exception {
		coreResService.modify(coreres);
		// The response echoes the object as bound from the request body, not a record reloaded
		// after the update.
		return RetVo.getNewInstance(RetVo.retstate.OK, "", coreres);
	}
	
	@ResponseBody
	@RequestMapping(value = "remove", method = RequestMethod.DELETE)
	public RetVo del(@RequestBody CoreRes coreres) throws Exception {
		// Only the bound object is passed, and removeById decides which of its fields picks the
		// row; the response carries no data.
		coreResService.removeById(coreres);
		return RetVo.getNewInstance(RetVo.retstate.OK, "" ,null);
	}
	
	@ResponseBody
	@RequestMapping(value = "add", method = RequestMethod.POST)
	public RetVo add(@RequestBody CoreRes coreRes) throws Exception{
		// One generated id fills both RWID and RELE_RES_ID, so a newly added record's related
		// resource id equals its own primary key.
		String rwid =UtilServiceImpl.getUUID();
		coreRes.setRWID(rwid); //设置主键
		coreRes.setRELE_RES_ID(rwid);
		
		// The keys are set before addEntity, so the coreRes sent back already carries the id
		// needed for later modify or remove calls.
		coreResService.addEntity(coreRes);
		return RetVo.getNewInstance(RetVo.retstate.OK, "" , coreRes);
	}
	
}
