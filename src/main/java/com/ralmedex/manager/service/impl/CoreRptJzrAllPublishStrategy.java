/*
 * Publishes a base-date report config to an organisation tree. It loads the config by RWID and
 * refuses it when SYS_STATUS is set and non-zero. It then creates one CoreRptReport for each
 * organisation returned for the config's ORGID and marks the config published with status 1.
 * Reports and the status change share one transaction, so an exception in any insert leaves the
 * config unpublished. Unlike CoreRptJzrServiceImpl.publishConfig, it picks one of two report ids
 * per organisation and returns a freshly read config.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreRptJzr;
import com.ralmedex.manager.entity.CoreRptReport;
import com.ralmedex.manager.service.CoreRptJzrPublishStrategyService;
import com.ralmedex.manager.service.CoreRptJzrService;
import com.ralmedex.manager.service.CoreRptReportService;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.BdOrg;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.security.service.CoreOrgService;
import com.ralmedex.z1.core.util.UtilServiceImpl;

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

@Service
@Transactional(rollbackFor = Exception.class)
public class CoreRptJzrAllPublishStrategy implements CoreRptJzrPublishStrategyService {

    @Autowired
    private CoreRptJzrService coreRptJzrService;

    @Autowired
    private CoreOrgService coreOrgService;

    @Autowired
    private CoreRptReportService coreRptReportService;

    @Override
    public CoreRptJzr publish(Map<String, Object> params) throws Exception {
        String rwid = (String) params.get("RWID");
        CoreRptJzr rptConfig = coreRptJzrService.getEntity(rwid);
        if (null == rptConfig) {
            throw new Exception("根据rwid = [" + rwid + "]无法获取基准日信息");
        }

        Integer status = rptConfig.getSYS_STATUS();
        // A null status counts as unpublished, the same as 0.
        if (null != status && 0 != status.intValue()) {
            throw new Exception(rptConfig.getOBJNAME() + "已发布，不能重复发布");
        }

        Map<String, Object> map = new HashMap<>(8);
        map.put("RWID", rptConfig.getORGID());
        List<BdOrg> allOrgs = coreOrgService.findAllBdOrgsByPid(map);
        if (null != allOrgs && allOrgs.size() > 0) {
            UserVo user = Context.getInstance().securityService.getCurrentUser();
            // orgMap maps a parent id to the ids of the returned orgs directly under it. Rows with
            // a blank SYS_PARENTID add nothing.
            Map<String, Set<String>> orgMap = new HashMap<>(10);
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
            //自动发布：向各个机构下发审计报告
            for (BdOrg org : allOrgs) {
                //生成报送表
                CoreRptReport report = new CoreRptReport();
                report.setRWID(UtilServiceImpl.getUUID());
                report.setRPT_JZR_ID(rptConfig.getRWID());

                // 只用两种报表样式：有下级机构的 和 无下级机构的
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
                report.setSYS_AUDFLAG(0);
                report.setSYS_STATUS(0);

                report.setSYS_CREATOR(user.getId());
                report.setSYS_CREATETIME(new Date());

                coreRptReportService.addEntity(report);
            }

            // Status 1 makes the check above reject a second publish.
            rptConfig.setSYS_STATUS(1);
            rptConfig.setSYS_MODIFYBY(user.getId());
            rptConfig.setSYS_MODIFYTIME(new Date());
            // modify in CoreRptJzrServiceImpl stamps the modifier and time again. The config is
            // then read back so the caller sees the stored row.
            coreRptJzrService.modify(rptConfig);

            return coreRptJzrService.getEntity(rwid);
        } else {
            // An empty or null org list fails without creating reports or changing the status.
            throw new Exception("发布失败：发布的单位数为0");
        }
    }
}
