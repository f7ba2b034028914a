/*
 * Tests the plugin lifecycle: build a plugin archive at test time, upload it, install and
 * uninstall it, then remove it together with its stored jar. pluginZip compiles a demo class
 * against the test classpath and packs it with an init JSON into a jar. It then wraps that jar in
 * the zip that the add endpoint receives. plugin() finds the demo plugin in the query result by
 * the name "demo-plug".
 */
package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;
import com.ralmedex.z1.core.util.FileUitls;

/**
 * 插件：导入（zip 中的插件 jar）、安装（建出插件模型的表）、卸载、移除
 */
class CoreExtendControllerTest extends ManagerTestBase {

	private static final String BASE = "/manager/coreextend/";

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	/** 测试数据：把 plugdemo/DemoPlug.java 编译后与 plugdemo/init/CORE_PLUGDEMO.json 打成插件 jar，再放进 zip */
	private static byte[] pluginZip() throws Exception {
		File dir = Files.createTempDirectory("plugdemo").toFile();
		File src = new File(CoreExtendControllerTest.class.getResource("/plugdemo/DemoPlug.java").toURI());
		// The compiler returns 0 on success. The test classpath lets the demo source refer to
		// classes from the application and its libraries.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), "-cp",
				System.getProperty("java.class.path"), src.getPath()));
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(jar)) {
			// The entry name must follow the class's package path. init/CORE_PLUGDEMO.json sits
			// beside the class, and after install the CORE_PLUGDEMO table holds one row.
			out.putNextEntry(new ZipEntry("com/ralmedex/plugdemo/DemoPlug.class"));
			out.write(Files.readAllBytes(new File(dir, "com/ralmedex/plugdemo/DemoPlug.class").toPath()));
			out.putNextEntry(new ZipEntry("init/CORE_PLUGDEMO.json"));
			out.write(CoreExtendControllerTest.class.getResourceAsStream("/plugdemo/init/CORE_PLUGDEMO.json").readAllBytes());
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			// The jar bytes become a single zip entry, so the upload carries one plugin.
			out.putNextEntry(new ZipEntry("demo-plug.jar"));
			out.write(jar.toByteArray());
		}
		return zip.toByteArray();
	}

	private JSONObject plugin() throws Exception {
		// Returns null when no plugin of that name is listed, and the final removal check relies
		// on this.
		return rows(get(BASE + "query")).stream().map(JSONObject.class::cast)
				.filter(p -> "demo-plug".equals(p.getString("CHAJMC"))).findFirst().orElse(null);
	}

	@Test
	void aPluginIsAddedInstalledUninstalledAndRemoved() throws Exception {
		// The controller's root path renders the main plugin view.
		perform(get(BASE)).andExpect(view().name("/manager/coreextend/main_coreextend"));
		assertEquals("OK", upload(post(BASE + "add"), "plugs.zip", pluginZip()).getString("state"));
		JSONObject plugin = plugin();
		// CHAJLM holds the demo class's fully qualified name.
		assertEquals("com.ralmedex.plugdemo.DemoPlug", plugin.getString("CHAJLM"));
		String id = plugin.getString("RWID");

		ok(get(BASE + "install").param("pluginId", id));
		assertEquals(1, count("SELECT COUNT(*) FROM CORE_PLUGDEMO"));
		// SHIFAZ is 1 after install and 0 after uninstall. plugin() is queried again each time
		// because the earlier object does not change.
		assertEquals(1, plugin().getIntValue("SHIFAZ"));
		ok(get(BASE + "uninstall").param("pluginId", id));
		assertEquals(0, plugin().getIntValue("SHIFAZ"));

		// CHAJLJ is a web path resolved under the application root, so the stored jar can be
		// checked on disk before and after removal.
		File jar = new File(FileUitls.getRealPath(plugin.getString("CHAJLJ")));
		assertTrue(jar.isFile());
		// Removal deletes both the plugin record and its jar file.
		call(json(delete(BASE + "remove"), map("ids", id)));
		assertEquals(null, plugin());
		assertFalse(jar.exists());
	}
}
