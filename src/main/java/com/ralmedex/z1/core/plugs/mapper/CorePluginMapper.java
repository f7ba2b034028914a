package com.ralmedex.z1.core.plugs.mapper;

import org.springframework.stereotype.Repository;

import com.ralmedex.z1.core.base.BaseMapper;
import com.ralmedex.z1.core.plugs.entity.CORE_PLUGIN;

/**
 * 插件表 CORE_PLUGIN
 */
@Repository
public interface CorePluginMapper extends BaseMapper<CORE_PLUGIN> {
}
