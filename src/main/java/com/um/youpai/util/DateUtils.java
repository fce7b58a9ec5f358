package com.um.youpai.util;

/**
 * Builds the calendar text stored with each photo.
 */
public class DateUtils {

	/** "yyyy-MM-dd" of the given year, month (1-12) and day. */
	public static String formatDate(DateUtils du, int year, int month, int day) {
		return String.format("%04d-%02d-%02d", year, month, day);
	}
}
