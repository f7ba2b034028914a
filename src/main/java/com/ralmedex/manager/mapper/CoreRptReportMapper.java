/*
 * Repository for CoreRptReport with two condition-map queries. One lists an organisation's
 * subordinate organisations, and the other returns per-year, per-period audit status rows as
 * generic column-to-value maps.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreRptReport;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface CoreRptReportMapper extends BaseMapper<CoreRptReport> {

    /**
     * 查询机构的下级机构
     * @param condition
     * @return
     */
    List<CoreRptReport> selectAllOrgsByPid(Map<String, Object> condition);

    /**
     * 查询机构各年份下各区间的总体上报审核状态
     * @param condition
     * @return
     */
    List<Map<String, Object>> selectOrgReportAuditStatus(Map<String, Object> condition);
}
