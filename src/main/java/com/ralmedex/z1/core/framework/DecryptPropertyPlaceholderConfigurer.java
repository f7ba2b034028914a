/*
 * Symmetric AES encryption for the stored database password: encryptString produces Base64 text
 * and decryptString reverses it, both using the same fixed key.
 */
package com.ralmedex.z1.core.framework;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 配置文件中数据库密码的加密与解密
 */
public class DecryptPropertyPlaceholderConfigurer {

	private static final byte[] KEY = "z1-manager-jdbc!".getBytes(StandardCharsets.UTF_8);

	public static String encryptString(String plain) throws Exception {
		// The bare "AES" name takes the provider's default mode and padding, so both directions
		// must run under the same defaults to round-trip.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decryptString(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		// Input that is not valid Base64 or was not produced by encryptString raises an exception,
		// which Config wraps in IllegalStateException.
		return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
	}
}
