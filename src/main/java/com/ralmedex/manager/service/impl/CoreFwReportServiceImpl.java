/*
 * Publishing turns a base-date configuration into one new report row for each organization
 * returned for the config's ORGID, then marks the configuration published. Each organization that
 * is a parent of another in that list gets one report template id, and every other organization
 * gets a second one. initReportData loads an existing report, runs one of two data initializers
 * chosen by RPT_TYPE, and then re-reads the report. The class also passes Fm data inserts and
 * deletes to the mapper, and builds assignee strings from user-department rows for one role within
 * one organization.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreRptJzr;
import com.ralmedex.manager.entity.CoreRptReport;
import com.ralmedex.manager.mapper.CoreFwReportMapper;
import com.ralmedex.manager.service.CoreFwReportService;
import com.ralmedex.manager.service.CoreRptAssigneeStrategyService;
import com.ralmedex.manager.service.CoreRptInitReportDataService;
import com.ralmedex.manager.service.CoreRptJzrPublishStrategyService;
import com.ralmedex.manager.service.CoreRptJzrService;
import com.ralmedex.manager.service.CoreRptReportService;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.BdOrg;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.security.service.CoreOrgService;
import com.ralmedex.z1.core.security.service.CoreUserDeptService;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Public methods run in a transaction that rolls back on any thrown Exception, checked ones
 * included, so publish keeps either all of its report inserts and the status update or none of
 * them.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreFwReportServiceImpl implements CoreFwReportService, CoreRptInitReportDataService, CoreRptJzrPublishStrategyService,
        CoreRptAssigneeStrategyService {

    @Autowired
    private CoreFwReportMapper coreFwReportMapper;

    @Autowired
    private CoreRptReportService coreRptReportService;

    @Autowired
    private CoreRptJzrService coreRptJzrService;

    @Autowired
    private CoreOrgService coreOrgService;
    @Autowired
    private CoreUserDeptService coreUserDeptService;

    @Override
    public RetVo initReportData(Map<String, Object> params) throws Exception {
        // RWID names an existing report here, and loading it first makes an unknown id fail before
        // any initializer runs.
        String rwid = (String) params.get("RWID");

        CoreRptReport coreRptReport = coreRptReportService.getEntity(rwid);
        if (null == coreRptReport) {
            throw new Exception("无法获取报表信息:rwid = " + rwid);
        }

        // RPT_TYPE is required: "0" selects initOrgReportData, and any other non-null value, for
        // example "1", selects initZgReprotData.
        String reportType = (String) params.get("RPT_TYPE");
        if (null == reportType) {
            throw new Exception("RPT_TYPE参数为空");
        }

        String orgReportType = "0"; //单位报表
        if (StringUtils.equals(orgReportType, reportType)) {
            initOrgReportData(params);
        } else {
            initZgReprotData(params);
        }

        // The report is re-read after initialization so that the returned RetVo carries the stored
        // row rather than the copy loaded above.
        coreRptReport = coreRptReportService.getEntity(rwid);
        return RetVo.getNewInstance(RetVo.retstate.OK, "提数成功", coreRptReport);
    }

    @Override
    public CoreRptJzr publish(Map<String, Object> params) throws Exception {
        // Here RWID identifies a CoreRptJzr base-date configuration, not a report.
        String rwid = (String) params.get("RWID");

        CoreRptJzr rptConfig = coreRptJzrService.getEntity(rwid);
        if (null == rptConfig) {
            throw new Exception("根据rwid = [" + rwid + "]无法获取基准日信息");
        }
        // Only a null or 0 status counts as unpublished, and publish sets the status to 1, so a
        // second call on the same record throws.
        if (!(null == rptConfig.getSYS_STATUS() || 0 == rptConfig.getSYS_STATUS())) {
            throw new Exception(rptConfig.getOBJNAME() + "已发布，不能重复发布");
        }
        Map<String, Object> map = new HashMap<>(8);
        // The config's ORGID is sent under the key RWID to fetch the organizations that will
        // receive reports.
        map.put("RWID", rptConfig.getORGID());
        List<BdOrg> allOrgs = coreOrgService.findAllBdOrgsByPid(map);
        if (null != allOrgs && allOrgs.size() > 0) {
            UserVo user = Context.getInstance().securityService.getCurrentUser();
            // 构建一个父级id对应子级id列表的map，方便后面判断
            Map<String, Set<String>> orgMap = new HashMap<>(10);
            // The map records which organizations are parents of others in the list. For example,
            // A (no parent), B (parent A) and C (parent B) give {A:{B}, B:{C}}. An organization
            // with a blank parent is not added as a child, but it still gets a report below.
            for (BdOrg org : allOrgs) {
                String pid = org.getSYS_PARENTID();
                if (StringUtils.isBlank(pid)) {
                    continue;
                }

                if (orgMap.containsKey(pid)) {
                    Set<String> set = orgMap.get(pid);
                    set.add(org.getRWID());
                } else {
                    Set<String> set = new HashSet<>();
                    set.add(org.getRWID());
                    orgMap.put(pid, set);
                }
            }
            String orgReportUrl = "1908448C6255456496CA0C808EDB2BFF";
            String zgReportUrl = "F04D7A6DCDEF461DAD581C91ABFABD93";
            //遍历组织生成报表
            for (BdOrg org : allOrgs) {
                CoreRptReport report = new CoreRptReport();
                // Each report gets a fresh UUID and links back to the configuration through
                // RPT_JZR_ID.
                report.setRWID(UtilServiceImpl.getUUID());
                report.setRPT_JZR_ID(rptConfig.getRWID());
                // An organization that appears as a map key has at least one child in the list and
                // gets zgReportUrl. In the example above, A and B get zgReportUrl and C gets
                // orgReportUrl.
                if (orgMap.containsKey(org.getRWID())) {
                    report.setREPORT_ID(zgReportUrl);
                } else {
                    report.setREPORT_ID(orgReportUrl);
                }
                report.setJIZR(rptConfig.getJIZR());
                report.setOBJCODE(rptConfig.getOBJCODE());
                report.setOBJNAME(rptConfig.getOBJNAME());
                report.setORGID(org.getRWID());
                report.setORGNAME(org.getOBJNAME());
                report.setSYS_PARENTID(org.getSYS_PARENTID());
                report.setSYS_PARENTS(org.getSYS_PARENTS());
                // New reports start with audit flag 0 and status 0.
                report.setSYS_AUDFLAG(0);
                report.setSYS_STATUS(0);
                report.setSYS_CREATOR(user.getId());
                report.setSYS_CREATETIME(new Date());
                coreRptReportService.addEntity(report);
            }
            //发布之后更新状态
            rptConfig.setSYS_STATUS(1);
            rptConfig.setSYS_MODIFYBY(user.getId());
            rptConfig.setSYS_MODIFYTIME(new Date());
            // The configuration's status is saved only after every report insert has returned, and
            // the configuration is then re-read for the return value.
            coreRptJzrService.modify(rptConfig);

            return coreRptJzrService.getEntity(rwid);
        } else {
            // A null or empty organization list throws before any report is inserted or the status
            // is changed.
            throw new Exception("发布失败：发布的单位数为0");
        }

    }

    @Override
    public void initOrgReportData(Map<String, Object> params) throws Exception {
    }

    @Override
    public void initOrgFmData(Map<String, Object> params) throws Exception {
    }

    @Override
    public void initZgReprotData(Map<String, Object> params) throws Exception {
    }

    @Override
    public void removeFmDataByReportMxId(String reportmxId) throws Exception {
        // The id is passed straight to the mapper without any check.
        coreFwReportMapper.deleteFmDataByReportMxId(reportmxId);
    }

    @Override
    public void addFmData(Map<String, Object> params) throws Exception {
        coreFwReportMapper.insertFmData(params);
    }

    @Override
    public List<String> findAssignees(Map<String, Object> params) throws Exception {
        // params must hold orgId and roleCode; they are the only non-null filters passed to
        // findUserDeptByCond.
        String orgId = (String) params.get("orgId");
        String roleCode = (String) params.get("roleCode");
        List<Map<String, Object>> userDepts = coreUserDeptService.findUserDeptByCond(null, null, roleCode, orgId, null);
        if (null != userDepts && userDepts.size() > 0) {
            List<String> assignees = new ArrayList<>();
            for (Map<String, Object> ud : userDepts) {
                if (null == ud || ud.size() <= 0) {
                    continue;
                }
                // Each assignee is built as ORGID_DEPTID_ROLEID_USERID, and a blank DEPTID leaves
                // its slot empty, giving for example "o1__r1_u1".
                StringBuilder assignee = new StringBuilder();
                assignee.append((String) ud.get("ORGID"));
                String deptId = (String) ud.get("DEPTID");
                assignee.append("_");
                if (StringUtils.isNotBlank(deptId)) {
                    assignee.append(deptId);
                }
                assignee.append("_").append((String) ud.get("ROLEID"));
                assignee.append("_").append((String) ud.get("USERID"));
                assignees.add(assignee.toString());
            }
            // If every row is null or empty, the method returns null instead of an empty list,
            // while getting no rows at all throws.
            return assignees.size() > 0 ? assignees : null;
        } else {
            throw new Exception("无法获取到有效的候选人");
        }
    }
}
