/*
 * Report-publishing steps driven by parameter maps: removing and adding fm data, and initialising
 * per-unit and summary report data.
 */
package com.ralmedex.manager.service;

import java.util.Map;

/**
 * 发布-状态上报扩展功能
 */
public interface CoreFwReportService{

    /**
     * Takes one report detail id instead of a parameter map.
     */
    public void removeFmDataByReportMxId(String reportMxId) throws Exception;

    public void addFmData(Map<String, Object> param) throws Exception;

    /**
     * 初始化每个单位上报数据明细(加自增值）
     */
    public void initOrgReportData(Map<String, Object> param) throws Exception;
    
    /**
     * 初始化每个单位上报数据明细(修改编辑值和审核值）
     */
    public void initOrgFmData(Map<String, Object> param) throws Exception;

    /**
     * 初始化汇总单位上报数据
     */
    public void initZgReprotData(Map<String, Object> param) throws Exception;
}
