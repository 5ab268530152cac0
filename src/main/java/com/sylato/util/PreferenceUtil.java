/*
 * Reads and writes the app settings through one shared instance backed by the private
 * SharedPreferences file "ubia_settings". Writes use apply, so they are saved to disk in the
 * background, and later reads in this process already see the new values.
 */
package com.sylato.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylato.UbiaApplication;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PreferenceUtil {
	private static PreferenceUtil instance;
	private final SharedPreferences preferences;

	private PreferenceUtil(Context context) {
		preferences = context.getSharedPreferences("ubia_settings", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance() {
		// The instance is rebuilt when it is missing or when the application context now returns a
		// different SharedPreferences object for this file name. Reads and writes then go through
		// that current object.
		if (instance == null || instance.preferences != UbiaApplication.getInstance()
				.getSharedPreferences("ubia_settings", Context.MODE_PRIVATE)) {
			instance = new PreferenceUtil(UbiaApplication.getInstance());
		}
		return instance;
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}
}
