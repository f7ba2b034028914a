/*
 * Drives the core audit report workflow between branch organisations and their supervisor. Two GET
 * handlers return the organisation and supervisor pages. reportlist and querystatus list reports,
 * and query fetches one report by organisation and base date. orgsubmit, audit, back and zgsubmit
 * pass the JSON body to the matching CoreRptReportService step and return the report it gives
 * back. initreportdata fills report data through an implementation class named in the request, and
 * query/processlog reads workflow log entries from CoreRptWorkFlow by process id.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.entity.CoreRptReport;
import com.ralmedex.manager.entity.CoreRptWorkflowLog;
import com.ralmedex.manager.service.CoreRptInitReportDataService;
import com.ralmedex.manager.service.CoreRptReportService;
import com.ralmedex.manager.service.impl.CoreRptWorkFlow;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.UserVo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/***
 *
 * @Description : 核心系统报表
 *
 */
@Controller
@RequestMapping("manager/coreauditreport")
public class CoreRptReportController extends BaseController{

	/**
	 * Handles listing, lookup and every submit, audit and return step.
	 */
	@Autowired
	private CoreRptReportService coreRptReportService;
	
	/**
	 * Used only to read workflow logs by process id.
	 */
	@Autowired
	private CoreRptWorkFlow coreRptWorkFlow;
	
	
	@RequestMapping(value = "/orgreport", method = RequestMethod.GET)
	public String mainOrg(HttpServletRequest request) {
		return "manager/corereport/main_corereport_org";
	}
	
	@RequestMapping(value = "/zgreport", method = RequestMethod.GET)
	public String mainDirector(HttpServletRequest request) {
		return "manager/corereport/main_corereport_zg";
	}
	
	/**
	 * @Description: 查询报表列表
	 * @param params
	 * @return RetPageVo
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "reportlist", method = RequestMethod.POST)
	public RetPageVo queryReportList(@RequestParam Map<String, Object> params) throws Exception {
		
		String orgId = (String) params.get("ORGID");
		// With no ORGID from the client, the current user's organisation is written into params
		// before the query, so the list defaults to the caller's own organisation.
		if(StringUtils.isBlank(orgId)) {
			UserVo user = Context.getInstance().securityService.getCurrentUser();
			params.put("ORGID", user.getCurrentOrgId());
		}
		
		// Wraps the list in RetPageVo rather than the RetVo used by the other JSON endpoints here.
		return RetPageVo.getNewInstance(RetVo.retstate.OK, "查询成功", coreRptReportService.findList(params));
	}
	
	/**
	 * 查询分支机构报告上报情况
	 * @Description: 查询分支机构报告上报情况
	 * @param params
	 * @return RetVo
	 * @throws Exception
	 */
	@RequestMapping(value = "/querystatus", method = RequestMethod.GET)
	@ResponseBody
	public RetVo queryOrgReportAuditStatus(@RequestParam Map<String, Object> params) throws Exception {
		
		return RetVo.getNewInstance(RetVo.retstate.OK, "查询成功", coreRptReportService.queryOrgReportAuditStatus(params));
	}
	
	/**
	 * @Description: 无报表
	 * @param params
	 * @param request
	 * @return String
	 */
	@RequestMapping(value = "/noreport", method = RequestMethod.GET)
	public String noReport(@RequestParam Map<String, Object> params,
			HttpServletRequest request) {
		// Shows the msg parameter whenever the key is present, even if its value is empty;
		// otherwise it shows a default no-report-data message.
		request.setAttribute("exceptionInfo", params.containsKey("msg") ? params.get("msg") : "无报表数据");
		return "manager/corereport/main_no_report";
	}
	
	/**
	 * @Description: 查询报表信息, 分支机构审计汇总申报时使用
	 * @param params
	 * @return RetVo
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "query", method = RequestMethod.GET)
	public RetVo query(@RequestParam Map<String, Object> params) throws Exception {
		
		String orgId = (String) params.get("ORGID");
		// Unlike reportlist, a missing ORGID is not filled in here, so ORGID and JIZR reach
		// getReport exactly as sent, null included.
		String baseDate = (String) params.get("JIZR");
		
		CoreRptReport auditReport = coreRptReportService.getReport(orgId, baseDate);
		// No matching report yields an ERROR RetVo rather than an exception, so the client can
		// tell "no report" apart from a failure.
		if (null == auditReport) {
			return RetVo.getNewInstance(RetVo.retstate.ERROR, "无报表信息", null);			
		}
		
		return RetVo.getNewInstance(RetVo.retstate.OK, "查询成功", auditReport);
	}
	
	/**
	 * 分支机构内控审计报表明细申报
	 * @Description: 分支机构内控审计报表明细申报
	 * @param params
	 * @return RetVo
	 * @throws Exception
	 */
	@RequestMapping(value = "/orgsubmit", method = RequestMethod.POST)
	@ResponseBody
	public RetVo orgSubmit(@RequestBody Map<String, Object> params) throws Exception {
		CoreRptReport coreAuditReport = coreRptReportService.orgSubmitReport(params);
		return RetVo.getNewInstance(RetVo.retstate.OK, "单位提交成功", coreAuditReport);
	}
	
	/**
	 * 主管审核
	 * @Description: 主管审核
	 * @param params
	 * @return RetVo
	 * @throws Exception
	 */
	@RequestMapping(value = "/audit", method = RequestMethod.POST)
	@ResponseBody
	public RetVo zgAudit(@RequestBody Map<String, Object> params) throws Exception {
		CoreRptReport coreAuditReport = coreRptReportService.zgAuditReport(params);
		// Only the message is chosen here: a confirm value of "2" gives the approved text, and any
		// other value or none gives the returned text; params reach zgAuditReport unchanged.
		return RetVo.getNewInstance(RetVo.retstate.OK, "2".equals(params.get("confirm")) ? "审核通过" : "退回成功", coreAuditReport);
	}
	
	/**
	 * 主管审核退回
	 * @Description: 主管审核退回
	 * @param params
	 * @return RetVo
	 * @throws Exception
	 */
	@RequestMapping(value = "/back", method = RequestMethod.POST)
	@ResponseBody
	public RetVo zgBack(@RequestBody Map<String, Object> params) throws Exception {
		// A separate return path from /audit, whose response always carries the returned message.
		CoreRptReport auditReport = coreRptReportService.zgAuditBack(params);
		return RetVo.getNewInstance(RetVo.retstate.OK, "退回成功", auditReport);
	}
	
	/**
	 * 主管提交,主管可以直接申报, 分支机构内控审计报表明细申报
	 * @Description: 主管提交,主管可以直接申报, 分支机构内控审计报表明细申报
	 * @param params
	 * @return RetVo
	 * @throws Exception
	 */
	@RequestMapping(value = "/zgsubmit", method = RequestMethod.POST)
	@ResponseBody
	public RetVo zgSubmit(@RequestBody Map<String, Object> params) throws Exception {
		CoreRptReport coreAuditReport = coreRptReportService.zgSubmitReport(params);
		return RetVo.getNewInstance(RetVo.retstate.OK, "主管提交成功", coreAuditReport);
	}
	
	/** 初始化报表数据
	 * @Description: 初始化报表数据
	 * @param params
	 * @return RetVo
	 * @throws Exception
	 */
	@RequestMapping(value = "/initreportdata", method = RequestMethod.POST)
	@ResponseBody
	@SuppressWarnings({"rawtypes", "unchecked" })
	public RetVo InitReportData(@RequestBody Map<String, Object> params) throws Exception {
		String fullClazz = (String) params.get("RptInitData_Class");
		// A blank or absent RptInitData_Class fails the request before any class loading.
		if(StringUtils.isBlank(fullClazz)) {
			throw new Exception("报表提数实现类不能为空");
		}
		// Loaded without initialisation and narrowed with asSubclass, so a class not implementing
		// CoreRptInitReportDataService throws ClassCastException, and an unknown name throws
		// ClassNotFoundException.
		Class rptInitReportDataServiceClazz = Class.forName(fullClazz, false, CoreRptReportController.class.getClassLoader())
				.asSubclass(CoreRptInitReportDataService.class);

		// The implementation is fetched from the application context by type, so it must be a
		// registered bean.
		CoreRptInitReportDataService coreRptInitReportDataService = (CoreRptInitReportDataService) Context.getInstance().getBean(rptInitReportDataServiceClazz);
		// The implementation's own RetVo is returned as is, so its state and message come from
		// that service, not from this controller.
		return coreRptInitReportDataService.initReportData(params);
	}
	
	@RequestMapping(value="/query/processlog",method=RequestMethod.POST)
	@ResponseBody
	public RetVo queryProcessLog(@RequestBody Map<String, Object> params) throws Exception {
		String processId = (String) params.get("SYS_PID");
		// SYS_PID is read from the JSON body and passed unchanged, null included.
		List<CoreRptWorkflowLog> logs = coreRptWorkFlow.getRptWorkflowLog(processId);
		return RetVo.getNewInstance(RetVo.retstate.OK, "查询成功", logs);
	}
	
}
