/*
 * Delegates SHA-1 hashing of a string to MD5Util's shared digest routine.
 */
package com.elridex.carinsurance.network.download;

import com.elridex.carinsurance.util.MD5Util;

public class SimpleSHA1 {

	/**
	 * 字符串的SHA-1值，40位小写十六进制，用作图片缓存文件名
	 */
	public static String SHA1(String text) {
		return MD5Util.digest("SHA-1", text);
	}
}
