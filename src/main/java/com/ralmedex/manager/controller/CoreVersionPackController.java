/*
 * Serves the HTTP endpoints for platform upgrade package records: create, update, delete, list, a
 * file tree, the package description, building the zip, polling build progress and downloading the
 * zip. Build progress travels as WM_PACK_PROCESS messages through the message service. The
 * observer registered in the constructor receives each one, queues it in the static deque and
 * appends it to the record's VERP_GENGXRZ log. A page calls pack and can poll packprocess, which
 * empties the queue. The download reads packs/<RWID>.zip under the application's real path, so it
 * only succeeds once that file exists.
 */
package com.ralmedex.manager.controller;

import com.alibaba.fastjson.JSON;
import com.ralmedex.manager.common.CoreMsgUpdate;
import com.ralmedex.manager.entity.CoreVersionPack;
import com.ralmedex.manager.service.CoreVersionPackService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.message.MessageObserver;
import com.ralmedex.z1.core.message.MessageUtil;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.util.CookieUtil;
import com.ralmedex.z1.core.util.FileUitls;
import com.ralmedex.z1.core.util.WebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 平台升级打包基本信息 controller
 **/
@Controller
@RequestMapping("manager/versionpack/")
public class CoreVersionPackController extends BaseController {
	private static Logger logger = LoggerFactory.getLogger(CoreVersionPackController.class);
	
	@Autowired
	private CoreVersionPackService coreVersionPackService;

    /**
     * One shared deque for every request and user: the WM_PACK_PROCESS observer appends, getPackProcess
     * drains, and versionPack clears it at the start of each pack, so only the latest run's
     * messages are kept for polling.
     */
    private static Deque<CoreMsgUpdate> mDeque = new ConcurrentLinkedDeque<>();

	CoreVersionPackController(){
        // Registered in the constructor, so each controller instance adds its own observer for
        // WM_PACK_PROCESS; every message is both queued for polling and appended to the pack's
        // stored log.
        Context.getInstance().messageService.regedit(MessageUtil.WM_PACK_PROCESS, new MessageObserver() {
            @Override
            public void update(Observable o, Object arg) {
                // The cast is outside the try, so an argument of another type throws instead of
                // being logged. The message is queued before the database save, so pollers still
                // see it if the save fails.
                CoreMsgUpdate msg = (CoreMsgUpdate) arg;
                mDeque.add(msg);
                try {
                    CoreVersionPack versionPack = coreVersionPackService.getEntity(msg.getRwid());
                    // A stored log of "A" and a message of "B" give "A<br>B". With no stored log
                    // the message alone becomes the log.
                    String rz = versionPack.getVERP_GENGXRZ() == null ? msg.getMsg() :versionPack.getVERP_GENGXRZ() + "<br>" + msg.getMsg();
                    versionPack.setVERP_GENGXRZ(rz);
                    coreVersionPackService.modify(versionPack);
                }catch (Exception e){
                    // Any failure here is logged and swallowed, including the NullPointerException
                    // when getEntity finds no record, so the message sender is not disturbed.
                    logger.error("保存平台升级打包日志失败：",e);
                }
            }
        });
	}

	/**
	 * 首页跳转
	 */
	@RequestMapping(value = "/", method = RequestMethod.GET)
	public String main(HttpServletRequest request){
		// Returns a view name for the view resolver, not a response body.
		return "manager/coreversionpack/main_coreversionpack";
	}

	/**
	 * 新增
	 */
	@ResponseBody
	@RequestMapping(value = "add", method = RequestMethod.PUT)
	public RetVo add(@RequestBody CoreVersionPack coreVerisonPack) throws Exception {
		// The value returned by addEntity is sent back as the data.
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreVersionPackService.addEntity(coreVerisonPack));
	}
	
	/**
	 * 更新
	 */
	@ResponseBody
	@RequestMapping(value = "modify", method = RequestMethod.POST)
	public RetVo modify(@RequestBody CoreVersionPack coreVersionPack) throws Exception {
		coreVersionPack.setSYS_MODIFYTIME(new Date());
		// The modify time and modifier id are set on the server before saving, overwriting
		// whatever the client sent. This needs a logged-in user, or getId fails before the save.
		coreVersionPack.setSYS_MODIFYBY(Context.getInstance().securityService.getCurrentUser().getId());
		coreVersionPackService.modify(coreVersionPack);
		return RetVo.getNewInstance(RetVo.retstate.OK, "编辑成功", coreVersionPack);
	}
	
	/**
	 * 删除
	 */
	@ResponseBody
	@RequestMapping(value = "remove", method = RequestMethod.DELETE)
	public RetVo remove(@RequestBody Map<String,Object> params) throws Exception {
		String ids = (String) params.get("ids");
		// A missing or blank ids value still returns state OK, so callers must read the message to
		// tell failure from success.
		if (StringUtils.isBlank(ids)){
			return RetVo.getNewInstance(RetVo.retstate.OK, "删除失败：未选择需要删除的平台更新包信息", null);
		}
		// "a,b" gives ["a","b"], and "a,,b" passes an empty id between them. The deleted count is
		// only logged, not returned.
		String[] rwids = ids.split(",");
		int count = coreVersionPackService.removeByIds(Arrays.asList(rwids));
		logger.info("删除平台升级包信息，ids = {},total = {}",ids,count);
		return RetVo.getNewInstance(RetVo.retstate.OK, "删除成功！", null);
	}
	
	/**
	 * list数据
	 */
	@ResponseBody
	@RequestMapping(value = "query", method = RequestMethod.POST)
	public RetPageVo query(@RequestParam Map<String, Object> params) throws Exception {
		// Form parameters are passed to findList unchanged as the filter and paging input.
		return RetPageVo.getNewInstance(RetVo.retstate.OK, null, coreVersionPackService.findList(params));
	}

	/**
	 * 树形结构，所有文件树
	 */
	@ResponseBody
	@RequestMapping(value = "shownode", method = RequestMethod.POST)
	public RetVo showDirTree(@RequestBody Map<String, Object> params) throws Exception{
		String rwid = (String) params.get("RWID");
		String type = (String) params.get("type");
		// RWID and type go to readDirTree without checks.
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreVersionPackService.readDirTree(rwid,type));
	}

	/**
	 * 获取版本包描述信息
	 */
	@ResponseBody
	@RequestMapping(value = "queryversionpackjson", method = RequestMethod.POST)
	public RetVo queryVersionPackJson(@RequestBody Map<String,String> params) throws Exception {
        String rwid = params.get("RWID");
		// Both lookups use the same RWID, and readonly is passed through as a string.
		Map<String,Object> map = coreVersionPackService.findVersionPackJson(params.get("RWID"),params.get("readonly"));
		String packLog = coreVersionPackService.findVersionPackLog(rwid);
		// Sized for the two entries put below.
		Map<String,Object> retMap = new HashMap<>(2);
		retMap.put("packJson",map);
		retMap.put("packLog",packLog);
		return RetVo.getNewInstance(RetVo.retstate.OK, null, retMap);
	}


	/**
	 * 打包
	 */
	@ResponseBody
	@RequestMapping(value = "pack", method = RequestMethod.POST)
	public RetVo versionPack(@RequestParam("RWID") String rwid) throws Exception {
        mDeque.clear();
        // The start message is sent before the login and record checks, so even a failed attempt
        // leaves a start line and a failure line in the record's log.
        Context.getInstance().messageService.sendMessage(MessageUtil.WM_PACK_PROCESS,new CoreMsgUpdate(rwid,"========平台升级打包开始 ========"));
        UserVo user = Context.getInstance().securityService.getCurrentUser();
        if (null == user){
            Context.getInstance().messageService.sendMessage(MessageUtil.WM_PACK_PROCESS,new CoreMsgUpdate(rwid,"========打包失败：用户未登录 ========"));
            return RetVo.getNewInstance(RetVo.retstate.ERROR, "打包失败：用户未登录", null);
        }
        // A new formatter per call, because SimpleDateFormat is not thread-safe and requests run
        // concurrently.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Context.getInstance().messageService.sendMessage(MessageUtil.WM_PACK_PROCESS,new CoreMsgUpdate(rwid,"登录账户：" + user.getCurrentUserCode() + "<br>" +
                "用户名：" + user.getName() + "<br>" +
                "打包时间：" + sdf.format(new Date())));
		CoreVersionPack coreVersionPack = coreVersionPackService.getEntity(rwid);
		// A missing record or a blank RWID ends the run with ERROR, after the failure text is sent
		// to the log.
		if (null == coreVersionPack || StringUtils.isBlank(rwid)){
		    String errMsg = "打包失败：无法获取升级包信息,RWID = " + rwid;
            Context.getInstance().messageService.sendMessage(MessageUtil.WM_PACK_PROCESS,new CoreMsgUpdate(rwid,errMsg));
		    logger.error("打包失败：无法获取升级包信息,id = {},coreVersionPack = {}",rwid,JSON.toJSONString(coreVersionPack));
            return RetVo.getNewInstance(RetVo.retstate.ERROR, "打包失败：无法获取升级包信息", null);
        }

        // The success message follows only if zipVersionPack returns normally. An exception
        // propagates without sending a failure message.
        coreVersionPackService.zipVersionPack(coreVersionPack);

        Context.getInstance().messageService.sendMessage(MessageUtil.WM_PACK_PROCESS,new CoreMsgUpdate(rwid,"========平台升级打包成功 ========"));

        // The record is read again so the response carries what was saved during the run, such as
        // the log lines appended by the observer.
        return RetVo.getNewInstance(RetVo.retstate.OK, "平台升级打包成功！！",coreVersionPackService.getEntity(rwid));
    }

    /**
     * 获取打包日志
     */
	@ResponseBody
    @RequestMapping(value = "packprocess",method = RequestMethod.GET)
    public RetVo getPackProcess() throws Exception {
	    List<CoreMsgUpdate> list = new ArrayList<>();
        // poll takes from the head, so messages come back in the order they were added; each one is
        // returned to one poller only.
        CoreMsgUpdate msg;
        while ((msg = mDeque.poll()) != null){
            list.add(msg);
        }
        // Returns an empty list when nothing is queued.
        return RetVo.getNewInstance(RetVo.retstate.OK, null, list);
    }

	/**
	 * 版本包附件下载
	 * @param id 版本包
	 */
	@ResponseBody
	@RequestMapping(value = "download",method = RequestMethod.GET)
	public void downLoad(@RequestParam String id, HttpServletRequest request, HttpServletResponse response) throws Exception {
		CoreVersionPack coreVersionPack = coreVersionPackService.getEntity(id);
		boolean isIE = WebUtils.isIEBrowser(request);//是否为IE
		//验证是否存在
		RetVo retVo = RetVo.getNewInstance(RetVo.retstate.ERROR, null, null);
		// Set before the checks so each early error reply is written with this type. IE gets
		// text/plain and other browsers get JSON, all with status 200.
		setResponseContentTypeAndStatus(response,isIE?MediaType.TEXT_PLAIN:MediaType.APPLICATION_JSON_UTF8, HttpStatus.OK);
		if (null == coreVersionPack || StringUtils.isBlank(id)){
			logger.error("下载失败，无法获取升级包信息，id = {},coreVersionPack = {}",id,JSON.toJSONString(coreVersionPack));
			retVo.setMsg("下载失败，无法获取升级包信息");
			this.writeJsonToResponse(response,retVo);
			return;
		}
		// A blank VERP_GENGXBLJ is treated as not yet packed. Its value only supplies the download
		// name; the file on disk is located by RWID.
		if (StringUtils.isBlank(coreVersionPack.getVERP_GENGXBLJ())){
			logger.error("下载失败，平台升级未打包，coreVersionPack = {}",JSON.toJSONString(coreVersionPack));
			retVo.setMsg("下载失败，平台升级未打包");
			this.writeJsonToResponse(response,retVo);
			return;
		}
		// For RWID "abc" this is <app real path>/packs/abc.zip.
		String fullFileName = FileUitls.getAppRealPath() + FileUitls.SEPARATOR + "packs" + FileUitls.SEPARATOR + coreVersionPack.getRWID()+".zip";
		String downloadId = request.getParameter("_downloadid");

		InputStream is = null;
		File file = new File(fullFileName);
		if (!file.exists() || !file.isFile()){
			logger.error("下载失败，平台升级包不存在，coreVersionPack = {},filePath = {}",JSON.toJSONString(coreVersionPack),fullFileName);
			retVo.setMsg("下载失败，平台升级包不存在");
			this.writeJsonToResponse(response,retVo);
			return;
		}
		String fileName = FileUitls.extractFileNameWithExt(FileUitls.formatWebPath(coreVersionPack.getVERP_GENGXBLJ()));
		// Puts the raw UTF-8 bytes into the header as ISO-8859-1 characters, so each Chinese
		// character of the name becomes three characters.
		String downloadFileName = new String(fileName.getBytes("UTF-8"),"iso-8859-1");
		try{
			is = new FileInputStream(file);
			response.setHeader("Content-Disposition", "attachment; filename=" + downloadFileName);
			// On success, IE gets 200 and other browsers get 201.
			setResponseContentTypeAndStatus(response, MediaType.APPLICATION_OCTET_STREAM, isIE? HttpStatus.OK:HttpStatus.CREATED);
			if (StringUtils.isNotBlank(downloadId)) {
				String cookieName = "_downloadid";
				cookieName += downloadId;
				// The download id names and fills a cookie, so id 42 gives _downloadid42=42, set
				// with a lifetime of 5 before the body is streamed.
				CookieUtil.setCookie(cookieName, downloadId, 5, request, response);
			}
			// copyLarge streams the file in chunks instead of loading it whole.
			IOUtils.copyLarge(is, response.getOutputStream());
			// Closed and nulled here so the finally block does not close the stream twice.
			is.close();
			is = null;
			response.flushBuffer();
		}catch (Exception e){
			// The exception is the last array element, so SLF4J logs its stack trace rather than
			// using it as a placeholder value.
			logger.error("文件下载异常，RWID = {},filePath = {}",new Object[]{id,fullFileName,e});
			setResponseContentTypeAndStatus(response,isIE?MediaType.TEXT_PLAIN:MediaType.APPLICATION_JSON_UTF8, HttpStatus.OK);
			retVo.setMsg("文件下载异常："+e.getMessage());
			this.writeJsonToResponse(response,retVo);
		}finally {
			// Closes the stream when the copy failed before the early close.
			if (null != is){
				is.close();
				is = null;
			}
		}
	}
}
