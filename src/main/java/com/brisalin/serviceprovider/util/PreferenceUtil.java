package com.brisalin.serviceprovider.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage of the app. Plain data (the signed-in provider) goes to one preference file,
 * which clearPref empties on log-out; secured data (the FCM token) goes to another, which outlives
 * log-out since the token belongs to the device.
 */
public class PreferenceUtil {

	private static final String PREF_DATA = "service_provider_data";
	private static final String PREF_SECURED = "service_provider_secured";

	public static String getStringData(Context context, String key) {
		return context.getSharedPreferences(PREF_DATA, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveData(Context context, String key, String value) {
		context.getSharedPreferences(PREF_DATA, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/**
	 * Never null: an absent value is "".
	 */
	public static String getSecuredData(Context context, String key) {
		return context.getSharedPreferences(PREF_SECURED, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveSecuredData(Context context, String key, String value) {
		context.getSharedPreferences(PREF_SECURED, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static void clearPref(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_DATA, Context.MODE_PRIVATE).edit();
		editor.clear().apply();
	}
}
