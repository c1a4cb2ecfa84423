/*
 * Encrypts text to lowercase hex and back with AES in CBC mode, building a new Cipher for each
 * call.
 */
package com.renlevik.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with the backend's key and iv. The cipher text travels as hex digits, so it passes
 * through a form body unchanged.
 */
public class AES {

	public static String encrypt(String key, String iv, String plain) throws Exception {
		byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking gives two digits per byte: byte -1 becomes "ff" and 10 becomes "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String decrypt(String key, String iv, String hex) throws Exception {
		// Two hex digits make one byte, so 32 digits give 16 bytes.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(bytes), "UTF-8");
	}

	private static Cipher cipher(int mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Key and iv are their UTF-8 bytes; init throws unless the key is 16, 24 or 32 bytes and
		// the iv is 16.
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(iv.getBytes("UTF-8")));
		return cipher;
	}
}
