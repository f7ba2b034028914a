package com.ralmedex.plugdemo;

import com.ralmedex.manager.service.impl.BasePlugImpl;

/**
 * 测试数据：最小的插件示例，测试时与 init/CORE_PLUGDEMO.json 一起编译打成插件 jar；安装时同步该模型
 */
public class DemoPlug extends BasePlugImpl {
}
