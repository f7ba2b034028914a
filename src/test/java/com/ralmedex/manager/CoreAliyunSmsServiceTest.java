/*
 * Tests the SMS verification-code endpoints end to end against a separate stub process, started
 * once for the class. The stub writes each message it receives as one JSON line in a temporary
 * outbox file. The tests therefore read the sent code from the last line, not from the
 * application. Each test instance has its own mock session, where the application keeps the
 * pending code, and each test calls initSystem first.
 */
package com.ralmedex.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.mock.web.MockHttpSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 短信验证码：经 SmsService（CoreAliyunSmsServiceImpl）和阿里云 SDK 发往 stubs/AliyunSmsStub（端口为发布的
 * BD_ALIYUN_SMS 字典中的 127.0.0.1:17310），验证码从替身的发件记录读取
 */
class CoreAliyunSmsServiceTest extends ManagerTestBase {

	private static final String PHONE = "13800138000";

	private static Process stub;
	private static Path outbox;

	private final MockHttpSession sms = new MockHttpSession();

	@BeforeAll
	static void startStub() throws Exception {
		outbox = Files.createTempFile("sms-outbox", ".jsonl");
		// Starts the stub with the test JVM's own java binary, running the single source file
		// directly. This needs a JDK with source-file mode and a working directory that contains
		// stubs/.
		String java = ProcessHandle.current().info().command().orElse("java");
		// The stub's stdout and stderr both go to a .log file beside the outbox, and the readiness
		// loop polls that file.
		stub = new ProcessBuilder(java, "stubs/AliyunSmsStub.java", "17310", outbox.toString())
				.redirectErrorStream(true).redirectOutput(new File(outbox + ".log")).start();
		Path log = Path.of(outbox + ".log");
		// Polls every 200 ms for at most 100 rounds, about 20 seconds. It stops early once the
		// process exits or logs "stub on".
		for (int i = 0; i < 100 && stub.isAlive() && !Files.readString(log).contains("stub on"); i++) {
			Thread.sleep(200);
		}
		// Fails the whole class, with the stub's log, if the stub died or never reported ready.
		if (!stub.isAlive() || !Files.readString(log).contains("stub on")) {
			throw new IllegalStateException("SMS stub did not start: " + Files.readString(log));
		}
	}

	@AfterAll
	static void stopStub() throws Exception {
		// destroy only requests termination; the temp files are deleted afterwards.
		stub.destroy();
		Files.deleteIfExists(outbox);
		Files.deleteIfExists(Path.of(outbox + ".log"));
	}

	@BeforeEach
	void init() throws Exception {
		initSystem();
	}

	private JSONObject send() throws Exception {
		return call(sms, post("/sms/send").param("phone", PHONE).param("smsType", "login"));
	}

	/** 校验结果 "状态 消息" */
	private String check(String code) throws Exception {
		JSONObject ret = call(sms, post("/sms/check").param("phone", PHONE).param("smsCode", code).param("smsType", "login"));
		return ret.getString("state") + " " + ret.getString("msg");
	}

	/** 替身最后发出的短信 */
	private JSONObject lastSent() throws Exception {
		List<String> lines = Files.readAllLines(outbox);
		// Returns null when nothing has been sent yet; otherwise the last line is the newest
		// message.
		return lines.isEmpty() ? null : JSON.parseObject(lines.get(lines.size() - 1));
	}

	private String sentCode() throws Exception {
		JSONObject sent = lastSent();
		assertEquals(PHONE, sent.getString("PhoneNumbers"));
		// TemplateParam is itself a JSON string inside the record, so it is parsed a second time
		// to reach the code.
		return JSON.parseObject(sent.getString("TemplateParam")).getString("code");
	}

	@Test
	@ExtendWith(OutputCaptureExtension.class)
	void codeIsSentThenCheckedWrongAndRight(CapturedOutput output) throws Exception {
		JSONObject ret = send();
		assertEquals("OK", ret.getString("state"), ret.getString("msg"));
		// Checks that the stub's configured access key secret value never appears in the captured
		// output during a send.
		assertFalse(output.getAll().contains("stub-access-secret"), "the access key secret is not logged");
		// The send response must not carry the code back in obj.
		assertEquals(null, ret.get("obj"));
		String code = sentCode();
		assertEquals(6, code.length());
		// Picks a code that always differs from the real one: "111111" when the real code is
		// "000000", and "000000" otherwise.
		assertEquals("ERROR 短信验证码错误", check(code.equals("000000") ? "111111" : "000000"));
		assertEquals("OK 短信验证码正确", check(code));
		// A correct check uses up the code, so checking it again reports it invalid.
		assertEquals("ERROR 短信验证码无效", check(code), "a code is used once");
	}

	@Test
	void malformedPhoneAndUnknownTypeAreRefused() throws Exception {
		JSONObject before = lastSent();
		assertEquals("请输入正确的手机号", refused(sms, post("/sms/send").param("phone", "1380013800").param("smsType", "login")));
		// Comparing string forms also covers an empty outbox (null), and shows that the short
		// number triggered no send.
		assertEquals(String.valueOf(before), String.valueOf(lastSent()));
		// An unknown SMS type is refused with a message that names the type.
		assertEquals("发送失败：未配置nosuchtype类型的短信服务", refused(sms, post("/sms/send").param("phone", PHONE).param("smsType", "nosuchtype")));
	}

	@Test
	void codeExpiresAfterThreeWrongChecksOrFifteenMinutes() throws Exception {
		send();
		String code = sentCode();
		// After three wrong checks, even the correct code is reported as expired.
		for (int i = 0; i < 3; i++) {
			check("wrong");
		}
		assertEquals("ERROR 短信验证码已过期", check(code));

		send();
		@SuppressWarnings("unchecked")
		Map<String, Object> saved = (Map<String, Object>) sms.getAttribute("sms_code_login" + PHONE);
		// Backdates the send time by 16 minutes, one minute past the fifteen-minute limit, so the
		// test needs no wait.
		saved.put("date", new Date(System.currentTimeMillis() - 16 * 60 * 1000));
		assertEquals("ERROR 短信验证码已过期", check(sentCode()));
	}
}
