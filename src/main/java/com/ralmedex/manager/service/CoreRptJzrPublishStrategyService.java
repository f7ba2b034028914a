/*
 * Publishing strategy that builds a CoreRptJzr from a parameter map.
 */
package com.ralmedex.manager.service;

import com.ralmedex.manager.entity.CoreRptJzr;

import java.util.Map;

/**
 * 发布接口
 */
public interface CoreRptJzrPublishStrategyService {

    public CoreRptJzr publish(Map<String, Object> param) throws Exception;
}
