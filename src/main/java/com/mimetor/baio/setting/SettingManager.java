/*
 * Stores login details, locale, display options and push identifiers in SharedPreferences, with
 * one file per user. The current user name sits in a shared file named FILE_NAME, and every other
 * value sits in a file named FILE_NAME plus that user, so setCurrentUser decides which file all
 * the other accessors reach. Each accessor opens its preferences again on every call, so a change
 * of current user redirects all later reads and writes, with no cached state to reset. Setters use
 * commit, which writes synchronously and returns whether the write succeeded.
 */
package com.mimetor.baio.setting;

import android.app.Application;
import android.content.SharedPreferences;

import com.mimetor.baio.BAIOApplication;
import com.mimetor.baio.R;

import java.util.Locale;
import java.util.Set;

public class SettingManager {

	/**
	 * Base name used alone for the shared file that holds the current user, and as the prefix of
	 * each per-user file.
	 */
	static final String FILE_NAME = "baio_setting";

	/**
	 * The only key kept in the shared base file; all other keys live in the per-user file.
	 */
	static final String KEY_CURRENT_USER = "_current_user";
	static final String KEY_EMAIL = "_email";
	static final String KEY_PASSWORD = "_password";
	static final String KEY_LOCALE = "_locale";
	static final String KEY_AUTO_LOGIN = "_auto_login";
	static final String KEY_ALWAYS_LOAD = "_always_load";
	static final String KEY_DEBUG_MODE = "_debug_mode";
	static final String KEY_PAINT_COLOR = "_paint_color";
	static final String KEY_NOTIFICATION_TYPE = "_notification_type";
	static final String KEY_MASK_RES_ID = "_mask_res_id";
	static final String KEY_FRAME_RES_ID = "_frame_res_id";

	static final String KEY_REGISTRATION_ID = "_registration_id";
	static final String KEY_AUTHENTICATION_TOKEN = "_authentication_token";

	/**
	 * Appends the current user to the base name, so user "user1" gives "baio_settinguser1"; every
	 * per-user accessor resolves its file through here.
	 */
	public static String getFileName() {
		return FILE_NAME + getCurrentUser();
	}

	/**
	 * Reads from the base file, not from getFileName, so finding the user never depends on the
	 * user. The default is a non-null String, so getFileName never appends the text "null".
	 */
	public static String getCurrentUser() {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(FILE_NAME, Application.MODE_PRIVATE);
		return preferences.getString(KEY_CURRENT_USER, new String());
	}

	/**
	 * Returns null when the current user has no stored email.
	 */
	public static String getEMail() {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.getString(KEY_EMAIL, null);
	}

	public static boolean setEMail(String email) {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.edit().putString(KEY_EMAIL, email).commit();
	}

	/**
	 * Writes to the base file; from then on every per-user getter and setter opens the new user's
	 * file.
	 */
	public static boolean setCurrentUser(String user) {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(FILE_NAME, Application.MODE_PRIVATE);
		return preferences.edit().putString(KEY_CURRENT_USER, user).commit();
	}

	/**
	 * Returns null when the current user has no stored password.
	 */
	public static String getPassword() {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.getString(KEY_PASSWORD, null);
	}

	public static boolean setPassword(String password) {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.edit().putString(KEY_PASSWORD, password).commit();
	}

	/**
	 * Splits the stored text on underscores: the first part becomes the language and the second
	 * the country, and any further parts are dropped. For example, "de_DE" gives Locale("de",
	 * "DE") and "en" gives Locale("en", ""). With nothing stored, the device default locale's text
	 * is split the same way.
	 */
	public static Locale getLocale() {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		String[] locale = preferences.getString(KEY_LOCALE, Locale.getDefault()
				.toString()).split("_");
		return new Locale(locale[0], locale.length > 1 ? locale[1] : "");
	}

	/**
	 * Saves Locale.toString, such as "de_DE", which is the underscore form that getLocale splits.
	 */
	public static boolean setLocale(Locale locale) {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.edit().putString(KEY_LOCALE, locale.toString())
				.commit();
	}

	/**
	 * Opens the preferences from the Application itself rather than its application context; it
	 * reaches the same per-user file by name and defaults to false.
	 */
	public static boolean isAutoLogin() {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.getBoolean(KEY_AUTO_LOGIN, false);
	}

	public static boolean setAutoLogin(boolean autoLogin) {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin)
				.commit();
	}

	/**
	 * Defaults to false when never set for this user.
	 */
	public static boolean isAlwaysLoad() {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.getBoolean(KEY_ALWAYS_LOAD, false);
	}

	public static boolean setAlwaysLoad(boolean alwaysLoad) {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.edit().putBoolean(KEY_ALWAYS_LOAD, alwaysLoad)
				.commit();
	}

	/**
	 * Returns 0 when no colour has been stored.
	 */
	public static int getPaintColor() {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.getInt(KEY_PAINT_COLOR, 0);
	}

	public static boolean setPaintColor(int paintColor) {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.edit().putInt(KEY_PAINT_COLOR, paintColor).commit();
	}

	public static boolean isDebugMode() {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.getBoolean(KEY_DEBUG_MODE, false);
	}

	public static boolean setDebugMode(boolean debugMode) {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.edit().putBoolean(KEY_DEBUG_MODE, debugMode)
				.commit();
	}

	/**
	 * Returns null, not an empty set, when nothing is stored, so callers must check for null
	 * before iterating.
	 */
	public static Set<String> getNotificationType() {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences
				.getStringSet(KEY_NOTIFICATION_TYPE, null);
	}

	public static boolean setNotificationType(Set<String> notificationSet) {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.edit().putStringSet(KEY_NOTIFICATION_TYPE, notificationSet).commit();
	}

	/**
	 * Falls back to the R.drawable.mask_round resource when no mask has been chosen.
	 */
	public static int getMaskResId() {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.getInt(KEY_MASK_RES_ID, R.drawable.mask_round);
	}

	public static boolean setMaskResId(int maskResId) {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.edit().putInt(KEY_MASK_RES_ID, maskResId).commit();
	}

	/**
	 * Returns 0 when unset; Android never assigns 0 as a resource id, so 0 means no stored frame.
	 */
	public static int getFrameResId() {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.getInt(KEY_FRAME_RES_ID, 0);
	}

	public static boolean setFrameResId(int frameResId) {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.edit().putInt(KEY_FRAME_RES_ID, frameResId).commit();
	}

	/**
	 * Per-user value that returns null until one is saved.
	 */
	public static String getRegistrationId() {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.getString(KEY_REGISTRATION_ID, null);
	}

	public static boolean setRegistrationId(String registration_id) {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.edit()
				.putString(KEY_REGISTRATION_ID, registration_id).commit();
	}

	/**
	 * Per-user token that returns null until one is saved.
	 */
	public static String getAuthToken() {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.getString(KEY_AUTHENTICATION_TOKEN, null);
	}

	public static boolean setAuthToken(String auth_token) {
		SharedPreferences preferences = BAIOApplication.getApplication()
				.getApplicationContext()
				.getSharedPreferences(getFileName(), Application.MODE_PRIVATE);
		return preferences.edit()
				.putString(KEY_AUTHENTICATION_TOKEN, auth_token).commit();
	}
}
