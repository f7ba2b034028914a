/*
 * Plugs into the Shiro filter-chain definitions base but adds no URL permissions of its own.
 * getOtherPermission returns a new empty insertion-ordered map on each call, and modify leaves the
 * given map unchanged.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.z1.core.security.shiro.service.AbstractFilterChainDefinitionsService;

import java.util.LinkedHashMap;
import java.util.Map;

public class CoreDbFilterChainDefinitionsServiceImpl extends AbstractFilterChainDefinitionsService {
    @Override
    public Map<String, String> getOtherPermission() {
        return new LinkedHashMap<String,String>();
    }

    @Override
    public void modify(LinkedHashMap<String, String> urlMap) throws Exception {

    }

}
