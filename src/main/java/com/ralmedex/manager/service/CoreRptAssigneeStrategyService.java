/*
 * Strategy that resolves a list of assignee strings from a parameter map.
 */
package com.ralmedex.manager.service;

import java.util.List;
import java.util.Map;

public interface CoreRptAssigneeStrategyService {

    public List<String> findAssignees(Map<String, Object> param ) throws Exception;
}
