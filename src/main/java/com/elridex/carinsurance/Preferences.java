/*
 * Static helpers wrap a caller-supplied SharedPreferences and read or write three groups of
 * entries: a first-install flag, saved login details and five discount tip texts. Each save or
 * delete uses one editor and commits once, so a group's changes are written together. The user and
 * discount groups each carry a boolean marker that saving sets and deleting removes, so callers
 * can test whether a group was stored.
 */
package com.elridex.carinsurance;

import android.content.SharedPreferences;

public class Preferences {
	public final static String PREFERENCES_FIRST_INSTALL = "first_install";

	// 存储用户信息
	public final static String PREFERENCES_PASSWORD = "password";
	public final static String PREFERENCES_USER_NAME = "username";
	public final static String PREFERENCES_USER_ID = "user_id";
	public final static String PREFERENCES_USERINFOSAVED = "userinfosaved";

	// 存储优惠提示信息
	public final static String DISCOUNT_TIP_SAVED = "discount_saved";
	public final static String DISCOUNT_TIP_RENBAO = "renbao";
	public final static String DISCOUNT_TIP_PINGAN = "pianan";
	public final static String DISCOUNT_TIP_TAIPINGYANG = "taipingyang";
	public final static String DISCOUNT_TIP_YANGGUANG = "yangguang";
	public final static String DISCOUNT_TIP_TIANPING = "tianping";

	/**
	 * Writes false under the install key; since the getter defaults to true, this call ends the
	 * first-install state.
	 */
	public static void saveInstallStatus(SharedPreferences aPrefs) {
		SharedPreferences.Editor editor = aPrefs.edit();
		editor.putBoolean(PREFERENCES_FIRST_INSTALL, false);
		editor.commit();
	}

	/**
	 * Returns true when the key is absent, as on a fresh store, and false once saveInstallStatus
	 * has committed.
	 */
	public static boolean getInstallStatus(SharedPreferences aPrefs) {
		return aPrefs.getBoolean(PREFERENCES_FIRST_INSTALL, true);
	}

	/**
	 * Stores the three strings and sets the saved marker in one commit, whose result is not
	 * checked.
	 */
	public static void saveUserinfo(String username, String password,
			String userId, SharedPreferences aPrefs) {
		SharedPreferences.Editor editor = aPrefs.edit();
		editor.putString(PREFERENCES_USER_NAME, username);
		editor.putString(PREFERENCES_PASSWORD, password);
		editor.putString(PREFERENCES_USER_ID, userId);
		editor.putBoolean(PREFERENCES_USERINFOSAVED, true);
		editor.commit();
	}

	/**
	 * Afterwards the string getters return empty strings and getUserInfoSaved returns false.
	 */
	public static void deleteUserInfo(SharedPreferences aPrefs) {
		SharedPreferences.Editor editor = aPrefs.edit();
		editor.remove(PREFERENCES_PASSWORD);
		editor.remove(PREFERENCES_USER_NAME);
		editor.remove(PREFERENCES_USER_ID);
		editor.remove(PREFERENCES_USERINFOSAVED);
		editor.commit();
	}

	/**
	 * Each user getter falls back to an empty string, so an absent value looks like a saved empty
	 * one.
	 */
	public static String getUsername(SharedPreferences aPrefs) {
		return aPrefs.getString(PREFERENCES_USER_NAME, "");
	}

	public static String getPassword(SharedPreferences aPrefs) {
		return aPrefs.getString(PREFERENCES_PASSWORD, "");
	}

	public static String getUserid(SharedPreferences aPrefs) {
		return aPrefs.getString(PREFERENCES_USER_ID, "");
	}

	public static boolean getUserInfoSaved(SharedPreferences aPrefs) {
		return aPrefs.getBoolean(PREFERENCES_USERINFOSAVED, false);
	}

	/**
	 * The marker is written in the same commit as the five texts.
	 */
	public static void saveDiscountTip(String renbao, String pingan,
			String taipingyang, String yangguang, String tianping,
			SharedPreferences aPrefs) {
		SharedPreferences.Editor editor = aPrefs.edit();
		editor.putString(DISCOUNT_TIP_RENBAO, renbao);
		editor.putString(DISCOUNT_TIP_PINGAN, pingan);
		editor.putString(DISCOUNT_TIP_TAIPINGYANG, taipingyang);
		editor.putString(DISCOUNT_TIP_YANGGUANG, yangguang);
		editor.putString(DISCOUNT_TIP_TIANPING, tianping);
		editor.putBoolean(DISCOUNT_TIP_SAVED, true);
		editor.commit();
	}

	/**
	 * After this, each tip getter returns its built-in default text again.
	 */
	public static void deleteDiscountTip(SharedPreferences aPrefs) {
		SharedPreferences.Editor editor = aPrefs.edit();
		editor.remove(DISCOUNT_TIP_RENBAO);
		editor.remove(DISCOUNT_TIP_PINGAN);
		editor.remove(DISCOUNT_TIP_TAIPINGYANG);
		editor.remove(DISCOUNT_TIP_YANGGUANG);
		editor.remove(DISCOUNT_TIP_TIANPING);
		editor.remove(DISCOUNT_TIP_SAVED);
		editor.commit();
	}

	/**
	 * Unlike the user getters, each tip getter has a fixed non-empty default, so it yields text
	 * even before any tips are saved.
	 */
	public static String getRenbao(SharedPreferences aPrefs) {
		return aPrefs.getString(DISCOUNT_TIP_RENBAO, "无限次救援");
	}

	public static String getPingan(SharedPreferences aPrefs) {
		return aPrefs.getString(DISCOUNT_TIP_PINGAN, "送油换胎免费");
	}

	public static String getTaipingyang(SharedPreferences aPrefs) {
		return aPrefs.getString(DISCOUNT_TIP_TAIPINGYANG, "100公里拖车");
	}

	public static String getYangguang(SharedPreferences aPrefs) {
		return aPrefs.getString(DISCOUNT_TIP_YANGGUANG, "24小时内闪陪");
	}

	public static String getTianping(SharedPreferences aPrefs) {
		return aPrefs.getString(DISCOUNT_TIP_TIANPING, "绿色通道理赔");
	}

	/**
	 * Tells saved tips apart from defaults, since the tip getters return text either way.
	 */
	public static boolean getDiscountSaved(SharedPreferences aPrefs) {
		return aPrefs.getBoolean(DISCOUNT_TIP_SAVED, false);
	}
}
