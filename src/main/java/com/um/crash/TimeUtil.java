/*
 * Formats timestamps using one Date and one SimpleDateFormat held behind soft references and
 * reused across calls; each is rebuilt only after the reference has been cleared. The synchronized
 * methods stop two callers from using them at once. Also reports the external storage root, or
 * null when it is not mounted.
 */
package com.um.crash;

import android.os.Environment;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	private static SoftReference formatCache;
	private static SoftReference dateCache;

	/**
	 * Points the cached Date at now and formats it with the shared formatter after applying
	 * pattern; a null or empty pattern falls back to yyyy-MM-dd HH:mm:ss.
	 */
	public static synchronized String formatTime(long now, String pattern) {
		if (TextUtils.isEmpty(pattern))
			pattern = "yyyy-MM-dd HH:mm:ss";

		Date date = null;
		if (dateCache != null) {
			date = (Date) (dateCache.get());
		}
		if (date == null) {
			date = new Date();
			dateCache = null;
			dateCache = new SoftReference(date);
		}
		date.setTime(now);

		SimpleDateFormat format = getDateFormat();
		format.applyPattern(pattern);
		return format.format(date);
	}

	/**
	 * 格式化当前日期，pattern为空时使用yyyy-MM-dd HH:mm:ss
	 * 
	 * @return 当前日期的格式化字符串
	 */
	public static String formatNow(String pattern) {
		return formatTime(System.currentTimeMillis(), pattern);
	}

	/**
	 * 获得一个缓存的SimpleDateFormat实例
	 * 
	 * @return SimpleDateFormat
	 */
	public static synchronized SimpleDateFormat getDateFormat() {
		SimpleDateFormat format = null;
		if (formatCache != null) {
			format = (SimpleDateFormat) formatCache.get();
		}
		if (format == null) {
			format = new SimpleDateFormat();
			formatCache = null;
			formatCache = new SoftReference(format);
		}
		return format;
	}
	
	/**
	 * Null means storage is not mounted; CrashHandler treats that as no place to write.
	 */
	public static String getSdCardPath() {
		boolean exist = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		if (exist) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return null;
		}
	}

}
