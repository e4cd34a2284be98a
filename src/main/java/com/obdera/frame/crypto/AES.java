/*
 * Encrypts text with AES in CBC mode under a key that cipher derives from a seed by PBKDF2, and
 * packs the result into one lowercase hex string that decrypt reads back. Both directions build
 * their Cipher through cipher, so decrypt must take the salt and the IV from the same positions
 * where encrypt wrote them.
 */
package com.obdera.frame.crypto;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（CBC），密钥由seed加随机盐经PBKDF2得到；密文为十六进制的盐、IV与密文
 */
public class AES {

	/**
	 * The output is the hex of the salt (16 bytes), the IV (16 bytes), then the ciphertext. For
	 * example, "abc" is 3 UTF-8 bytes, which padding raises to 16, so the result is 48 bytes, or
	 * 96 hex digits.
	 */
	public static String encrypt(String seed, String clear) throws Exception {
		byte[] salt = new byte[16];
		byte[] iv = new byte[16];
		SecureRandom random = new SecureRandom();
		random.nextBytes(salt);
		random.nextBytes(iv);
		byte[] data = cipher(Cipher.ENCRYPT_MODE, seed, salt, iv).doFinal(clear.getBytes("UTF-8"));
		byte[] out = new byte[32 + data.length];
		System.arraycopy(salt, 0, out, 0, 16);
		System.arraycopy(iv, 0, out, 16, 16);
		System.arraycopy(data, 0, out, 32, data.length);
		StringBuilder sb = new StringBuilder();
		for (byte b : out) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		// Two hex digits make one byte, so an odd last digit is dropped.
		byte[] in = new byte[encrypted.length() / 2];
		for (int i = 0; i < in.length; i++) {
			in[i] = (byte) Integer.parseInt(encrypted.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher c = cipher(Cipher.DECRYPT_MODE, seed, Arrays.copyOf(in, 16), Arrays.copyOfRange(in, 16, 32));
		return new String(c.doFinal(in, 32, in.length - 32), "UTF-8");
	}

	/**
	 * The same seed and salt always give the same 128-bit key after 10000 PBKDF2 rounds, so
	 * decrypt gets the key back from the stored salt.
	 */
	private static Cipher cipher(int mode, String seed, byte[] salt, byte[] iv) throws Exception {
		PBEKeySpec spec = new PBEKeySpec(seed.toCharArray(), salt, 10000, 128);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return c;
	}
}
