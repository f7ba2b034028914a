/*
 * Manages table models through JSON endpoints: create, modify, remove and query via
 * CoreTablesService, applying a model to the database, checking table names, and reporting table
 * detail by combining the stored model with live database state from CoreDbService. Models are
 * exported as a zip file built in the application temp path and streamed to the client with
 * attachment headers and an optional marker cookie, and they are imported from an uploaded zip.
 * exportModel validates the selected tables first and reports any failure as a JSON body with
 * status 200, never as an HTTP error.
 */
package com.ralmedex.manager.controller;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralmedex.manager.base.BaseManagerController;
import com.ralmedex.manager.entity.CoreTables;
import com.ralmedex.manager.entity.CoreTablesColumn;
import com.ralmedex.manager.service.CoreDbService;
import com.ralmedex.manager.service.CoreTablesColumnService;
import com.ralmedex.manager.service.CoreTablesService;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.base.UploadFileVo;
import com.ralmedex.z1.core.util.CookieUtil;
import com.ralmedex.z1.core.util.FileUitls;
import com.ralmedex.z1.core.util.WebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/manager/coretables")
public class CoreTablesController extends BaseManagerController {

	@Autowired
	private CoreTablesService coreTableService;

	@Autowired
	private CoreDbService coreDbService;
	
	@Autowired
	private CoreTablesColumnService coreTablesColumnService;
	
	/**
	 * Matched against the User-Agent header to choose how the download filename is encoded.
	 */
	public final String FIREFOX = "Firefox";
	
	@RequestMapping(value = "/", method = RequestMethod.GET)
	public String index(HttpServletRequest request) {

		return "manager/coretables/main_coretables";
	}

	@ResponseBody
	@RequestMapping(value = "modify", method = RequestMethod.POST)
	public RetVo modify(@RequestBody CoreTables table) throws Exception {
		coreTableService.modify(table);
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
	}

	@ResponseBody
	@RequestMapping(value = "add", method = RequestMethod.PUT)
	public RetVo add(@RequestBody CoreTables table) throws Exception {
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreTableService.addEntity(table));
	}

	@ResponseBody
	@RequestMapping(value = "remove", method = RequestMethod.DELETE)
	public RetVo remove(@RequestBody Map<String, Object> params) throws Exception {
		// Takes a single id, unlike column removal, which splits a comma-separated list.
		coreTableService.removeById((String)params.get("id"));
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
	}

	@ResponseBody
	@RequestMapping(value = "query", method = RequestMethod.GET)
	public RetVo query(@RequestParam Map<String, Object> params) throws Exception {
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreTableService.findList(params));
	}

	@ResponseBody
	@RequestMapping(value = "queryext", method = RequestMethod.POST)
	public RetVo queryExt(@RequestParam Map<String, Object> params) throws Exception {
		return RetVo.getNewInstance(RetVo.retstate.OK, "查询成功", coreTableService.findListExt(params));
	}

	@ResponseBody
	@RequestMapping(value = "modifytodb", method = RequestMethod.POST)
	public RetVo modifyToDB(@RequestBody Map<String, Object> params) throws Exception {
		// Only tbid is read from the body and passed to the service; its return value becomes the
		// data.
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreTableService.modifyToDB((String)params.get("tbid")));
	}

	@RequestMapping(value = "exportmodel", method = RequestMethod.POST)
	public void exportModel(@RequestParam String tbids, HttpServletRequest request, HttpServletResponse response) throws Exception{
		// Optional; when present it names the cookie set just before the file is streamed.
		String downloadId = request.getParameter("_downloadid");

		PrintWriter out = null;
		InputStream is = null;
		// Error bodies go out as text/plain to IE and as UTF-8 JSON to other browsers.
		boolean isIE = WebUtils.isIEBrowser(request);
		// One ERROR result is reused on every failure path below; only its message changes.
		RetVo retVo = RetVo.getNewInstance(RetVo.retstate.ERROR, null, null);
		try{
			//校验参数tbids
			if (StringUtils.isBlank(tbids)) {
				setResponseContentTypeAndStatus(response, isIE ? MediaType.TEXT_PLAIN : MediaType.APPLICATION_JSON_UTF8, HttpStatus.OK);
				retVo.setMsg("请选择需要导出的表模型");
				writeJsonToResponse(response, retVo);
				return;
			}

			// tbids is a JSON array that fastjson parses into CoreTables objects.
			List<CoreTables> tables = JSONObject.parseObject(tbids, new TypeReference<List<CoreTables>>() {});
			Iterator<CoreTables> iterator = tables.iterator();
			CoreTables tb = null;
			while (iterator.hasNext()) {
				tb = iterator.next();
				// Null entries and entries with a blank RWID are dropped in place, so later checks
				// and the export see only the remaining tables; if all are dropped, the export
				// goes ahead with an empty list.
				if (null == tb || StringUtils.isBlank(tb.getRWID())) {
					iterator.remove();

					continue;
				}

				String dataFilterCnd = tb.getDataFilterCnd();
				// The condition is trimmed, null stays null, and a whitespace-only condition
				// becomes empty and is skipped.
				dataFilterCnd = (null == dataFilterCnd ? dataFilterCnd : dataFilterCnd.trim());
				if (StringUtils.isNotBlank(dataFilterCnd)) {
					try {
						// The first table whose condition fails validation stops the whole export,
						// and the exception message is returned to the client.
						coreTableService.checkTableDataFilterCnd(tb.getRWID(), dataFilterCnd);
					} catch (Exception e) {
						setResponseContentTypeAndStatus(response, isIE ? MediaType.TEXT_PLAIN : MediaType.APPLICATION_JSON_UTF8, HttpStatus.OK);
						retVo.setMsg("数据过滤条件无效：" + e.getMessage());
						writeJsonToResponse(response, retVo);

						return;
					}
				}
			}
			// A non-empty list means at least one selected model differs from the database, and
			// the export is refused as a whole.
			List<CoreTables> list = coreTableService.isSyncTableModelToDB(tables);
			if (null != list && list.size() > 0) {
				setResponseContentTypeAndStatus(response, isIE ? MediaType.TEXT_PLAIN : MediaType.APPLICATION_JSON_UTF8, HttpStatus.OK);
				retVo.setMsg("表结构未同步，请先同步表结构");
				writeJsonToResponse(response, retVo);

				return;
			}
			
			File file = coreTableService.exportModelZip(tables, FileUitls.getAppTempRealPath());
			
			String userAgent = request.getHeader("User-Agent");

			String filename = "";
			// Firefox gets the name as a UTF-8 base64 encoded-word, "=?UTF-8?B?...?="; other
			// browsers get it URL-encoded, which leaves "model.zip" unchanged. A missing
			// User-Agent throws here and ends in the catch block below.
			if (userAgent.contains(FIREFOX)) {
				filename = "=?UTF-8?B?" + new String(Base64.encodeBase64String("model.zip".getBytes("UTF-8")))
						+ "?=";
			} else {
				filename = URLEncoder.encode("model.zip", "UTF-8");
			}
			response.setContentType("multipart/form-data");
			response.setHeader("Content-Disposition", "attachment; filename=" + filename);

			is = new FileInputStream(file);
			
			// For downloadId "42" this sets cookie "_downloadid42" with value "42" and 5 as the
			// CookieUtil lifetime argument; it is set before the body is copied, while headers can
			// still be added.
			if(StringUtils.isNotBlank(downloadId)) {
				String cookieName = "_downloadid" + downloadId;
				CookieUtil.setCookie(cookieName, downloadId, 5, request, response);
			}
			
			// copyLarge counts bytes as a long, so files over 2 GB stream without an int overflow
			// in the count.
			IOUtils.copyLarge(is, response.getOutputStream());
			response.flushBuffer();
		}catch (Exception e){
			// Every exception, including JSON parse errors and failures while building the zip,
			// becomes an ERROR message sent with status 200.
			setResponseContentTypeAndStatus(response, isIE ? MediaType.TEXT_PLAIN : MediaType.APPLICATION_JSON_UTF8, HttpStatus.OK);
			retVo.setMsg("导出表模型异常：" + e.getMessage());
			writeJsonToResponse(response, retVo);
		}finally {
			if(null != out){
				out.close();
			}
			if(null != is){
				is.close();
			}
		}

		return;
	}

	@RequestMapping(value = "exportallmodel", method = RequestMethod.GET)
	public void exportAllModel(HttpServletRequest request,HttpServletResponse response) throws Exception {	
		// Exports every model with no selection or sync checks, and exceptions propagate instead
		// of being turned into a JSON message.
		File file = coreTableService.exportModelZip(FileUitls.getAppTempRealPath());

		String userAgent = request.getHeader("User-Agent");

		String filename = "";
		if (userAgent.contains(FIREFOX)) {
			filename = "=?UTF-8?B?" + new String(Base64.encodeBase64String("model.zip".getBytes("UTF-8")))
					+ "?=";
		} else {
			filename = URLEncoder.encode("model.zip", "UTF-8");
		}
		response.setContentType("multipart/form-data");
		response.setHeader("Content-Disposition", "attachment; filename=" + filename);
		String downloadId = request.getParameter("_downloadid");
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			if(StringUtils.isNotBlank(downloadId)) {
				String cookieName = "_downloadid" + downloadId;
				CookieUtil.setCookie(cookieName, downloadId, 5, request, response);
			}
			// IOUtils.copy streams the whole file; its returned count is ignored here.
			IOUtils.copy(is, response.getOutputStream());
			response.flushBuffer();
		} finally {
			if(null != is){
				is.close();
			}
		}
	}

	@ResponseBody
	@RequestMapping(value = "syncmodle", method = RequestMethod.GET)
	public RetVo syncTableModle(){
		coreTableService.syncTableModle();
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);		
	}
	
	@ResponseBody
	@RequestMapping(value = "importmodel", method = RequestMethod.POST)
    public RetVo importmodel(HttpServletRequest request, HttpServletResponse response)throws Exception{
		// Uploads are saved under a "tmp" folder in the relative app path; only the first uploaded
		// file is imported, but the whole upload list is returned as data.
		List<UploadFileVo> ret = commonsUploadEx(FileUitls.getRelativeAppPath(), "tmp", request, response);
		
		if (ret.isEmpty()) {
			return RetVo.getNewInstance(RetVo.retstate.ERROR, "选择的文件不存在，请重新选择!", null);
		}
		String saveFileName = ret.get(0).getSaveFileName();
		coreTableService.importModelZip(saveFileName);
		return RetVo.getNewInstance(RetVo.retstate.OK, null, ret);
	}

	/**
	 * 查询表名是否存在
	 */
	@ResponseBody
	@RequestMapping(value = "querytablenameexists", method = RequestMethod.POST)
	public RetVo queryTableNameExists(@RequestBody Map<String, String> params) throws Exception {
		String tbId = params.get("RWID");
    	String tableName = params.get("MX_BIANH");

    	Boolean bRet = coreTableService.isExistsTableName(tbId, tableName);
    	// As with column names, OK means the table name is already taken and ERROR means it is
    	// free.
    	if(bRet) {
    		return RetVo.getNewInstance(RetVo.retstate.OK, "表名已存在", null);
    	}else {
    		return RetVo.getNewInstance(RetVo.retstate.ERROR, "表名不存在", null);
    	}
	}

	/**
	 * 查询表的详细信息
	 * @param params
	 * @return data包含bTable、bColumn（0-否，1-是）和recordCount
	 */
	@ResponseBody
	@RequestMapping(value = "querytabledetail", method = RequestMethod.GET)
	public RetVo queryTableDetail(@RequestParam Map<String, String> params) throws Exception {
		// The table is looked up by MXZD_TABLEID and the column by RWID, so both parameters are
		// expected on one request.
		Map<String, Object> map = new HashMap<>(8);
    	CoreTables table = coreTableService.getEntity(params.get("MXZD_TABLEID"));
    	Boolean bExists = coreDbService.isTableExists(table);
    	if(bExists) {
    		map.put("bTable", "1");
    		
    		CoreTablesColumn column = coreTablesColumnService.getEntity(params.get("RWID"));
    		// bColumn is "1" only when the column record exists and MXZD_SHIFCJ equals 1; a null
    		// MXZD_SHIFCJ would throw on shortValue.
    		if(null != column && column.getMXZD_SHIFCJ().shortValue() == 1) {
    			map.put("bColumn", "1");
    		}else {
    			map.put("bColumn", "0");
    		}
    		
    		// The row count is queried only when the table exists; otherwise every field defaults
    		// to "0" or 0.
    		int recordCount = coreDbService.getTableRecordCount(table);
    		map.put("recordCount", recordCount);
    	}else {
    		map.put("bTable", "0");
    		map.put("bColumn", "0");
    		map.put("recordCount", 0);
    	}
    	
		return RetVo.getNewInstance(RetVo.retstate.OK, "查询成功", map);
	}
}
