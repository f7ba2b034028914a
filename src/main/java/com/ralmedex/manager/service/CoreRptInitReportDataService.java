/*
 * Initialises report data from a parameter map and returns a RetVo.
 */
package com.ralmedex.manager.service;

import com.ralmedex.z1.core.base.RetVo;

import java.util.Map;

public interface CoreRptInitReportDataService {

    public RetVo initReportData(Map<String, Object> param) throws Exception;
}
