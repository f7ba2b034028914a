package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.service.CoreExtendService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.plugs.entity.CORE_PLUGIN;
import com.ralmedex.z1.core.util.FileUitls;

import java.io.File;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 插件管理服务实现类
 *
 */
@Service
public class CoreExtendServiceImpl extends BaseServiceImpl<CORE_PLUGIN> implements CoreExtendService {

	/**
	 * 通过插件id安装插件
	 *
	 * @param pluginId 插件id
	 * @throws Exception 安装时异常
	 */
	@Override
	public void install(String pluginId) throws Exception {
		// The lookup comes first so an unknown id fails with a clear message. The stored CHAJLJ
		// path is resolved to a real file path before installing.
		CORE_PLUGIN plugin = this.getPlugById(pluginId);
		if (plugin == null) {
			throw new Exception("不存在的插件id或者错误的插件id");
		}

		Context.getInstance().plugService.installPlugin(FileUitls.getRealPath(plugin.getCHAJLJ()));
	}

	/**
	 * 通过插件id卸载插件
	 *
	 * @param pluginId 插件id
	 * @throws Exception 卸载时异常
	 */
	@Override
	public void unInstall(String pluginId) throws Exception {
		// The id is passed straight on, with no existence check here.
		Context.getInstance().plugService.unInstallPlugin(pluginId);
	}

	/**
	 * 通过主键删除对象集合
	 *
	 * @param ids 主键集合
	 * @return 固定返回1
	 * @throws Exception 异常
	 */
	@Override
	public int removeByIds(List<String> ids) throws Exception {
		Context.getInstance().plugService.removeByIds(ids);
		// Always returns 1, whatever the number of ids given.
		return 1;
	}

	/**
	 * 通过插件id查找插件实体
	 *
	 * @param pluginId 插件id
	 * @return 返回插件实体
	 * @throws Exception 异常
	 */
	@Override
	public CORE_PLUGIN getPlugById(String pluginId) throws Exception {
		return Context.getInstance().plugService.getEntity(pluginId);
	}

	/**
	 * 添加单个插件包
	 * @param jarFile 插件包
	 * @throws Exception 可能抛出的异常
	 */
	@Override
	public void addPlugin(File jarFile) throws Exception {
		Context.getInstance().plugService.addPlugin(jarFile);
	}

	/**
	 * 添加多个插件包
	 * @param file 插件包
	 * @throws Exception 可能抛出的异常
	 */
	@Override
	public void addPluginPacket(File file) throws Exception {
		Context.getInstance().plugService.addPluginPacket(file);
	}
}
