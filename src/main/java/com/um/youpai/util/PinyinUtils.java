package com.um.youpai.util;

import android.icu.text.Transliterator;

public final class PinyinUtils {

	private static Transliterator toLatin;

	/** The text with Chinese characters spelled in toneless pinyin; other characters stay. */
	public static synchronized String toPinyin(String text) {
		if (toLatin == null) {
			toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return toLatin.transliterate(text);
	}
}
