/*
 * Repository for CoreVersion that lists versions matching a condition map and returns project
 * values as a plain list of strings.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreVersion;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface CoreVersionMapper extends BaseMapper<CoreVersion> {


    List<CoreVersion> selectVersion(Map<String, Object> condition);


    List<String> selectProject();
}
