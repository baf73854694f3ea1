/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm and returns lowercase hex,
 * turning the checked exceptions into IllegalStateException.
 */
package com.elridex.carinsurance.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 字符串的MD5值，32位小写十六进制
	 */
	public static String MD5(String str) {
		return digest("MD5", str);
	}

	/**
	 * 按给定算法求摘要，小写十六进制
	 */
	public static String digest(String algorithm, String str) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff maps a negative byte into 0 to 255, and %02x pads, so each
				// byte gives exactly two characters, e.g. -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
