/*
 * Moves CoreRptReport records through submit, audit, send-back and zg submission steps, each
 * driven by a parameter map. It also fetches one report by organization and jzr and lists all
 * units' reports under a pid. Audit statuses come back as a String-to-Integer map.
 */
package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreRptReport;
import com.ralmedex.z1.core.base.BaseService;

import java.util.List;
import java.util.Map;

public interface CoreRptReportService extends BaseService<CoreRptReport> {

    public CoreRptReport getReport(String organizationId, String jzr) throws Exception;

    public CoreRptReport orgSubmitReport(Map<String, Object> param) throws Exception;

    public CoreRptReport zgAuditReport(Map<String, Object> param) throws Exception;

    public CoreRptReport zgAuditBack(Map<String, Object> param) throws Exception;

    public CoreRptReport zgSubmitReport(Map<String, Object> param) throws Exception;

    public List<CoreRptReport> findAllOrgsReportByPid(Map<String, Object> param) throws Exception;

    public Map<String, Integer> queryOrgReportAuditStatus(Map<String, Object> param) throws Exception;
}
