/*
 * Handles CRUD and publishing for base-date report configs on top of the generic base service,
 * calling CoreRptJzrMapper directly. Inserts and updates fill the id, owning org and modifier from
 * the current user. Removal and publishing both treat a config whose SYS_STATUS is non-null and
 * non-zero as published and refuse it. Lookup helpers count configs by code or base date and find
 * the single config for a base date. Publishing creates one report for each organisation returned
 * for the config's ORGID and then sets status 1, all in one transaction.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreRptJzr;
import com.ralmedex.manager.entity.CoreRptReport;
import com.ralmedex.manager.mapper.CoreRptJzrMapper;
import com.ralmedex.manager.service.CoreRptJzrService;
import com.ralmedex.manager.service.CoreRptReportService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.BdOrg;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.security.service.CoreOrgService;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class CoreRptJzrServiceImpl extends BaseServiceImpl<CoreRptJzr> implements CoreRptJzrService {

    @Autowired
    private CoreRptJzrMapper coreRptJzrMapper;

    @Autowired
    private CoreOrgService coreOrgService;

    @Autowired
    private CoreRptReportService coreAuditReportService;

    @Override
    public CoreRptJzr addEntity(CoreRptJzr entity) throws Exception {
        // A caller-supplied RWID is kept, and only a blank one gets a new UUID, so the row can be
        // read back by it below.
        if (StringUtils.isBlank(entity.getRWID())) {
            entity.setRWID(UtilServiceImpl.getUUID());
        }

        // A blank ORGID defaults to the current user's current org.
        if (StringUtils.isBlank(entity.getORGID())) {
            UserVo user = Context.getInstance().securityService.getCurrentUser();
            entity.setORGID(user.getCurrentOrgId());
        }

        coreRptJzrMapper.insertSelective(entity);

        // Returns the row as read back from the mapper rather than the argument.
        return coreRptJzrMapper.selectByPrimaryKey(entity.getRWID());
    }

    @Override
    public int modify(CoreRptJzr entity) throws Exception {
        UserVo user = Context.getInstance().securityService.getCurrentUser();
        entity.setSYS_MODIFYBY(user.getId());
        entity.setSYS_MODIFYTIME(new Date());

        // Selective update, so null fields in the entity leave their columns unchanged. Returns
        // the mapper's affected-row count.
        return coreRptJzrMapper.updateByPrimaryKeySelective(entity);
    }

    @Override
    public int removeByIds(List<String> ids) throws Exception {
        if (null != ids && ids.size() > 0) {
            //检查基准日审计方案是否可以删除
            for (String id : ids) {
                CoreRptJzr config = coreRptJzrMapper.selectByPrimaryKey(id);
                Integer status = null == config ? null : config.getSYS_STATUS();
                if (null != status && 0 != status.intValue()) {
                    throw new Exception(config.getOBJNAME() + "已发布，不允许删除");
                }
            }

            int count = 0;
            for (String rwid : ids) {
                // count sums the rows actually deleted, so it can be lower than ids.size().
                count += coreRptJzrMapper.deleteByPrimaryKey(rwid);
            }

            return count;
        }

        return 0;
    }

    @Override
    public boolean existObjCode(String objCode, String filterRwid) throws Exception {
        if (StringUtils.isBlank(objCode)) {
            throw new Exception("编号不能为空");
        }

        Map<String, Object> params = new HashMap<>(8);
        params.put("OBJCODE", objCode);
        // filterRwid is passed to the count query only when non-blank, and any count above zero
        // means true.
        if (StringUtils.isNotBlank(filterRwid)) {
            params.put("filterRwid", filterRwid);
        }
        Integer count = coreRptJzrMapper.selectCountByCond(params);
        return null != count && count.intValue() > 0;
    }

    @Override
    public boolean existJiZr(String jiZr, String filterRwid) throws Exception {
        if (StringUtils.isBlank(jiZr)) {
            throw new Exception("基准日不能为空");
        }

        Map<String, Object> params = new HashMap<>(8);
        params.put("JIZR", jiZr);
        if (StringUtils.isNotBlank(filterRwid)) {
            params.put("filterRwid", filterRwid);
        }

        Integer count = coreRptJzrMapper.selectCountByCond(params);
        return null != count && count.intValue() > 0;
    }

    @Override
    public CoreRptJzr findRptConfigByJiZr(String jiZr) throws Exception {
        if (StringUtils.isBlank(jiZr)) {
            throw new Exception("基准日不能为空");
        }

        List<CoreRptJzr> list = coreRptJzrMapper.selectRptConfigByJiZr(jiZr);
        if (null != list && list.size() > 0) {
            // More than one row for a base date is an error, and no rows returns null.
            if (list.size() > 1) {
                throw new Exception("一个基准日存在多条记录：" + jiZr);
            }

            return list.get(0);
        } else {
            return null;
        }
    }

    @Override
    public CoreRptJzr publishConfig(String rwid) throws Exception {
        CoreRptJzr rptConfig = coreRptJzrMapper.selectByPrimaryKey(rwid);
        if (null == rptConfig) {
            throw new Exception("根据rwid = [" + rwid + "]无法获取基准日信息");
        }

        Integer status = rptConfig.getSYS_STATUS();
        // A null status counts as unpublished, the same as 0.
        if (null != status && 0 != status.intValue()) {
            throw new Exception(rptConfig.getOBJNAME() + "已发布，不能重复发布");
        }

        Map<String, Object> params = new HashMap<>(8);
        params.put("RWID", rptConfig.getORGID());
        List<BdOrg> allOrgs = coreOrgService.findAllBdOrgsByPid(params);
        if (null != allOrgs && allOrgs.size() > 0) {
            UserVo user = Context.getInstance().securityService.getCurrentUser();

            //自动发布：向各个机构下发审计报告
            for (BdOrg org : allOrgs) {
                //生成报送表
                CoreRptReport report = new CoreRptReport();
                report.setRWID(UtilServiceImpl.getUUID());
                report.setRPT_JZR_ID(rptConfig.getRWID());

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

                // Each report starts with audit flag and status 0 and copies the org's parent id
                // and parent path. Every returned org gets the same report layout here.
                coreAuditReportService.addEntity(report);
            }

            rptConfig.setSYS_STATUS(1);
            rptConfig.setSYS_MODIFYBY(user.getId());
            rptConfig.setSYS_MODIFYTIME(new Date());
            // Updates through the mapper with the modifier already set, then returns the in-memory
            // entity instead of reading it back.
            coreRptJzrMapper.updateByPrimaryKeySelective(rptConfig);

            return rptConfig;
        } else {
            throw new Exception("发布失败：发布的单位数为0");
        }
    }
}
