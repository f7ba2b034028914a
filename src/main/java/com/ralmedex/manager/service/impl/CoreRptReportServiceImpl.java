/*
 * Moves reports through a workflow: a unit submits to its parent org, the parent approves or
 * returns it, and approved unit reports are linked into the parent's own aggregation process. Each
 * write method loads a CoreRptReport by id through CoreRptReportMapper and builds a variables map
 * for CoreRptWorkFlow. It then starts, completes, ends or sends back the report's process, stamps
 * audit flag, modifier and time, and saves the report. Except when ending a process, the variables
 * name CoreFwReportServiceImpl as the candidate strategy class together with an orgId and
 * roleCode, which pick who receives the next task. A report's SYS_PID holds its process id, and a
 * blank one means no process has been started yet.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreRptJzr;
import com.ralmedex.manager.entity.CoreRptReport;
import com.ralmedex.manager.mapper.CoreRptReportMapper;
import com.ralmedex.manager.service.CoreRptJzrService;
import com.ralmedex.manager.service.CoreRptReportService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.security.service.CoreOrgService;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction that rolls back on any Exception, so the checked
 * exceptions thrown below undo mapper writes made earlier in the same call.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreRptReportServiceImpl extends BaseServiceImpl<CoreRptReport> implements CoreRptReportService {

    private static final Logger logger = LoggerFactory.getLogger(CoreRptReportServiceImpl.class);

    /**
     * Status codes sent to the workflow as rpt_pid_status; SUBMIT, AUDIT and BACK also end up in
     * SYS_AUDFLAG, while START is only used when the zg aggregation process starts.
     */
    private static final Integer REPORT_PROCESS_STATUS_START = 0;
    private static final Integer REPORT_PROCESS_STATUS_SUBMIT = 1;
    private static final Integer REPORT_PROCESS_STATUS_AUDIT = 2;
    private static final Integer REPORT_PROCESS_STATUS_BACK = 3;
    /**
     * Role codes handed to the candidate strategy as roleCode beside an orgId; submits always pair
     * the parent org with RPT_ZG_ROLE_CODE, while returns choose between the two by a request
     * flag.
     */
    private static final String RPT_ORG_ROLE_CODE = "101";
    private static final String RPT_ZG_ROLE_CODE = "102";

    @Autowired
    private CoreRptReportMapper coreRptReportMapper;

    @Autowired
    private CoreOrgService coreOrgService;
    @Autowired
    private CoreRptWorkFlow coreRptWorkFlow;
    /**
     * Used only in zgAuditReport, to look up the CoreRptJzr configuration for a JIZR value.
     */
    @Autowired
    private CoreRptJzrService coreRptConfigService;

    @Override
    public CoreRptReport getReport(String orgId, String jiZr) throws Exception {
        // Both keys are required; the message carries both values so the caller can see which one
        // was blank.
        if (StringUtils.isBlank(orgId) || StringUtils.isBlank(jiZr)) {
            throw new Exception(MessageFormat.format("无效参数，单位ORGID = {0},基准日 = {1}", orgId, jiZr));
        }
        Map<String, Object> params = new HashMap<>(8);
        params.put("ORGID", orgId);
        params.put("JIZR", jiZr);

        // If several rows match, only the first in mapper order is returned; no match gives null,
        // so callers must handle null.
        List<CoreRptReport> list = coreRptReportMapper.selectList(params);
        if(null != list && list.size()>0){
            return list.get(0);
        }

        return null;
    }

    /**
     * 单位将审核数据提交给上级单位
     *
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public CoreRptReport orgSubmitReport(Map<String, Object> params) throws Exception {
        String rwid = (String) params.get("RWID");
        logger.debug("单位提交报表，报表RWID = {}", rwid);
        CoreRptReport rptReport = coreRptReportMapper.selectByPrimaryKey(rwid);
        UserVo user = Context.getInstance().securityService.getCurrentUser();
        Map<String, Object> map = new HashMap<>(10);

        // Candidates for the next task come from the parent org, so a unit without a parent is
        // rejected before any workflow call is made.
        String parentOrgId = coreOrgService.getParentOrgId(rptReport.getORGID());
        if (StringUtils.isBlank(parentOrgId)) {
            throw new Exception("无上级单位，无法获取候选人信息");
        }

        map.put("rpt_pid_task_strategy_clazz", CoreFwReportServiceImpl.class.getName());
        Map<String, Object> strategyClazzParams = new HashMap<>(8);
        strategyClazzParams.put("orgId", parentOrgId);
        strategyClazzParams.put("roleCode", RPT_ZG_ROLE_CODE);
        map.put("rpt_pid_task_strategy_clazz_params", strategyClazzParams);
        map.put("rpt_pid_status", REPORT_PROCESS_STATUS_SUBMIT);
        map.put("rpt_pid_task_name", "提交");
        // A blank process id means a first submission: a process is started keyed by the jzr
        // OBJCODE, or by RPT_JZR_ID when no jzr is attached. Otherwise the current task of the
        // existing process is completed, as after a return.
        String processId = rptReport.getSYS_PID();
        if (StringUtils.isBlank(processId)) {
            String processKey = rptReport.getCoreRptJzr() == null ? rptReport.getRPT_JZR_ID() : rptReport.getCoreRptJzr().getOBJCODE();
            processId = coreRptWorkFlow.startRptProcess(rptReport.getRPT_JZR_ID(), processKey, map);
        } else coreRptWorkFlow.completeRptProcess(processId, map);

        // The id is written back so a newly started process is recorded;
        // updateByPrimaryKeySelective leaves fields that are null on the entity untouched.
        rptReport.setSYS_PID(processId);
        rptReport.setSYS_STATUS(2);
        rptReport.setSYS_AUDFLAG(REPORT_PROCESS_STATUS_SUBMIT);
        rptReport.setSYS_MODIFYBY(user.getId());
        rptReport.setSYS_MODIFYTIME(new Date());
        coreRptReportMapper.updateByPrimaryKeySelective(rptReport);
        return rptReport;
    }


    /**
     * 主管单位审核报表
     * 主管单位汇总，并将报表分给其他人处理
     * params
     * ORG_RWID 单位报表id
     * ZG_RWID 主管单位报表id
     *
     * @return
     * @throws Exception
     */
    @Override
    public CoreRptReport zgAuditReport(Map<String, Object> params) throws Exception {
        String orgRwid = (String) params.get("ORG_RWID");
        String zgRwid = (String) params.get("ZG_RWID");
        // confirm selects the branch below; the return-role flag is read from the key "zl_flag".
        String confirm = (String)params.get("confirm");
        String zgFlag = (String)params.get("zl_flag");
        if(StringUtils.isBlank(confirm)){
            throw new Exception("无效流程操作");
        }
        // Integer.valueOf throws NumberFormatException for non-numeric text, which rolls the call
        // back. Only 2 counts as approval; every other number, including 1, takes the return
        // branch.
        int auditStatus = Integer.valueOf(confirm);
        UserVo user = Context.getInstance().securityService.getCurrentUser();

        CoreRptReport orgReport = coreRptReportMapper.selectByPrimaryKey(orgRwid);
        String orgProcessId = orgReport.getSYS_PID();
        Map<String, Object> variables = new HashMap<>(8);
        variables.put("rpt_pid_task_msg",(String)params.get("comment"));
        if(REPORT_PROCESS_STATUS_AUDIT.intValue() == auditStatus){
            variables.put("rpt_pid_status", REPORT_PROCESS_STATUS_AUDIT);
            variables.put("rpt_pid_task_name","审核");
            // Approval ends the unit's process outright instead of completing a task.
            coreRptWorkFlow.endRptProcess(orgProcessId, variables);
        }else{
            //当前环节退回,
            variables.put("rpt_pid_status", REPORT_PROCESS_STATUS_BACK);
            variables.put("rpt_pid_task_name","退回");
            variables.put("rpt_pid_task_strategy_clazz", CoreFwReportServiceImpl.class.getName());
            Map<String, Object> strategyClazzParams = new HashMap<>(8);
            strategyClazzParams.put("orgId",orgReport.getORGID());
            final String zgFlagValue = "1";
            // A flag of "1" sends the returned task to RPT_ZG_ROLE_CODE holders in the unit's own
            // org; any other value, or none, sends it to RPT_ORG_ROLE_CODE.
            if(StringUtils.isNotBlank(zgFlag) && StringUtils.equals(zgFlagValue,zgFlag)) strategyClazzParams.put("roleCode", RPT_ZG_ROLE_CODE);
            else strategyClazzParams.put("roleCode", RPT_ORG_ROLE_CODE);
            variables.put("rpt_pid_task_strategy_clazz_params", strategyClazzParams);
            coreRptWorkFlow.backRptProcess(orgProcessId,variables);
        }
        // The parsed confirm value is stored as is, so confirm "2" gives SYS_AUDFLAG 2 and "3"
        // gives 3.
        orgReport.setSYS_AUDFLAG(auditStatus);
        orgReport.setSYS_MODIFYBY(user.getId());
        orgReport.setSYS_MODIFYTIME(new Date());
        coreRptReportMapper.updateByPrimaryKeySelective(orgReport);



        CoreRptReport zgReport = coreRptReportMapper.selectByPrimaryKey(zgRwid);

        //基准日配置的单位与主管单位不同时，处理汇总流程
        CoreRptJzr rptConfig = coreRptConfigService.findRptConfigByJiZr(zgReport.getJIZR());
        // Aggregation runs only when the zg report's org differs from the org configured for its
        // JIZR; when they match, the method ends after updating the unit report.
        if(!StringUtils.equals(rptConfig.getORGID(),zgReport.getORGID())){
            //不要重复启动流程
            if(StringUtils.isBlank(zgReport.getSYS_PID()) && REPORT_PROCESS_STATUS_AUDIT.intValue() == auditStatus){ // 审核通过后开始审核流程
                //未启动流程，启动流程
                variables = new HashMap<>(8);
                // Starts the zg report's own process at most once, and only on approval; a return
                // leaves it unstarted.
                variables.put("rpt_pid_status", REPORT_PROCESS_STATUS_START);
                variables.put("rpt_pid_task_name","汇总处理");
                //rpt_pid_task_strategy_clazz 根据此变量获取候选人
                variables.put("rpt_pid_task_strategy_clazz", CoreFwReportServiceImpl.class.getName());
                Map<String, Object> strategyClazzParams = new HashMap<>(8);
                strategyClazzParams.put("orgId",zgReport.getORGID());
                strategyClazzParams.put("roleCode", RPT_ZG_ROLE_CODE);
                variables.put("rpt_pid_task_strategy_clazz_params", strategyClazzParams);
                String processKey = zgReport.getCoreRptJzr() == null ? zgReport.getRPT_JZR_ID() : zgReport.getCoreRptJzr().getOBJCODE();

                // Called with a trailing false, unlike the three-argument start used on submit;
                // the returned id is saved so later audits see SYS_PID set and skip this block.
                String zgProcessId = coreRptWorkFlow.startRptProcess(zgReport.getRPT_JZR_ID(),processKey,variables,false);
                zgReport.setSYS_PID(zgProcessId);
                zgReport.setSYS_MODIFYBY(user.getId());
                zgReport.setSYS_MODIFYTIME(new Date());
                coreRptReportMapper.updateByPrimaryKeySelective(zgReport);
            }


            // Runs whether or not the process was just started, so a returned unit is also linked
            // once the zg process exists. SYS_PARENTS is searched as text for the zg id, so an id
            // already listed is not appended again.
            if(StringUtils.isNotBlank(zgReport.getSYS_PID())){
                //检查单位报表的上级流程id是否包含主管流程id，不包含则append
                if(StringUtils.isBlank(orgReport.getSYS_PARENTS())
                    || !orgReport.getSYS_PARENTS().contains(zgReport.getSYS_PID()))
                {
                    coreRptWorkFlow.appendParentIds(orgReport.getSYS_PID(),zgReport.getSYS_PID(), true);
                }
            }

        }

        // The unit report is returned, not the zg report.
        return orgReport;
    }

    /**
     * 主管单位提交审核报表
     * @param params
     * @return
     * @throws Exception
     */
    @Override
    public CoreRptReport zgSubmitReport(Map<String, Object> params) throws Exception {
        String rwid = (String) params.get("RWID");
        logger.debug("主管提交汇总报表，报表RWID = {}", rwid);
        CoreRptReport auditReport = coreRptReportMapper.selectByPrimaryKey(rwid);
        UserVo user = Context.getInstance().securityService.getCurrentUser();
        Map<String, Object> variables = new HashMap<>(10);

        // Same rule as for unit submits: candidates come from the parent org, so a missing parent
        // stops the call before the workflow is touched.
        String parentOrgId = coreOrgService.getParentOrgId(auditReport.getORGID());
        if (StringUtils.isBlank(parentOrgId)) {
            throw new Exception("无上级单位，无法获取候选人信息");
        }

        variables.put("rpt_pid_task_strategy_clazz", CoreFwReportServiceImpl.class.getName());
        Map<String, Object> strategyClazzParams = new HashMap<>(8);
        strategyClazzParams.put("orgId", parentOrgId);
        strategyClazzParams.put("roleCode", RPT_ZG_ROLE_CODE);
        variables.put("rpt_pid_task_strategy_clazz_params", strategyClazzParams);
        variables.put("rpt_pid_status", REPORT_PROCESS_STATUS_SUBMIT);
        variables.put("rpt_pid_task_name", "提交");
        // Same start-or-complete choice as orgSubmitReport, applied to the zg org's own report.
        String processId = auditReport.getSYS_PID();
        if (StringUtils.isBlank(processId)) {
            String processKey = auditReport.getCoreRptJzr() == null ? auditReport.getRPT_JZR_ID() : auditReport.getCoreRptJzr().getOBJCODE();
            processId = coreRptWorkFlow.startRptProcess(auditReport.getRPT_JZR_ID(), processKey, variables);
        } else coreRptWorkFlow.completeRptProcess(processId, variables);

        auditReport.setSYS_PID(processId);
        auditReport.setSYS_STATUS(2);
        auditReport.setSYS_AUDFLAG(REPORT_PROCESS_STATUS_SUBMIT);
        auditReport.setSYS_MODIFYBY(user.getId());
        auditReport.setSYS_MODIFYTIME(new Date());
        coreRptReportMapper.updateByPrimaryKeySelective(auditReport);
        return auditReport;
    }

    @Override
    public List<CoreRptReport> findAllOrgsReportByPid(Map<String, Object> params) throws Exception {
        // Plain delegation; which reports belong to the process is decided entirely by the mapper
        // query.
        return coreRptReportMapper.selectAllOrgsByPid(params);
    }


    @Override
    public CoreRptReport zgAuditBack(Map<String, Object> params) throws Exception {
        String rwid = (String) params.get("RWID");
        // Here the return-role flag is read from the key "zg_flag".
        String zgFlag = (String)params.get("zg_flag");
        CoreRptReport report = coreRptReportMapper.selectByPrimaryKey(rwid);
        // A return needs a running process; a blank SYS_PID throws before anything is written.
        if (StringUtils.isBlank(report.getSYS_PID())) {
            throw new Exception("流程未启动，无法退回");
        }

        UserVo user = Context.getInstance().securityService.getCurrentUser();
        Map<String, Object> variables = new HashMap<>(8);

        variables.put("rpt_pid_status", REPORT_PROCESS_STATUS_BACK);
        variables.put("rpt_pid_task_name", "退回");
        variables.put("rpt_pid_task_msg", (String) params.get("comment"));

        variables.put("rpt_pid_task_strategy_clazz", CoreFwReportServiceImpl.class.getName());
        Map<String, Object> strategyClazzParams = new HashMap<>(8);
        strategyClazzParams.put("orgId", report.getORGID());
        final String zgFlagValue = "1";
        if(StringUtils.isNotBlank(zgFlag) && StringUtils.equals(zgFlagValue,zgFlag)) strategyClazzParams.put("roleCode",RPT_ZG_ROLE_CODE);
        else strategyClazzParams.put("roleCode",RPT_ORG_ROLE_CODE);

        variables.put("rpt_pid_task_strategy_clazz_params", strategyClazzParams);
        coreRptWorkFlow.backRptProcess(report.getSYS_PID(), variables);

        // Only the audit flag changes; SYS_PID is kept, so a later resubmit completes a task on
        // the same process.
        report.setSYS_AUDFLAG(REPORT_PROCESS_STATUS_BACK);
        report.setSYS_MODIFYBY(user.getId());
        report.setSYS_MODIFYTIME(new Date());
        coreRptReportMapper.updateByPrimaryKeySelective(report);
        return report;
    }

    @Override
    public Map<String, Integer> queryOrgReportAuditStatus(Map<String, Object> params) throws Exception {
        // Builds a map from ORGID to audit status out of the mapper rows.
        List<Map<String, Object>> reportAuditStatus = coreRptReportMapper.selectOrgReportAuditStatus(params);
        Map<String, Integer> map = new HashMap<>(10);
        if(null != reportAuditStatus && reportAuditStatus.size() > 0){
            for(Map<String,Object> item : reportAuditStatus){
                if(null != item && item.size() > 0){
                    String orgid = (String)item.get("ORGID");
                    // A null SYS_AUDFLAG counts as 0. BigDecimal 2 becomes 2, Integer 3 stays 3,
                    // and any other type is parsed from its text; a Long 1 parses as "1", while
                    // text such as "1.0" throws NumberFormatException.
                    Integer status = 0;
                    Object obj = item.get("SYS_AUDFLAG");
                    if(null != obj && obj instanceof BigDecimal){
                        status = ((BigDecimal)obj).intValue();
                    }else if(null != obj && obj instanceof Integer){
                        status = (Integer)obj;
                    }else if(null != obj){
                        String statusText = String.valueOf(obj);
                        status = Integer.valueOf(statusText);
                    }
                    // If two rows share an ORGID, the later row overwrites the earlier one.
                    map.put(orgid,status);
                }
            }
        }
        // A null or empty result gives an empty map, never null.
        return map;
    }
}
