/*
 * Static helpers over private SharedPreferences files, fetched from the application instance on
 * every call; this class keeps no reference to them. Writes use commit, so each setter blocks
 * until the change is saved. The put overloads only pick a typed setter by the value's type.
 */
package com.um.youpai.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.um.youpai.App;

/**
 * Reads and writes one value in the preferences file named by the first argument.
 */
public final class PrefsUtil {

	/**
	 * Needs App.getInstance() to be set already, so these helpers only work once the application
	 * exists.
	 */
	private static SharedPreferences prefs(String file) {
		return App.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(String file, String key, String def) {
		// Returns def when the key is absent; a key stored with another type makes the getter
		// throw ClassCastException.
		return prefs(file).getString(key, def);
	}

	public static int getInt(String file, String key, int def) {
		return prefs(file).getInt(key, def);
	}

	public static long getLong(String file, String key, long def) {
		return prefs(file).getLong(key, def);
	}

	public static boolean getBoolean(String file, String key, boolean def) {
		return prefs(file).getBoolean(key, def);
	}

	public static void putString(String file, String key, String value) {
		prefs(file).edit().putString(key, value).commit();
	}

	public static void putInt(String file, String key, int value) {
		prefs(file).edit().putInt(key, value).commit();
	}

	public static void putLong(String file, String key, long value) {
		prefs(file).edit().putLong(key, value).commit();
	}

	public static void putBoolean(String file, String key, boolean value) {
		prefs(file).edit().putBoolean(key, value).commit();
	}

	public static void put(String file, String key, String value) {
		putString(file, key, value);
	}

	public static void put(String file, String key, int value) {
		putInt(file, key, value);
	}

	public static void put(String file, String key, long value) {
		putLong(file, key, value);
	}

	public static void put(String file, String key, boolean value) {
		putBoolean(file, key, value);
	}

	/**
	 * Removes every key of this one file; other files stay unchanged.
	 */
	public static void clear(String file) {
		prefs(file).edit().clear().commit();
	}
}
