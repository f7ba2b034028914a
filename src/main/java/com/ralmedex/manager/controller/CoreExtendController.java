/*
 * Spring MVC controller that manages plugin records: it serves the list page, returns a page of
 * records, imports an uploaded plugin packet, and installs, uninstalls or removes plugins by id.
 * An import writes the multipart file into the application temp directory under its bare file
 * name, then passes that File to addPluginPacket. Removal first uninstalls each requested id, then
 * deletes all of their records in one batch call.
 */
package com.ralmedex.manager.controller;

import com.google.common.base.Splitter;
import com.ralmedex.manager.base.BaseManagerController;
import com.ralmedex.manager.service.CoreExtendService;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.base.RetVo.retstate;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.util.FileUitls;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 插件/扩展表 controller类
 * 
 */
@Controller
@RequestMapping(value = "/manager/coreextend")
public class CoreExtendController extends BaseManagerController {

	/**
	 * Service that does the plugin work; every handler here only delegates to it.
	 */
	@Autowired
	CoreExtendService coreExtendService;

	/**
	 * get方法进入首页
	 * 
	 * @return
	 */
	@RequestMapping(value = "/", method = RequestMethod.GET)
	public String index() {
		return "/manager/coreextend/main_coreextend";
	}

	/**
	 * 查询
	 * 
	 * @param map
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "query", method = RequestMethod.GET)
	public RetPageVo query(@RequestParam Map<String, Object> map)
			throws Exception {
		// The request parameters go to findList unchanged as the filter map.
		return RetPageVo.getNewInstance(retstate.OK, null, coreExtendService.findList(map));
	}

	/**
	 * 导入
	 * 
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "add")
	public RetVo upload(@RequestParam(value = "file", required = false) MultipartFile multipartFile)
			throws Exception {
		if (multipartFile != null && !multipartFile.isEmpty()) {
			// Drops any directory part the client sent, so the file always lands directly in the
			// temp directory.
			String fileName = baseName(multipartFile.getOriginalFilename());
			// A name of "." or ".." would point at the temp directory itself or its parent, not at
			// a new file, so it is refused.
			if (StringUtils.isBlank(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
				return RetVo.getNewInstance(retstate.ERROR, "导入插件失败:文件名无效", "");
			}
			String tmpDir = FileUitls.getAppTempRealPath();
			String newFName = tmpDir + "/" + fileName;
			// The target file is created through the context's file system service before the
			// upload bytes are copied into it.
			File file = Context.getInstance().fileSystemService.getFileSystem().createFile(newFName);

			multipartFile.transferTo(file);
			coreExtendService.addPluginPacket(file);
		}
		// If no file was sent, or it was empty, nothing is imported but the reply is still OK.
		return RetVo.getNewInstance(retstate.OK, "导入插件成功", "");
	}

	private static String baseName(String name) {
		if (name == null) {
			return "";
		}
		// Cuts after the last '/' or '\', whichever comes later. For "a/b\c.jar" the indexes are 1
		// and 3, so the result is "c.jar". With no separator, lastIndexOf gives -1 and the whole
		// name is kept.
		return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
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
	public RetVo delete(@RequestBody Map<String, Object> params)
			throws Exception {
		// A missing "ids" key gives null, which the blank check below rejects.
		String ids = (String) params.get("ids");
		if (StringUtils.isBlank(ids)) {
			return RetVo.getNewInstance(retstate.ERROR, "移除插件失败:选择需要移除的插件id", null);
		}
		// Segments are trimmed and empty ones dropped, so " a, ,b," becomes [a, b].
		List<String> list = Splitter.on(',').omitEmptyStrings().trimResults().splitToList(ids);
		for (String id : list) {
			// Each plugin is uninstalled before its record is deleted. An exception here leaves
			// the method before removeByIds runs.
			coreExtendService.unInstall(id);
		}
		coreExtendService.removeByIds(list);
		return RetVo.getNewInstance(retstate.OK, "移除插件成功", null);
	}

	/***
	 * 安装
	 * 
	 * @param pluginId
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "install", method = RequestMethod.GET)
	public RetVo install(@RequestParam(value = "pluginId", required = true) String pluginId) throws Exception {
		coreExtendService.install(pluginId);
		return RetVo.getNewInstance(retstate.OK, "安装成功", null);
	}

	/***
	 * 反安装
	 * 
	 * @param pluginId
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "uninstall")
	public RetVo uninstall(@RequestParam(value = "pluginId", required = true) String pluginId) throws Exception {
		// This mapping has no method restriction, unlike install, which accepts only GET.
		coreExtendService.unInstall(pluginId);
		return RetVo.getNewInstance(retstate.OK, "反安装成功", null);
	}

}
