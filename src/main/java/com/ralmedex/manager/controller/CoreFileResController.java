/*
 * Spring MVC controller for the file resource library under /manager/corefilesres. It offers
 * create, modify, delete and paged query on CoreFileRes records through CoreFileResService.
 * Uploads are stored beneath a "filesres" folder, optionally in a client-chosen sub-folder that
 * must stay inside it. It can also query records and write them to the response as an Excel file
 * whose columns the client defines. The record handlers reply with RetVo/RetPageVo JSON, but the
 * export streams the workbook itself.
 */
package com.ralmedex.manager.controller;

import com.alibaba.fastjson.JSON;
import com.ralmedex.manager.base.BaseManagerController;
import com.ralmedex.manager.entity.CoreFileRes;
import com.ralmedex.manager.service.CoreFileResService;
import com.ralmedex.z1.core.base.ExcelModel;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.base.RetVo.retstate;
import com.ralmedex.z1.core.excel.ExcelService;
import com.ralmedex.z1.core.util.FileUitls;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
 * 文件资源库 controller类
 * 
 */
@Controller
@RequestMapping(value = "/manager/corefilesres")
public class CoreFileResController extends BaseManagerController {

	/**
	 * Records how many rows each delete removed.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CoreFileResController.class);

	/**
	 * Holds the record operations that back each handler.
	 */
	@Autowired
	CoreFileResService coreFilesResService;

	/**
	 * Writes the Excel export into the HTTP response.
	 */
	@Autowired
	ExcelService excelService;

	@RequestMapping(value = "/", method = RequestMethod.GET)
	public String index(HttpServletRequest request) {
		return "manager/corefilesres/main_corefilesres";
	}

	/**
	 * 修改
	 * 
	 * @param table
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "modify", method = RequestMethod.POST)
	public RetVo update(@RequestBody CoreFileRes table) throws Exception {
		coreFilesResService.modify(table);
		return RetVo.getNewInstance(retstate.OK, null, null);
	}

	/**
	 * 新增
	 * 
	 * @param table
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "add", method = RequestMethod.PUT)
	public RetVo add(@RequestBody CoreFileRes table) throws Exception {
		// The reply carries whatever addEntity returns, so the client can see the stored record.
		return RetVo.getNewInstance(retstate.OK, null, coreFilesResService.addEntity(table));
	}

	/**
	 * 删除
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "remove", method = RequestMethod.DELETE)
	public RetVo delete(@RequestBody Map<String, Object> params) throws Exception {
		String ids = (String) params.get("ids");
		if (StringUtils.isBlank(ids)) {
			return RetVo.getNewInstance(retstate.ERROR, "删除失败：请选择需要删除的资源文件", null);
		}

		// A plain split keeps interior empty segments and does not trim, so "a,,b" yields [a, "",
		// b]. That differs from the Guava Splitter used in the plugin controller.
		String[] rwids = ids.split(",");
		List<String> list = Arrays.asList(rwids);
		// The count of deleted rows is only logged; the reply says OK even when it is zero.
		int count = coreFilesResService.removeByIds(list);

		logger.info("删除文件资源：ids = {},count = {}", ids, count);

		return RetVo.getNewInstance(retstate.OK, "删除成功", null);
	}

	/**
	 * 查询
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "query", method = RequestMethod.POST)
	public RetPageVo query(@RequestParam Map<String, Object> params) throws Exception {
		return RetPageVo.getNewInstance(retstate.OK, null, coreFilesResService.findList(params));
	}

	/**
	 * 通用型的上传方法。 参数: catlog : 分类信息，如果没有传递，则取filesres
	 * 
	 * retdata : List&lt;UploadFileVo&gt; 返回： OK : 上传成功
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "upload", method = RequestMethod.POST)
	public RetVo upload(@RequestParam Map<String, Object> params, HttpServletRequest request, HttpServletResponse response) throws Exception {
		String catlog = request.getParameter("catlog");
		// The category is always nested under "filesres": "img" becomes "filesres" + SEPARATOR +
		// "img". With no category, the root "filesres" is used.
		catlog = catlog != null ? ("filesres" + FileUitls.SEPARATOR + catlog) : "filesres";
		// Normalizing collapses ".." segments, so "filesres/../etc" becomes "etc" and fails the
		// check. Path.startsWith compares whole name elements, so a name such as "filesresX" does
		// not pass either.
		if (!Paths.get(FileUitls.formatWebPath(catlog)).normalize().startsWith("filesres")) {
			return RetVo.getNewInstance(retstate.ERROR, "上传失败：分类不能在资源目录之外", null);
		}
		// The inherited upload helper receives the application-relative path as its base and the
		// checked category as its folder. Its result becomes the retdata.
		return RetVo.getNewInstance(retstate.OK, null, commonsUploadEx(FileUitls.getRelativeAppPath(), catlog, request, response));
	}

	/**
	 * 条件查询，然后再按照定义的列名导出excel
	 * 
	 * @param params
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "queryexport", method = RequestMethod.POST)
	public RetPageVo queryexport(@RequestParam Map<String, Object> params, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// 先查询数据
		List<CoreFileRes> ret = coreFilesResService.findList(params);
		// 返回的列信息
		ExcelModel model = JSON.parseObject(params.get("model").toString(), ExcelModel.class);
		// The "model" parameter must hold JSON for an ExcelModel that defines the columns. The
		// queried rows are attached to it as the data to export.
		model.setList(ret);
		// The workbook is written straight to the response. The null return keeps any JSON body
		// from being added after it.
		excelService.executeExportUserDef(model, request, response);
		// 响应体已是 Excel 文件，不再写 JSON
		return null;
	}
}
