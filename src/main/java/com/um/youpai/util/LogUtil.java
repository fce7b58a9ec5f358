package com.um.youpai.util;

import android.util.Log;

/**
 * Debug logging, written only when AppConfig.debugEnabled is set.
 */
public final class LogUtil {

	public static void log(String tag, String msg) {
		if (AppConfig.debugEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		log(tag, msg);
	}

	public static void d(String tag, String msg) {
		log(tag, msg);
	}
}
