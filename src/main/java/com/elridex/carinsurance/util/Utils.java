/*
 * Static helpers for form input and images: blank checks, short toasts, regex checks for phone
 * numbers and license plates, and a power-of-two sample size for bitmap decoding. The patterns are
 * compiled once, and each checker returns false for null instead of throwing.
 */
package com.elridex.carinsurance.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.util.regex.Pattern;

public class Utils {

	// 11位手机号码
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	// 车牌：省份简称 + 字母 + 5位字母或数字，如 苏A12345
	private static final Pattern LICENSE = Pattern
			.compile("^[\u4e00-\u9fa5][A-Za-z][A-Za-z0-9]{5}$");
	// 固定前缀“苏A”之后的5位
	private static final Pattern LICENSE_LAST_FIVE = Pattern.compile("^[A-Za-z0-9]{5}$");

	/**
	 * null、空串或只有空白时为true
	 */
	public static boolean isEmapty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean checkPhone(String phone) {
		// e.g. 13812345678 matches, while 12812345678 fails on its second digit.
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean checkLicense(String license) {
		return license != null && LICENSE.matcher(license).matches();
	}

	public static boolean checkLicenseLastFive(String license) {
		return license != null && LICENSE_LAST_FIVE.matcher(license).matches();
	}

	/**
	 * 图片的缩放比例：不超过maxNumOfPixels个像素、短边不小于minSideLength（-1为不限）的2的幂
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		// With minSideLength -1 the upper bound is fixed at 128.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initialSize = lowerBound;
		if (upperBound < lowerBound) {
			initialSize = lowerBound;
		} else if (maxNumOfPixels == -1 && minSideLength == -1) {
			initialSize = 1;
		} else if (minSideLength != -1) {
			initialSize = upperBound;
		}
		int sampleSize = 1;
		// Rounds up to a power of two: for 2000x1500, maxNumOfPixels 480000 and minSideLength -1,
		// lowerBound is ceil(sqrt(6.25)) = 3, initialSize stays 3, and the loop returns 4.
		while (sampleSize < initialSize) {
			sampleSize <<= 1;
		}
		return sampleSize;
	}
}
