/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex digits, two per digest
 * byte.
 */
package com.melvetra.app;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5: 32位小写十六进制
 */
public final class MD5Util {

	private MD5Util() {
	}

	public static String getMD5String(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this case is rethrown unchecked rather than
			// returning a fallback.
			throw new IllegalStateException(e);
		}
	}
}
