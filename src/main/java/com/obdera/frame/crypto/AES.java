package com.obdera.frame.crypto;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密，密钥由seed的SHA-256前16字节得到，密文为十六进制
 */
public class AES {

	public static String encrypt(String seed, String clear) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(clear.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : out) {
			// Each byte becomes two lowercase hex digits, so the output is twice the ciphertext
			// length.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		// Two hex digits per byte; an odd trailing digit is ignored.
		byte[] in = new byte[encrypted.length() / 2];
		for (int i = 0; i < in.length; i++) {
			in[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(in), "UTF-8");
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		// SHA-256 gives 32 bytes; keeping the first 16 makes an AES-128 key.
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 16);
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"));
		return c;
	}
}
