/*
 * Reports server data as one map of values and a list of disc entries.
 */
package com.ralmedex.manager.service;

import java.util.List;
import java.util.Map;

public interface CoreServerService {

    public Map<String, Object> findList() throws Exception;

    public List<Map<String, Object>> findDiscList() throws Exception;
}
