/*
 * Contract for importing an uploaded Excel file, with the outcome reported as a RetVo.
 */
package com.ralmedex.z1.core.importdata;

import org.springframework.web.multipart.MultipartFile;

import com.ralmedex.z1.core.base.RetVo;

/**
 * Excel 数据导入
 */
public interface ImportService {

	RetVo executeExcelin(MultipartFile file) throws Exception;
}
