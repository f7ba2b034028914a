package com.ralmedex.z1.core.plugs;

import java.io.File;
import java.util.List;

import org.springframework.stereotype.Service;

import com.ralmedex.z1.core.plugs.entity.CORE_PLUGIN;

/**
 * 插件管理（Context.plugService）
 */
@Service
public class PlugService {

	public void installPlugin(String jarRealPath) throws Exception {
		throw new UnsupportedOperationException("TODO issue 9");
	}

	public void unInstallPlugin(String pluginId) throws Exception {
		throw new UnsupportedOperationException("TODO issue 9");
	}

	public int removeByIds(List<String> ids) throws Exception {
		throw new UnsupportedOperationException("TODO issue 9");
	}

	public CORE_PLUGIN getEntity(String id) throws Exception {
		throw new UnsupportedOperationException("TODO issue 9");
	}

	public void addPlugin(File jarFile) throws Exception {
		throw new UnsupportedOperationException("TODO issue 9");
	}

	public void addPluginPacket(File zipFile) throws Exception {
		throw new UnsupportedOperationException("TODO issue 9");
	}
}
