/*
 * Spring MVC controller for homepage designs under /manager/corehomepage. It renders the design,
 * preview and runtime homepage views, and provides CRUD, clone and code-uniqueness checks on
 * CoreHomepageDesign records. It also reads and saves each design's CLOB content by RWID. The
 * design and preview views get the record's RWID through request attributes. The web and console
 * entries ask the service for the current user's homepage id, each passing a different fixed
 * identifier. When the service returns no id, each falls back to a fixed view.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.entity.CoreHomepageDesign;
import com.ralmedex.manager.service.CoreHomepageDesignService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.base.RetVo.retstate;

import java.util.Arrays;
import java.util.HashMap;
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

/**
 * 系统首页设计 controller类
 * 
 */
@Controller
@RequestMapping(value = "/manager/corehomepage")
public class CoreHomepageDesignController extends BaseController {
	/**
	 * Logs deletes, content saves and clones along with their counts or ids.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CoreHomepageDesignController.class);

	@Autowired
	private CoreHomepageDesignService coreHomepageDesignService;

	/**
	 * 分页列表首页
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/", method = RequestMethod.GET)
	public String main(HttpServletRequest request) {
		return "manager/corehomepage/main_homepagedesign";
	}

	/**
	 * 首页设计页面
	 * 
	 * @param params
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/design", method = { RequestMethod.GET,
			RequestMethod.POST })
	public String design(@RequestParam Map<String, Object> params,
			HttpServletRequest request) throws Exception {
		String rwid = (String) params.get("RWID");
		// Only RWID goes into the "homepage" attribute for the design view; a missing RWID leaves
		// it null.
		Map<String, String> map = new HashMap<>(10);
		map.put("RWID", rwid);
		request.setAttribute("homepage", map);
		return "manager/corehomepage/homepage_design";
	}
	
	/**
	 * 预览首页
	 * 
	 * @param params
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "preview", method = { RequestMethod.GET,
			RequestMethod.POST })
	public String preview(@RequestParam Map<String, Object> params,
			HttpServletRequest request) throws Exception {
		String rwid = (String) params.get("RWID");
		// The preview page receives RWID as a request attribute; it is not looked up here.
		request.setAttribute("RWID", rwid);
		return "manager/corehomepage/homepage";
	}

	/**
	 * 获取当前登录人的首页列表,如果没有读取默认首页
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/web/index" )
	public String webHomepage(HttpServletRequest request)
			throws Exception {
		// Unlike consoleHomepage, the RWID attribute is set before the blank check, so the console
		// view also receives it, possibly blank.
		String rwid =coreHomepageDesignService.getCurrentUserHomepageId("06EDFC91D4AF4C7A9C91A43DF1807BC2");
		request.setAttribute("RWID", rwid);
		//web首页，如果没有读取默认的RWID，则跳转到控制台console
		if(StringUtils.isBlank(rwid)){
			// With no homepage id, the web entry falls back to the console view.
			return "manager/home/console";
		}
		return "manager/corehomepage/homepage";
	}
	
	/**
	 * 获取当前登录人的首页列表,如果没有读取默认首页
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/console/index" )
	public String consoleHomepage(HttpServletRequest request)
			throws Exception {
		// A different fixed identifier selects the console homepage, not the web one.
		String rwid =coreHomepageDesignService.getCurrentUserHomepageId("590A45083FDE4B4994B1ABEAE6DFAE1E");
		//console控制台首页，如果没有读取默认的RWID，则跳转到主页index
		if(StringUtils.isBlank(rwid)){
			// The console entry falls back to the main index view, and no RWID attribute is set.
			return "manager/home/index";
		}
		request.setAttribute("RWID", rwid);
		return "manager/corehomepage/homepage";
	}

	/**
	 * 查询
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/query", method = { RequestMethod.POST,
			RequestMethod.GET })
	@ResponseBody
	public RetPageVo query(@RequestParam Map<String, Object> params)
			throws Exception {
		return RetPageVo.getNewInstance(retstate.OK, "查询成功", coreHomepageDesignService.findList(params));
	}

	/**
	 * 根据id查询单个首页
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/querybyid", method = RequestMethod.GET)
	@ResponseBody
	public RetVo queryById(@RequestParam Map<String, String> params)
			throws Exception {
		String rwid = params.get("RWID");
		if (StringUtils.isBlank(rwid)) {
			return RetVo.getNewInstance(retstate.ERROR, "首页设计RWID不能为空", null);
		}
		// A blank RWID is refused above, so findEntityById always receives a non-blank id.
		return RetVo.getNewInstance(retstate.OK, "查询成功", coreHomepageDesignService.findEntityById(rwid));
	}

	/**
	 * 添加首页
	 * 
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/add", method = RequestMethod.PUT)
	@ResponseBody
	public RetVo add(@RequestBody CoreHomepageDesign entity) throws Exception {
		CoreHomepageDesign coreHomepageDesign = coreHomepageDesignService
				.addEntity(entity);
		// The reply carries the entity that addEntity returns, not the one the request sent.
		return RetVo.getNewInstance(retstate.OK, "新增成功", coreHomepageDesign);
	}

	/**
	 * 修改首页
	 * 
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/modify", method = RequestMethod.POST)
	@ResponseBody
	public RetVo modify(@RequestBody CoreHomepageDesign entity)
			throws Exception {
		coreHomepageDesignService.modify(entity);
		// The reply echoes the entity as it was submitted; it is not reloaded after the update.
		return RetVo.getNewInstance(retstate.OK, "修改成功", entity);
	}

	/**
	 * 删除首页
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/remove", method = RequestMethod.DELETE)
	@ResponseBody
	public RetVo remove(@RequestBody Map<String, String> params)
			throws Exception {
		String ids = params.get("ids");
		if (StringUtils.isBlank(ids)) {
			logger.warn("删除记录，ids为空");
			return RetVo.getNewInstance(retstate.ERROR, "请求选择需要删除的首页设计记录", null);
		}
		// The split does no trimming, so the ids must be sent as "id1,id2" with no spaces.
		String[] rwids = ids.split(",");
		// The number of deleted rows is logged. The reply is OK even if it is zero.
		int count = coreHomepageDesignService.removeByIds(Arrays.asList(rwids));
		logger.info("删除记录数：count = {}, ids = {}", count, ids);
		return RetVo.getNewInstance(retstate.OK, "删除成功", null);
	}

	/**
	 * 根据id查询实体CLOB字段内容
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/hpcontent/query", method = RequestMethod.GET)
	@ResponseBody
	public RetVo queryHomepageContent(@RequestParam Map<String, String> params)
			throws Exception {
		// A missing RWID reaches the service as null.
		String content = coreHomepageDesignService
				.findHomepageContentById(params.get("RWID"));
		return RetVo.getNewInstance(retstate.OK, "查询成功", content);
	}

	/**
	 * 根据id保存实体CLOB字段数据
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/hpcontent/modify")
	@ResponseBody
	public RetVo modifyHomepageContent(@RequestBody Map<String, Object> params)
			throws Exception {
		String rwid = (String) params.get("RWID");
		if (StringUtils.isBlank(rwid)) {
			return RetVo.getNewInstance(retstate.ERROR, "保存失败：首页设计RWID不能为空", null);
		}
		// The whole body map goes to the service, so it must hold the content fields as well as
		// RWID.
		int count = coreHomepageDesignService.modifyHomepageContentById(params);
		logger.info("更新首页设计页面内容：rwid = {}, count = {}", rwid, count);
		return RetVo.getNewInstance(retstate.OK, "保存成功", null);
	}

	/**
	 * 克隆首页设计几点，包括首页内容
	 * 
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/clone", method = RequestMethod.POST)
	@ResponseBody
	public RetVo clone(@RequestBody CoreHomepageDesign entity) throws Exception {
		// The source record is named only by its RWID. The service makes the copy, content
		// included, and returns it with its new RWID.
		if (StringUtils.isBlank(entity.getRWID())) {
			return RetVo.getNewInstance(retstate.ERROR, "克隆失败：无法获取被克隆对象的RWID",
					null);
		}
		CoreHomepageDesign newEntity = coreHomepageDesignService
				.cloneHomepageDesignEntity(entity);
		logger.info("克隆首页设计：old = {}, new = {}", entity.getRWID(),
				newEntity.getRWID());
		return RetVo.getNewInstance(retstate.OK, "克隆成功", newEntity);
	}

	/**
	 * 判断编码是否已经存在
	 * 
	 * @param params
	 * @return
	 */
	@RequestMapping(value = "/check/objcode", method = RequestMethod.GET)
	@ResponseBody
	public RetVo checkObjcode(@RequestParam Map<String, String> params)
			throws Exception {
		String objcode = params.get("OBJCODE");
		if (StringUtils.isBlank(objcode)) {
			// A blank code throws an exception instead of returning an ERROR reply, so the caller
			// gets no hasObjcode flag.
			throw new Exception("编号不能为空");
		}
		String rwid = params.get("RWID");
		if (StringUtils.isBlank(rwid)) {
			// A blank RWID, for example an empty string, reaches the service as null.
			rwid = null;
		}
		boolean bRet = coreHomepageDesignService.existObjcode(objcode, rwid);
		Map<String, Object> map = new HashMap<>(8);
		// The flag goes out as the string "1" (code exists) or "0" (free), and the message says
		// the same.
		map.put("hasObjcode", bRet ? "1" : "0");
		return RetVo.getNewInstance(retstate.OK, bRet ? "编号存在" : "编号不存在", map);
	}

	/**
	 * 获取编辑时模块的定义
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */

	@RequestMapping(value = "/modules", method = RequestMethod.GET)
	@ResponseBody
	public RetVo modules(@RequestParam Map<String, String> params)
			throws Exception {
		// The service builds the RetVo with the module definitions, and this handler returns it as
		// is.
		return coreHomepageDesignService.getHomepageModules();
	}
}
