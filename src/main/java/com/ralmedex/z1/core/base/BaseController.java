/*
 * Base for controllers, giving subclasses a helper that saves uploaded files and helpers for
 * writing a RetVo as a JSON response. commonsUploadEx stores every uploaded part under a generated
 * name and reports its original name, web path and disk path. Status and content type must be set
 * with setResponseContentTypeAndStatus before writeJsonToResponse runs, because flushing the body
 * commits the response headers.
 */
package com.ralmedex.z1.core.base;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

import com.alibaba.fastjson.JSON;
import com.ralmedex.z1.core.util.FileUitls;
import com.ralmedex.z1.core.util.UtilServiceImpl;

/**
 * 控制器基类：文件上传与响应输出
 */
public class BaseController {

	/**
	 * 上传请求中的全部文件，保存为 rootDir/catalog/&lt;UUID&gt;.&lt;扩展名&gt;
	 * @param rootDir Web 相对根路径（FileUitls.getRelativeAppPath()）
	 * @param catalog 子目录，如 filesres/sysopt
	 */
	protected List<UploadFileVo> commonsUploadEx(String rootDir, String catalog, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		List<UploadFileVo> ret = new ArrayList<UploadFileVo>();
		// A request that is not multipart yields an empty list.
		if (!(request instanceof MultipartHttpServletRequest)) {
			return ret;
		}
		// For example, rootDir "res" with catalog "filesres/sysopt" gives "res/filesres/sysopt/",
		// and a blank catalog gives "res/".
		String dir = rootDir + FileUitls.SEPARATOR + (StringUtils.isBlank(catalog) ? "" : catalog + FileUitls.SEPARATOR);
		MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest) request;
		Iterator<String> iterator = multiRequest.getFileNames();
		while (iterator.hasNext()) {
			for (MultipartFile multiFile : multiRequest.getFiles(iterator.next())) {
				String oldFileName = multiFile.getOriginalFilename();
				// For example, "report.xlsx" is saved as "<uuid>.xlsx". A blank original name
				// gives a bare UUID with no extension, and uploads that share a name never
				// overwrite each other.
				String newFName = UtilServiceImpl.getUUID()
						+ (StringUtils.isBlank(oldFileName) ? "" : "." + FileUitls.getFileNameExt(oldFileName));
				// The disk path is the real path of dir plus the new name; createFile supplies the
				// target that transferTo writes into.
				String saveFullFileName = FileUitls.formatWebPath(FileUitls.getRealPath(dir)) + newFName;
				multiFile.transferTo(FileUitls.createFile(saveFullFileName));
				// Records the original name, the web-relative path built from dir, and the full
				// disk path.
				ret.add(new UploadFileVo(oldFileName, FileUitls.formatWebPath(dir + newFName), saveFullFileName));
			}
		}
		return ret;
	}

	/** 设置响应的内容类型（UTF-8）和状态 */
	protected void setResponseContentTypeAndStatus(HttpServletResponse response, MediaType mediaType,
			HttpStatus status) {
		response.setCharacterEncoding("UTF-8");
		response.setContentType(mediaType.toString());
		response.setStatus(status.value());
	}

	/** 把返回对象以 JSON 写入响应体 */
	protected void writeJsonToResponse(HttpServletResponse response, RetVo retVo) throws IOException {
		// Writes raw bytes, so the UTF-8 encoding is applied explicitly here. flushBuffer commits
		// the response.
		response.getOutputStream().write(JSON.toJSONString(retVo).getBytes(StandardCharsets.UTF_8));
		response.flushBuffer();
	}
}
