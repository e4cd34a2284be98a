/*
 * Hashes a string's UTF-8 bytes with MD5 and formats the digest as lowercase hex, or a prefix of
 * it.
 */
package com.obdera.frame.crypto;

import java.security.MessageDigest;

/**
 * MD5摘要，返回32位小写十六进制
 */
public class MD5 {

	public static String getMD5(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps negative bytes from sign-extending: byte -1 prints as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** 图片名用的MD5，取前len位 */
	public static String md54Picture(String source, int len) {
		// A len above 32 throws, as does any len above 0 after a failed hash.
		return getMD5(source).substring(0, len);
	}
}
