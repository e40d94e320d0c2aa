/*
 * Static helpers over the default SharedPreferences of the given Context. Each save method opens
 * an editor, writes one key and commits it before returning. Each getter returns a fixed default
 * when the key is absent: false for booleans, an empty string for strings and 1 for ints. saveInt
 * and storeInt write in the same way, so getInt reads values stored by either.
 */
package com.velvebex.fullscreencallerid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

	public static String themePositionKey = "THEME_POSITION";

	public static void saveInt(String key, int value, Context c)
	{
		SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefManager.edit();
		editor.putInt(key, value);
		// commit writes to storage synchronously on the calling thread; its success result is
		// ignored.
		editor.commit();
	}

	public static void saveBoolean(String key, Boolean value, Context c)
	{
		SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefManager.edit();
		// The Boolean is unboxed here, so a null value throws NullPointerException.
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getBoolean(String key, Context c)
	{
		SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(c);
		return prefManager.getBoolean(key, false);
	}

	public static void saveString(String key, String value, Context c) {
		SharedPreferences prefManager = PreferenceManager
				.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = prefManager.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(String key, Context c) {

		SharedPreferences prefManager = PreferenceManager
				.getDefaultSharedPreferences(c);
		return prefManager.getString(key, "");
	}

	public static void storeInt(String key, int value, Context mContext) {
		SharedPreferences prefManager = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefManager.edit();
		editor.putInt(key, value);
		editor.commit();
	}

        public static int getInt(String key, Context c) {

            SharedPreferences prefManager = PreferenceManager
                    .getDefaultSharedPreferences(c);
            // A missing key reads as 1, not 0; for example an unset themePositionKey gives theme
            // position 1.
            return prefManager.getInt(key, 1);
        }
}
