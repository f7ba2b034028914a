/*
 * Serves the model-driven page and its JSON endpoints under /manager/coremodelshow, where a model
 * id selects what is listed, edited, audited or charted. Most handlers forward their parameter map
 * unchanged to DynanicActionService and return that service's RetVo or RetPageVo, so validation
 * and SQL building happen there. The page handler stores only MODELID and params as request
 * attributes for the view. The upload endpoint uses the file helper inherited from BaseController.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.dynanicaction.DynanicActionService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.util.DateUtils;
import com.ralmedex.z1.core.util.FileUitls;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 动态模型
 * 
 */
@Controller
@RequestMapping("/manager/coremodelshow")
public class CoreDynamicActionController extends BaseController {

	@Autowired
	DynanicActionService dynanicActionService;

	/**
	 * 主页
	 * @param request
	 * @return
	 */
	@RequestMapping("/")
	public String main(HttpServletRequest request,@RequestParam("MODELID") String modelID,@RequestParam(value = "params", required = false) String params)
			throws Exception {
		// The model id reaches the view as "id" and the optional params string as "params", which
		// is null when omitted.
		request.setAttribute("id", modelID);
		request.setAttribute("params", params);
		return "manager/coremodelshow/main_coremodelshow";
	}
	
	/**
	 * 
	 * @Description:根据模型ID获取模型JSON
	 * @param modelID
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "queryJson", method = RequestMethod.GET)
	public RetVo queryJson(@RequestParam("MODELID") String modelID) throws Exception {
		// This endpoint wraps the service result itself; the list, edit, audit and chart endpoints
		// return the service's own result object.
		return RetVo.getNewInstance(RetVo.retstate.OK, "", dynanicActionService.getJsonByModelId(modelID));
	}

	/**
	 * 
	 * @Description:根据条件查询数据列表数据
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "query", method = RequestMethod.POST)
	public RetPageVo query(@RequestBody Map<String, Object> params)
			throws Exception {
		// Reads conditions from a JSON body; queryparam below reaches the same findList from form
		// fields instead.
		return dynanicActionService.findList(params);
	}

	/**
	 * 
	 * @Description:根据条件查询数据列表数据(请求类型为form表单数据类型)
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "queryparam", method = RequestMethod.POST)
	public RetPageVo queryParam(@RequestParam Map<String, Object> params) throws Exception {
		// Same lookup as query, but Spring binds each form field into the map as a string value.
		return dynanicActionService.findList(params);
	}

	/**
	 * 
	 * @Description:新增数据模型数据
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "add", method = RequestMethod.POST)
	public RetVo add(@RequestBody Map<String, Object> params) throws Exception {
		return dynanicActionService.add(params);
	}

	/**
	 * 
	 * @Description:修改数据模型数据
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "modify", method = RequestMethod.POST)
	public RetVo modify(@RequestBody Map<String, Object> params) throws Exception {
		return dynanicActionService.modify(params);
	}

	/**
	 * 
	 * @Description:删除数据模型数据
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "delete", method = RequestMethod.POST)
	public RetVo delete(@RequestBody Map<String, Object> params) throws Exception {
		return dynanicActionService.remove(params);
	}

	/**
	 * 
	 * @Description:导出数据模型数据
	 * @param params
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "export", method = RequestMethod.POST)
	public RetVo export(@RequestBody Map<String, Object> params) {
		return null;
	}

	/**
	 * 
	 * @Description:行级审核操作
	 * @param params
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "confirm", method = RequestMethod.POST)
	public RetVo confirm(@RequestBody Map<String, Object> params) {
		return dynanicActionService.confirm(params);
	}
	
	/**
	 * 
	 * @Description:表级审核与反审核操作
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "check", method = RequestMethod.POST)
	public RetVo check(@RequestBody Map<String, Object> params) throws Exception {
		return dynanicActionService.check(params);
	}

	/**
	 * 
	 * @Description:获取图表的Series的数据
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "/seriedata", method = RequestMethod.POST)
	public RetVo chartSeriesData(@RequestBody Map<String, Object> params) throws Exception {
		return dynanicActionService.executeSeriesDataScript(params);
	}
	
	/**
	 * 
	 * @Description:获取图表的饼状图的数据
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "/seriepiedata", method = RequestMethod.POST)
	public RetVo seriePieData(@RequestBody Map<String, Object> params) throws Exception {
		return dynanicActionService.findseriePieData(params);
	}
	
	/**
	 * 
	 * @Description:查询SQL的值
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "querySqlValue", method = RequestMethod.POST)
	public RetVo querySqlValue(@RequestBody Map<String, Object> params) throws Exception {
		return dynanicActionService.findSqlValue(params);
	}
	
    /**
     * 
     * @Description:上传模型文件,按日期目录存放
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "upload", method = RequestMethod.POST)
    public RetVo upload(HttpServletRequest request, HttpServletResponse response) throws Exception  {
    	// Files go under filesres, then model, then the current date formatted as yyyy-MM-dd,
    	// joined with FileUitls.SEPARATOR, so uploads made on the same day share one directory.
    	String catlog = "filesres"+FileUitls.SEPARATOR+"model"+FileUitls.SEPARATOR+new DateUtils().formatDate(new Date(),"yyyy-MM-dd");
        // The app-relative base path and this directory go to the inherited commonsUploadEx with
        // the raw request and response, and its return value becomes the payload of the OK result.
        return RetVo.getNewInstance(RetVo.retstate.OK, null, commonsUploadEx(FileUitls.getRelativeAppPath(), catlog,request,response));
    }
}
