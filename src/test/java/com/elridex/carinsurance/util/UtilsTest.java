/*
 * Robolectric tests of the utility checks: blank strings, mobile numbers, licence plates and their
 * last five characters, bitmap sample sizes, and MD5 and SHA-1 digests.
 */
package com.elridex.carinsurance.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.elridex.carinsurance.network.download.SimpleSHA1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void emptyMeansNullOrBlank() {
		// Whitespace alone counts as empty, but any visible character, even "0", makes the string
		// non-empty.
		assertTrue(Utils.isEmapty(null));
		assertTrue(Utils.isEmapty(" \t"));
		assertFalse(Utils.isEmapty(" 0 "));
	}

	@Test
	public void phoneIsAnElevenDigitMobileNumber() {
		// The cases require exactly 11 characters, a leading 1 and digits only.
		assertTrue(Utils.checkPhone("13812345678"));
		assertFalse(Utils.checkPhone("1381234567"));
		assertFalse(Utils.checkPhone("138123456789"));
		assertFalse(Utils.checkPhone("23812345678"));
		assertFalse(Utils.checkPhone("1381234567a"));
	}

	@Test
	public void licenceIsAWholePlateAndLastFiveFollowTheFixedPrefix() {
		// A whole plate needs the province character in front; the last-five check refuses both
		// four characters and a whole plate.
		assertTrue(Utils.checkLicense("苏A12345"));
		assertFalse(Utils.checkLicense("A12345"));
		assertFalse(Utils.checkLicense("苏A1234"));
		assertTrue(Utils.checkLicenseLastFive("B12C3"));
		assertFalse(Utils.checkLicenseLastFive("1234"));
		assertFalse(Utils.checkLicenseLastFive("苏A12345"));
	}

	@Test
	public void sampleSizeIsThePowerOfTwoThatKeepsThePixelsUnderTheLimit() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 1000;
		options.outHeight = 1000;
		// 1000×1000 is 1,000,000 pixels; a sample size of 2 leaves 500×500 = 250,000, still over
		// 104,544, while 4 leaves 250×250 = 62,500, under it, so 4.
		assertEquals(4, Utils.computeSampleSize(options, -1, 104544));
	}

	@Test
	public void digestsAreLowerCaseHex() {
		// These are the standard digests of "123456" and "abc", and they must come out in
		// lower-case hex.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.MD5("123456"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SimpleSHA1.SHA1("abc"));
	}
}
