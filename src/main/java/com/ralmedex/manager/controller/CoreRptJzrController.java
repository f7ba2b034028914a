/*
 * Maintains report base-date (JIZR) configurations. query, add, modify and remove delegate create,
 * read, update and delete on CoreRptJzr to CoreRptJzrService. check reports whether a base date is
 * already taken, and it is its own endpoint, not called by add or modify here. publish runs a
 * publishing strategy whose class name arrives in the request, after loading that class and
 * fetching its bean from the application context. Results come back in RetVo with status messages,
 * and failures propagate as exceptions.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.entity.CoreRptJzr;
import com.ralmedex.manager.service.CoreRptJzrPublishStrategyService;
import com.ralmedex.manager.service.CoreRptJzrService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;

import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/***
 *
 * @Description : 核心系统报表基准日设置
 *
 */
@Controller
@RequestMapping("manager/rpt/jzr")
public class CoreRptJzrController extends BaseController{
	
	/**
	 * Used by remove and checkConfig to log the ids and values they handle.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CoreRptJzrController.class);

	@Autowired
	private CoreRptJzrService coreRptJzrService;
	
	@RequestMapping(value = "/", method = RequestMethod.GET)
	public String main(HttpServletRequest request) {
		return "manager/corereport/main_corereport_jzr";
	}

	/***
	 * 
	 * @Description : 查询报表配置表的基准日信息
	 * @param params 参数信息
	 * @return RetVo
	 * @throws Exception
	 */
	@RequestMapping(value = "/query", method = RequestMethod.POST)
	@ResponseBody
	public RetVo query(@RequestParam Map<String, Object> params) throws Exception {
		return RetVo.getNewInstance(RetVo.retstate.OK, "查询成功", coreRptJzrService.findList(params));
	}
	
	/**
	 * 
	* @Description:新增报表配置基准日信息
	* @param rptConfig
	* @return RetVo
	* @throws Exception
	 */
	@RequestMapping(value = "/add", method = RequestMethod.PUT)
	@ResponseBody
	public RetVo add(@RequestBody CoreRptJzr rptConfig) throws Exception {
		// Returns whatever addEntity yields, not the submitted object.
		return RetVo.getNewInstance(RetVo.retstate.OK, "新增成功", coreRptJzrService.addEntity(rptConfig));
	}
	
	/**
	 * 
	* @Description: 修改报表配置基准日信息
	* @param rtpConfig
	* @return RetVo
	* @throws Exception
	 */
	@RequestMapping(value = "/modify",method = RequestMethod.POST)
	@ResponseBody
	public RetVo modify(@RequestBody CoreRptJzr rtpConfig) throws Exception {
		coreRptJzrService.modify(rtpConfig);
		// Reloads the record by RWID after the update so the client sees the stored state;
		// rtpConfig must therefore carry its RWID.
		return RetVo.getNewInstance(RetVo.retstate.OK, "修改成功", coreRptJzrService.getEntity(rtpConfig.getRWID()));
	}
	
	/***
	 * @Description: 根据主键ID删除报表基准日配置信息
	 * @param params
	 * @return RetVo
	 * @throws Exception
	 */
	@RequestMapping(value = "/remove", method = RequestMethod.DELETE)
	@ResponseBody
	public RetVo remove(@RequestBody Map<String, Object> params) throws Exception {
		// ids must be one comma-separated string; for example "a1,b2" splits into ["a1", "b2"],
		// and both ids go to removeByIds in a single call.
		String ids = (String) params.get("ids");
		String[] rwids = ids.split(",");
		int num = coreRptJzrService.removeByIds(Arrays.asList(rwids));
		// num is the count returned by removeByIds and is only logged; the response reports
		// success even when num is 0.
		logger.info("删除记录数：count = {}, ids ={}", num, ids);
		return RetVo.getNewInstance(RetVo.retstate.OK, "删除成功", null);
	}
	
	/**
	 * @Description: 校验基准日是否存在
	 * @throws Exception
	 */
	@RequestMapping(value = "/check", method = RequestMethod.GET)
	@ResponseBody
	public RetVo checkConfig(@RequestParam Map<String, Object> params) throws Exception {
		String rwid = (String) params.get("RWID");
		// A blank RWID, such as "" or "  ", is turned into null before it is passed to existJiZr
		// with the base date; a non-blank value is passed unchanged.
		rwid = StringUtils.isBlank(rwid) ? null : rwid;
		String objCode = (String) params.get("OBJCODE");
		String jiZr = (String) params.get("JIZR");
		logger.info("校验编号和基准日是否存在：RIWD = {}, OBJCODE = {}, JIZR = {}", rwid, objCode, jiZr);
		
		boolean bRet = false;
		bRet = coreRptJzrService.existJiZr(jiZr, rwid);
		// A duplicate maps to an ERROR RetVo naming the base date, so the client gets a normal
		// response carrying an error state rather than an exception.
		if(bRet) {
			return RetVo.getNewInstance(RetVo.retstate.ERROR, "基准日[" + jiZr + "]已存在，不能重复", null);
		}

		return RetVo.getNewInstance(RetVo.retstate.OK, "校验成功", null);
	}
	
	/**
	 * 发布报表
	 * @Description:  发布报表
	 * @param params
	 * @return RetVo
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	@RequestMapping(value = "/publish", method = RequestMethod.GET)
	@ResponseBody
	public RetVo publish(@RequestParam Map<String, Object> params) throws Exception {
		String rwid = (String) params.get("RWID");
		// A blank or absent RWID ends the request with an exception before any class is loaded.
		if(StringUtils.isBlank(rwid)) {
			throw new Exception("RWID不能为空");
		}
		String fullClazz =(String) params.get("PUBLISHSTRATEGY_CLASS");
		// The class is loaded without running its static initialisers. asSubclass throws
		// ClassCastException if it does not implement CoreRptJzrPublishStrategyService, and an
		// unknown name throws ClassNotFoundException.
		Class publishStrategyClazz = Class.forName(fullClazz, false, CoreRptJzrController.class.getClassLoader())
				.asSubclass(CoreRptJzrPublishStrategyService.class);
		
		// The strategy is fetched from the application context by type, so it must be registered
		// as a bean there; the whole params map, RWID included, goes to its publish method.
		CoreRptJzrPublishStrategyService publishStrategyService = (CoreRptJzrPublishStrategyService) Context.getInstance().getBean(publishStrategyClazz);
		CoreRptJzr rptConfig = publishStrategyService.publish(params);
		return RetVo.getNewInstance(RetVo.retstate.OK, "发布成功", rptConfig);
	}
}
