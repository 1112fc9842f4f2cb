/*
 * Returns the MD5 of a string's UTF-8 bytes as lowercase hex. text must not be null.
 */
package com.nd.android.homepage.utils.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5ArithmeticUtils {

	/**
	 * @return 字符串UTF-8字节的MD5，32位小写十六进制
	 */
	public static String getMd5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff maps the signed byte to 0..255 and %02x pads it. Byte -1 gives "ff" and
				// 10 gives "0a", so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
