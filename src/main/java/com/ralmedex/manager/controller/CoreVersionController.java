/*
 * Manages platform update packages: it lists and edits CoreVersion records, uploads and downloads
 * package zips kept under the application's updates directory, runs an update and reports its
 * progress. Progress travels as WM_UPDATE_PROCESS messages. startUpdate sends them, the observer
 * registered in the constructor appends each to the static mDeque and to the record's update log,
 * and getUpdateProcess drains the deque for a polling client. startUpdate clears the deque first,
 * so polls after it starts see only that run's messages. Uploads go through commonsUploadEx, which
 * stores each file under a fresh UUID name, and upload then builds or loads the CoreVersion
 * pointing at it.
 */
package com.ralmedex.manager.controller;

import com.alibaba.fastjson.JSON;
import com.ralmedex.manager.common.CoreMsgUpdate;
import com.ralmedex.manager.entity.CoreVersion;
import com.ralmedex.manager.service.CoreVersionService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.base.UploadFileVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.message.MessageObserver;
import com.ralmedex.z1.core.message.MessageUtil;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.util.CookieUtil;
import com.ralmedex.z1.core.util.FileUitls;
import com.ralmedex.z1.core.util.UtilServiceImpl;
import com.ralmedex.z1.core.util.WebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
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
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

@Controller
@RequestMapping("manager/version/")
public class CoreVersionController extends BaseController {

	@Autowired
	CoreVersionService coreVersionService;
	private static final Logger log = LoggerFactory.getLogger(CoreVersionController.class);
	/**
	 * Static, so one queue of progress messages is shared by every request and controller
	 * instance; ConcurrentLinkedDeque lets the observer add while a poll drains.
	 */
	private static Deque<CoreMsgUpdate> mDeque = new ConcurrentLinkedDeque<CoreMsgUpdate>();

	@RequestMapping(value = "/", method = { RequestMethod.GET })
	public String main(HttpServletRequest request) {
		return "manager/coreversion/main_coreversion";
	}

	@RequestMapping(value = "maxVersion/", method = { RequestMethod.GET })
	public String maxVersion(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>(1);
		// Only versions of the CORE system are considered when picking the current one.
		map.put("VER_SUOSXT", "CORE");
		CoreVersion coreVersion = coreVersionService.findCurVersion(map);
		if (null != coreVersion && StringUtils.isNotBlank(coreVersion.getVER_MIAOS())) {
			// Newlines in the description become <br> so the multi-line text keeps its breaks when
			// the view renders it as HTML.
			coreVersion.setVER_MIAOS(coreVersion.getVER_MIAOS().replace("\n", "<br>"));
		}
		request.setAttribute("version", coreVersion);
		return "manager/home/version";
	}

	CoreVersionController() {
		// The observer reads coreVersionService only when a message arrives, which is after Spring
		// has injected the field, even though registration happens inside the constructor.
		Context.getInstance().messageService.regedit(MessageUtil.WM_UPDATE_PROCESS, new MessageObserver() {
			@Override
			public void update(Observable o, Object arg) {
				try {
					CoreMsgUpdate msg = (CoreMsgUpdate) arg;
					// The message is queued before the record is touched, so a poll still sees it
					// even if loading or saving the version below throws.
					mDeque.add(msg);
					CoreVersion version = coreVersionService.getEntity(msg.getRwid());
					// A separator is added only when a log already exists: an existing "A" plus
					// message "B" gives "A", a line separator, then "B", while an empty log gives
					// just "B".
					String updateLog = StringUtils.isBlank(version.getVER_GENGXRZ()) ? ""
							: version.getVER_GENGXRZ() + IOUtils.LINE_SEPARATOR;
					version.setVER_GENGXRZ(updateLog + msg.getMsg());
					coreVersionService.modify(version);
				} catch (Exception e) {
					// Any failure is logged and swallowed, so one bad message does not stop the
					// sender.
					log.error("更新版本错误:", e);
				}

			}

		});

	}

	@ResponseBody
	@RequestMapping(value = "modify", method = { RequestMethod.POST })
	public RetVo modify(@RequestBody CoreVersion table) throws Exception {
		coreVersionService.modify(table);
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
	}

	@ResponseBody
	@RequestMapping(value = "add", method = { RequestMethod.PUT })
	public RetVo add(@RequestBody CoreVersion table) throws Exception {

		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreVersionService.addEntity(table));

	}

	@ResponseBody
	@RequestMapping(value = "remove", method = { RequestMethod.DELETE })
	public RetVo remove(@RequestBody Map<String, Object> params) throws Exception {
		// ids is a comma-separated list; a blank or missing value returns an error before the
		// service is called.
		String ids = (String) params.get("ids");
		if (StringUtils.isBlank(ids)) {
			return RetVo.getNewInstance(RetVo.retstate.ERROR, "删除失败：未选择需要删除的平台更新信息", null);
		}
		String rwids[] = ids.split(",");
		// "a,b" is removed as ["a","b"], and the number the service reports is written only to the
		// log, not to the response.
		int count = coreVersionService.removeByIds(Arrays.asList(rwids));
		log.info("删除平台更新信息，ids = {},total = {}", ids, count);
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
	}

	@ResponseBody
	@RequestMapping(value = "query", method = { RequestMethod.POST })
	public RetPageVo query(@RequestParam Map<String, Object> params) throws Exception {
		return RetPageVo.getNewInstance(RetVo.retstate.OK, null, coreVersionService.findList(params));
	}

	@ResponseBody
	@RequestMapping(value = "startupdate", method = { RequestMethod.POST })
	public RetVo startUpdate(@RequestParam("RWID") String rwid) throws Exception {
		try {
			// The clear comes first, even ahead of the login check, so a rejected call still
			// empties the queue of an earlier run.
			mDeque.clear();
			UserVo user = Context.getInstance().securityService.getCurrentUser();
			if (null == user) {
				return RetVo.getNewInstance(RetVo.retstate.ERROR, "更新发生错误：用户未登录", null);
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS,
					new CoreMsgUpdate(rwid, "============="+"开始"+"==========="));
			Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS,
					new CoreMsgUpdate(rwid, "登录账户：" + user.getCurrentUserCode()));
			Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS,
					new CoreMsgUpdate(rwid, "用户名：" + user.getName()));
			Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS,
					new CoreMsgUpdate(rwid, "更新时间：" + sdf.format(new Date())));

			// The cache is emptied both before and after the service runs the update, so entries
			// cached while it runs are dropped as well.
			Context.getInstance().cacheService.clean();
			coreVersionService.startUpdate(rwid);
			Context.getInstance().cacheService.clean();
			Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS,
					new CoreMsgUpdate(rwid, "============="+"结束"+"==========="));
			// On success the freshly loaded record is returned, which includes the log lines the
			// observer appended during the run.
			return RetVo.getNewInstance(RetVo.retstate.OK, "平台更新成功", coreVersionService.getEntity(rwid));
		} catch (Exception e) {
			// Errors are not rethrown. The failure is pushed to the progress queue and the update
			// log, and the client gets an ERROR RetVo carrying the exception message.
			Context.getInstance().messageService.sendMessage(MessageUtil.WM_UPDATE_PROCESS,
					new CoreMsgUpdate(rwid, "更新发生了错误：" + e.getMessage()));
			log.error("更新发生了错误：", e);
			return RetVo.getNewInstance(RetVo.retstate.ERROR, e.getMessage(), null);
		}
	}

	@ResponseBody
	@RequestMapping(value = "/queryupdateprocess", method = { RequestMethod.GET })
	public RetVo getUpdateProcess() throws Exception {

		List<CoreMsgUpdate> msgs = new ArrayList<CoreMsgUpdate>();
		CoreMsgUpdate msg;
		// poll removes each message, so every message is delivered once; two clients polling at
		// the same time would each receive part of the stream.
		while ((msg = mDeque.poll()) != null) {
			msgs.add(msg);
		}
		return RetVo.getNewInstance(RetVo.retstate.OK, "", msgs);
	}

	@ResponseBody
	@RequestMapping(value = "download", method = { RequestMethod.GET })
	public void downLoad(@RequestParam String id, HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		CoreVersion version = coreVersionService.getEntity(id);
		RetVo retVo = RetVo.getNewInstance(RetVo.retstate.ERROR, "文件下载失败", null);
		boolean isIE = WebUtils.isIEBrowser(request);
		// The JSON (or, for IE, plain-text) type is set up front so that each early-exit branch
		// below can write an error RetVo with the right type.
		setResponseContentTypeAndStatus(response, isIE ? MediaType.TEXT_PLAIN : MediaType.APPLICATION_JSON_UTF8,
				HttpStatus.OK);
		if (null == version || StringUtils.isBlank(id)) {
			log.error("下载失败，无法获取更新包信息，id = {},coreVersionPack = {}", id, JSON.toJSONString(version));
			retVo.setMsg("下载失败，无法获取更新包信息");
			writeJsonToResponse(response, retVo);
			return;
		}
		String downloadId = request.getParameter("_downloadid");
		String fullFileName = FileUitls.getRealPath(version.getVER_GENGXBLJ());
		File file = new File(fullFileName);
		// The stored path is resolved and must name an existing regular file inside the updates
		// directory; otherwise an error body is written instead of the file.
		if (!file.exists() || !file.isFile() || !isInUpdatesDir(file)) {
			log.error("下载失败，平台更新包不存在，coreVersionPack = {}", JSON.toJSONString(version));
			retVo.setMsg("下载失败，平台更新包不存在");
			writeJsonToResponse(response, retVo);
			return;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			String fileName = "update_" + version.getVER_SUOSXT() + "_" + version.getVER_BANB() + ".zip";
			// The UTF-8 bytes are reread as ISO-8859-1 so the header carries the raw UTF-8 bytes
			// of the name unchanged.
			String downloadFileName = new String(fileName.getBytes("UTF-8"), "iso-8859-1");

			response.setHeader("Content-Disposition", "attachment; filename=" + downloadFileName);
			setResponseContentTypeAndStatus(response, MediaType.APPLICATION_OCTET_STREAM,
					isIE ? HttpStatus.OK : HttpStatus.CREATED);
			if (StringUtils.isNotBlank(downloadId)) {
				String cookieName = "_downloadid" + downloadId;
				// The cookie echoes the client's _downloadid value under a name that includes that
				// value; it is only set when the parameter is present.
				CookieUtil.setCookie(cookieName, downloadId, 5, request, response);
			}

			IOUtils.copyLarge(is, response.getOutputStream());
			is.close();
			is = null;
			response.flushBuffer();
		} catch (Exception e) {
			log.error("平台更新包下载异常，id = {}", id, e);
			retVo.setMsg("平台更新表下载异常：" + e.getMessage());
			// The type is reset to the error-body type because it was switched to octet-stream
			// before the copy began.
			setResponseContentTypeAndStatus(response, isIE ? MediaType.TEXT_PLAIN : MediaType.APPLICATION_JSON_UTF8,
					HttpStatus.OK);
			writeJsonToResponse(response, retVo);
		} finally {
			if (null != is) {
				is.close();
			}
		}

	}

	private static boolean isInUpdatesDir(File file) throws IOException {
		File baseDir = new File(FileUitls.getRealPath(
				FileUitls.getRelativeAppPath() + FileUitls.SEPARATOR + "updates" + FileUitls.SEPARATOR))
						.getCanonicalFile();
		// Both paths are canonical, so ".." segments and links are resolved before comparing. The
		// trailing separator keeps a sibling such as updates2 from matching: with a base of
		// /app/updates, the file /app/updates2/x.zip fails because it lacks the prefix
		// /app/updates/.
		return file.getCanonicalPath().startsWith(baseDir.getPath() + File.separator);
	}

	/**
	 * 平台更新文件上传
	 */
	@ResponseBody
	@RequestMapping(value = "upload", method = { RequestMethod.POST })
	public RetVo upload(@RequestParam Map<String, Object> params, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String rwid = request.getParameter("RWID");
		List<UploadFileVo> ret = null;
		// Files are stored under the updates directory, the same one the download check accepts.
		ret = commonsUploadEx(FileUitls.getRelativeAppPath() + FileUitls.SEPARATOR + "updates", request, response);
		if (null != ret && !ret.isEmpty()) {
			CoreVersion entity = null;
			if (StringUtils.isNotBlank(rwid)) {
				entity = coreVersionService.getEntity(rwid);
				// With an RWID, the existing record is loaded and pointed at the first uploaded
				// file. It is returned to the client here and not saved by this method.
				entity.setVER_GENGXBLJ(ret.get(0).getNewFileName());
			} else {
				UploadFileVo ufv = ret.get(0);
				entity = new CoreVersion();
				// Without an RWID, the record is built from the version.json entry inside the
				// uploaded zip; only the first uploaded file is read.
				String strVerJson = FileUitls.readZipFile(ufv.getSaveFileName(),"version.json");
				entity = JSON.parseObject(strVerJson, CoreVersion.class);
				// A package whose JSON lacks a version number or owning system is rejected, and
				// its stored file is deleted so it does not remain in the updates directory.
				if (StringUtils.isBlank(entity.getVER_BANB()) || StringUtils.isBlank(entity.getVER_SUOSXT())) {
					FileUitls.deleteFile(ufv.getSaveFileName());
					return RetVo.getNewInstance(RetVo.retstate.ERROR, "上传的文件不是有效的更新包", null);
				}
				entity.setVER_GENGXBLJ(ret.get(0).getNewFileName());
			}
			return RetVo.getNewInstance(RetVo.retstate.OK, null, entity);
		}
		// This path is reached when the request was not multipart or contained no file parts.
		return RetVo.getNewInstance(RetVo.retstate.ERROR, "文件上传失败", null);

	}

	/**
	 * 增强版文件上传，支持多个文件一起上传
	 */
	protected List<UploadFileVo> commonsUploadEx(String rootDir, HttpServletRequest request,
			HttpServletResponse response) throws IOException {

		List<UploadFileVo> ret = new ArrayList<UploadFileVo>();
		// The resolver is used only to test whether the request is multipart; the cast below
		// relies on Spring having already wrapped the request as a MultipartHttpServletRequest.
		CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver(
				request.getSession().getServletContext());
		if (multipartResolver.isMultipart(request)) {
			MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest) request;
			Iterator<String> iterator = multiRequest.getFileNames();
			while (iterator.hasNext()) {
				MultipartFile multiFile = multiRequest.getFile(iterator.next());
				if (multiFile != null) {
					String oldFileName = multiFile.getOriginalFilename();
					// The stored name is a new UUID plus the original extension, so "pkg.zip"
					// becomes "<uuid>.zip". An upload with a blank original name gets the bare
					// UUID.
					String newFName = UtilServiceImpl.getUUID()
							+ (StringUtils.isBlank(oldFileName) ? "" : "." + FileUitls.getFileNameExt(oldFileName));
					String saveFullFileName = FileUitls.formatWebPath(
							FileUitls.getRealPath(rootDir + FileUitls.SEPARATOR)) + newFName;
					// Any file already at the target path is deleted before a new one is created
					// and the upload is written into it.
					FileUitls.deleteFile(saveFullFileName);
					File file = FileUitls.createFile(saveFullFileName);
					multiFile.transferTo(file);
					String newWebFileName = FileUitls.formatWebPath(rootDir + FileUitls.SEPARATOR + newFName);
					// Each entry keeps the original name, the web-relative path that records
					// store, and the absolute path used to read or delete the file.
					UploadFileVo fvo = new UploadFileVo(oldFileName, newWebFileName, saveFullFileName);
					ret.add(fvo);
				}
			}
		}
		return ret;
	}

	@ResponseBody
	@RequestMapping(value = "queryversion", method = { RequestMethod.GET })
	public RetVo queryversion() {

		Map<String, Object> map = new HashMap<String, Object>(1);
		map.put("VER_SUOSXT", "CORE");
		CoreVersion coreVersion = coreVersionService.findCurVersion(map);
		// When no current CORE version exists the response data is null rather than an error.
		String versionString = null == coreVersion ? null : coreVersion.getVER_BANB();

		return RetVo.getNewInstance(RetVo.retstate.OK, null, versionString);
	}

	@ResponseBody
	@RequestMapping(value = "querybycondition", method = { RequestMethod.POST })
	public RetVo queryByCondition(@RequestBody Map<String, Object> params) {

		// The JSON body is passed whole to findVersion as its condition map.
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreVersionService.findVersion(params));
	}

	@ResponseBody
	@RequestMapping(value = "queryssxt", method = { RequestMethod.POST })
	public RetVo querySsxt() {

		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreVersionService.findProject());
	}
}
