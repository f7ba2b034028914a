/*
 * Plugin lifecycle driven by PlugService: init then install when a plugin is installed, unInstall
 * then unInit when it is removed.
 */
package com.ralmedex.z1.core.plugs;

/**
 * 插件生命周期
 */
public interface Plug {

	void init() throws Exception;

	void install() throws Exception;

	void unInstall() throws Exception;

	void unInit() throws Exception;
}
