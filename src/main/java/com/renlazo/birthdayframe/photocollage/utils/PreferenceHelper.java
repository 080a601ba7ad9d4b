package com.renlazo.birthdayframe.photocollage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the app's SharedPreferences. A key that was never set reads as false.
 */
public class PreferenceHelper {

	public static final String KEY_FRAME_HELP_SHOWN = "frame_help_shown";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("birthday_frame", Context.MODE_PRIVATE);
	}

	public static Object getValue(Context context, String key) {
		Object value = getPreferences(context).getAll().get(key);
		return value == null ? Boolean.FALSE : value;
	}

	public static void setValue(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}
}
