/*
 * Tests platform upgrades end to end through MockMvc. A core pack is built from a real file,
 * downloaded, removed, then uploaded as an update and applied, after which the file is restored
 * and the version reads 9.1.0. Other tests upload small zips built by zip from a version.json and
 * an update_main.groovy. Through them they check the refusals before an update and a row added
 * from a data file, and that minimum versions compare part by part. They also cover concurrent
 * progress polling and the licence check. appFile resolves web paths so created files can be
 * checked and deleted in finally blocks.
 */
package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;
import com.ralmedex.manager.common.CoreMsgUpdate;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.message.MessageUtil;
import com.ralmedex.z1.core.util.FileUitls;

/**
 * 平台升级：版本包打包与下载、更新包上传与更新、更新前的检查（含授权许可）
 */
class CoreVersionControllerTest extends ManagerTestBase {

	private static final String PACK = "/manager/versionpack/", VER = "/manager/version/";

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	/** 上传更新包并登记，返回平台更新记录 RWID */
	private String upload(byte[] zip) throws Exception {
		// The upload answers an entity describing the pack, which add then registers as an update
		// record.
		JSONObject entity = upload(post(VER + "upload"), "u.zip", zip).getJSONObject("obj");
		return ok(json(put(VER + "add"), entity)).getJSONObject("obj").getString("RWID");
	}

	/**
	 * Writes each map entry as one UTF-8 zip entry; Map.of fixes no entry order.
	 */
	private static byte[] zip(Map<String, String> entries) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Map.Entry<String, String> e : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(e.getKey()));
				zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
			}
		}
		return out.toByteArray();
	}

	private static File appFile(String webPath) {
		// Resolves a web-relative path through FileUitls.getRealPath, so tests can create, read
		// and delete the files that packs and updates handle.
		return new File(FileUitls.getRealPath(webPath));
	}

	@Test
	void pagesShowTheCurrentVersion() throws Exception {
		perform(get(VER)).andExpect(view().name("manager/coreversion/main_coreversion"));
		perform(get(PACK)).andExpect(view().name("manager/coreversionpack/main_coreversionpack"));
		String page = perform(get(VER + "maxVersion/")).andExpect(view().name("manager/home/version"))
				.andReturn().getResponse().getContentAsString();
		// The version page must contain the version that queryversion answers.
		assertTrue(page.contains(ok(get(VER + "queryversion")).getString("obj")), page);
	}

	@Test
	void aCorePackIsBuiltDownloadedUploadedAndApplied() throws Exception {
		// A random name under WEB-INF/view gives the pack a file of its own; finally deletes it
		// whatever fails.
		String file = "WEB-INF/view/i9-" + UUID.randomUUID() + ".txt";
		FileUtils.writeStringToFile(appFile(file), "page 9.1", StandardCharsets.UTF_8);
		try {
			String packId = ok(json(put(PACK + "add"), map("VERP_SUOSXT", "CORE", "VERP_BANB", "9.1.0"))).getJSONObject("obj").getString("RWID");
			// The new pack's node list offers the file, and modify then sets minimum version 1.0.0
			// and the file list in VERP_JSON.
			assertTrue(ok(json(post(PACK + "shownode"), map("RWID", packId))).getString("obj").contains(file));
			ok(json(post(PACK + "modify"), map("RWID", packId, "VERP_JSON", map("VER_ZUIXBB", "1.0.0", "files", new String[] { file }).toJSONString())));
			assertEquals(packId, ok(post(PACK + "query").param("keyvalue", "9.1.0")).getJSONArray("obj").getJSONObject(0).getString("RWID"));
			ok(post(PACK + "pack").param("RWID", packId));
			assertTrue(ok(get(PACK + "packprocess")).getString("obj").contains("平台升级打包成功"));
			JSONObject packJson = ok(json(post(PACK + "queryversionpackjson"), map("RWID", packId, "readonly", "true"))).getJSONObject("obj");
			assertEquals("9.1.0", packJson.getJSONObject("packJson").getString("VER_BANB"));
			assertTrue(packJson.getString("packLog").contains("复制文件：" + file));

			// The download answers 201. In the zip the file sits without its WEB-INF/ prefix
			// beside update_main.groovy, and removing the pack deletes its zip.
			byte[] zip = perform(get(PACK + "download").param("id", packId)).andExpect(status().isCreated()).andReturn().getResponse().getContentAsByteArray();
			File zipFile = File.createTempFile("pack", ".zip");
			FileUtils.writeByteArrayToFile(zipFile, zip);
			assertEquals("page 9.1", FileUitls.readZipFile(zipFile.getPath(), file.substring("WEB-INF/".length())));
			assertNotNull(FileUitls.readZipFile(zipFile.getPath(), "update_main.groovy"));
			zipFile.delete();
			ok(json(delete(PACK + "remove"), map("ids", packId)));
			assertFalse(appFile("packs/" + packId + ".zip").exists());

			// The file is deleted before the update so that its content afterwards proves the
			// update copied it back.
			appFile(file).delete();
			String rwid = upload(zip);
			ok(json(post(VER + "modify"), map("RWID", rwid, "VER_MIAOS", "九点一")));
			assertEquals("九点一", ok(post(VER + "query").param("VER_BANB", "9.1.0")).getJSONArray("obj").getJSONObject(0).getString("VER_MIAOS"));
			ok(post(VER + "startupdate").param("RWID", rwid));
			assertTrue(ok(get(VER + "queryupdateprocess")).getString("obj").contains("【更新类、配置、库、页面及静态文件"));
			assertEquals("page 9.1", FileUtils.readFileToString(appFile(file), StandardCharsets.UTF_8));
			assertEquals("9.1.0", ok(get(VER + "queryversion")).getString("obj"));
			perform(get(VER + "download").param("id", rwid)).andExpect(status().isCreated());
			// A second start on an applied update record is refused.
			assertEquals("ERROR", call(post(VER + "startupdate").param("RWID", rwid)).getString("state"));
		} finally {
			appFile(file).delete();
		}
	}

	@Test
	void updateChecksRefuseUnfitPacksAndAFailingScript() throws Exception {
		// Each case pairs a version.json fragment with the word its refusal must contain. The
		// empty fragment passes the checks and fails on the script, which throws.
		String[][] cases = { { "{'VER_CAOZXT':'windows'}", "操作系统" }, { "{'VER_DATABASE':'oracle'}", "数据库" },
				{ "{'VER_ZUIXBB':'99.0.0'}", "最小版本" }, { "{}", "执行更新主文件失败" } };
		for (String[] c : cases) {
			JSONObject version = JSONObject.parseObject(c[0]).fluentPut("VER_SUOSXT", "CORE").fluentPut("VER_BANB", "8.0.0");
			String rwid = upload(zip(Map.of("version.json", version.toJSONString(), "update_main.groovy", "throw new Exception('boom')")));
			JSONObject ret = call(post(VER + "startupdate").param("RWID", rwid));
			assertTrue(ret.getString("msg").contains(c[1]), ret.getString("msg"));
			// After any refusal the record keeps no update time, so nothing counts as applied.
			assertNull(ok(json(post(VER + "querybycondition"), map("VER_BANB", "8.0.0"))).getJSONArray("obj").getJSONObject(0).get("VER_GENGXSJ"));
			ok(json(delete(VER + "remove"), map("ids", rwid)));
		}
		assertTrue(ok(post(VER + "queryssxt")).getJSONArray("obj").contains("CORE"));
	}

	@Test
	void aPackRowWithoutItsUniqueCodeIsAdded() throws Exception {
		// Reuses the BD_ORG model file from init but replaces its rows with one lacking OBJCODE.
		// The script calls updateDatas on the unpacked folder, and the row must be added with
		// OBJCODE null.
		JSONObject org = JSONObject.parseObject(IOUtils.toString(getClass().getResource("/init/BD_ORG.json"), StandardCharsets.UTF_8));
		String id = UUID.randomUUID().toString().replace("-", "");
		org.put("rows", List.of(map("RWID", id, "OBJNAME", "无编码单位")));
		String rwid = upload(zip(Map.of("version.json", "{\"VER_SUOSXT\":\"CORE\",\"VER_BANB\":\"1.0.1\"}", "datas/BD_ORG.json", org.toJSONString(),
				"update_main.groovy", "com.ralmedex.z1.core.context.Context.getInstance().getBean(com.ralmedex.manager.service.CoreVersionService).updateDatas(dir)")));
		ok(post(VER + "startupdate").param("RWID", rwid));
		assertEquals(1, count("SELECT COUNT(*) FROM BD_ORG WHERE RWID = ? AND OBJCODE IS NULL", id));
		jdbc.update("DELETE FROM BD_ORG WHERE RWID = ?", id);
		jdbc.update("DELETE FROM CORE_VERSION WHERE RWID = ?", rwid);
	}

	@Test
	void theMinimumVersionIsComparedPartByPart() throws Exception {
		// 1.10.1 needs at least 1.9.0 while 1.10.0 has just been applied. Part by part, 10 is at
		// least 9 and the update goes ahead; compared as text, "1.9.0" would sort above "1.10.0"
		// and refuse it.
		String[] rwids = { upload(zip(Map.of("version.json", "{\"VER_SUOSXT\":\"CORE\",\"VER_BANB\":\"1.10.0\"}", "update_main.groovy", ""))),
				upload(zip(Map.of("version.json", "{\"VER_SUOSXT\":\"CORE\",\"VER_BANB\":\"1.10.1\",\"VER_ZUIXBB\":\"1.9.0\"}", "update_main.groovy", ""))) };
		try {
			for (String rwid : rwids) {
				ok(post(VER + "startupdate").param("RWID", rwid));
			}
		} finally {
			jdbc.update("DELETE FROM CORE_VERSION WHERE RWID IN (?, ?)", (Object[]) rwids);
		}
	}

	@Test
	void pollersTogetherGetEveryProgressMessageOnce() throws Exception {
		String packId = ok(json(put(PACK + "add"), map("VERP_SUOSXT", "CORE", "VERP_BANB", "9.2.0"))).getJSONObject("obj").getString("RWID");
		String verId = ok(json(put(VER + "add"), map("VER_SUOSXT", "CORE", "VER_BANB", "9.2.0"))).getJSONObject("obj").getString("RWID");
		// Each job sends 300 messages on its channel while four pollers drain the endpoint at
		// once. Their totals must add to exactly 300, so no message is lost or served twice.
		Object[][] jobs = { { MessageUtil.WM_PACK_PROCESS, packId, PACK + "packprocess" },
				{ MessageUtil.WM_UPDATE_PROCESS, verId, VER + "queryupdateprocess" } };
		int n = 300;
		ExecutorService pool = Executors.newFixedThreadPool(5);
		try {
			for (Object[] job : jobs) {
				// This poll first drains any leftover messages so the count starts from zero.
				ok(get((String) job[2]));
				Future<?> sender = pool.submit(() -> {
					for (int i = 0; i < n; i++) {
						Context.getInstance().messageService.sendMessage((Integer) job[0], new CoreMsgUpdate((String) job[1], "m" + i));
					}
				});
				Callable<Integer> poller = () -> {
					int got = 0;
					boolean done;
					do {
						// done is read before the poll, so the last pass starts after the sender
						// has finished and picks up the tail.
						done = sender.isDone();
						got += ok(get((String) job[2])).getJSONArray("obj").size();
					} while (!done);
					return got;
				};
				int got = 0;
				for (Future<Integer> f : pool.invokeAll(List.of(poller, poller, poller, poller))) {
					got += f.get();
				}
				// Rethrows any failure of the sender before the count is checked.
				sender.get();
				assertEquals(n, got, (String) job[2]);
			}
		} finally {
			pool.shutdown();
			ok(json(delete(PACK + "remove"), map("ids", packId)));
			ok(json(delete(VER + "remove"), map("ids", verId)));
		}
	}

	@Test
	void theLicenceCheckRefusesAPackForAnotherSystem() throws Exception {
		// A pack for the HIS system is refused with the not-licensed message.
		String rwid = upload(zip(Map.of("version.json", "{\"VER_SUOSXT\":\"HIS\",\"VER_BANB\":\"2.0.0\"}", "update_main.groovy", "")));
		JSONObject ret = call(post(VER + "startupdate").param("RWID", rwid));
		assertEquals("ERROR", ret.getString("state"));
		assertTrue(ret.getString("msg").contains("该系统未授权"), ret.getString("msg"));
	}
}
