/*
 * Wraps a single private SharedPreferences file opened by name, so every instance in the process
 * reads and writes the same values. Each getter returns the given default when the key is missing.
 * Each setter commits through apply(), which updates the in-memory values at once and writes the
 * file later, so a read right after a set already sees the new value. The keys are public
 * constants that screens, receivers and tests share.
 */
package com.landebex.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and the state of the current call, kept in one SharedPreferences file.
 */
public class Prefrences {
	public static final String KEY_PREFRENCE_SETTING_ON_OFF_APP = "setting_on_off_app";
	public static final String KEY_PREFRENCE_SETTINGS_ON_OFF_NOTIFICATION = "settings_on_off_notification";
	public static final String CLOSE_AUTOMATIC = "close_automatic";
	public static final String ERASER_SIZE = "eraser_size";
	public static final String KEY_PREFRENCE_PHONE_NO = "phone_no";
	public static final String KEY_PREFRENCE_CALL_STATUS = "call_status";
	/**
	 * These hold the overlay window's position, which is updated after a drag.
	 */
	public static final String X_POSITION = "x_position";
	public static final String Y_POSITION = "y_position";

	private static final String PREFS_NAME = "CallWriterPrefs";
	private final SharedPreferences prefs;

	public Prefrences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBooleanPrefs(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void setBooleanPrefs(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public String getStringPrefs(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void setStringPrefs(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public int getIntPrefs(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void setIntPrefs(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}
}
