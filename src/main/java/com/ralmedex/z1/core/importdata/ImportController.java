/*
 * HTTP endpoint that takes an uploaded Excel file and passes it to whichever ImportService bean
 * the application supplies, returning that bean's RetVo as JSON.
 */
package com.ralmedex.z1.core.importdata;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetVo;

/**
 * Excel 数据导入：上传的文件交给程序的 ImportService
 */
@Controller
@RequestMapping("/manager/importdata")
public class ImportController extends BaseController {

	@Autowired
	private ImportService importService;

	@ResponseBody
	@RequestMapping(value = "excelin", method = RequestMethod.POST)
	public RetVo excelin(@RequestParam("file") MultipartFile file) throws Exception {
		return importService.executeExcelin(file);
	}
}
