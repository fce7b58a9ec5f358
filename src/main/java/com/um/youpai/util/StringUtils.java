package com.um.youpai.util;

import android.text.TextUtils;

import com.open.share.ShareManager;
import com.um.youpai.App;

import java.net.URLDecoder;
import java.util.List;

public final class StringUtils {

	public static boolean isNotEmpty(String s) {
		return !TextUtils.isEmpty(s);
	}

	/** a followed by b; a null part counts as empty. */
	public static byte[] concat(byte[] a, byte[] b) {
		int la = a == null ? 0 : a.length;
		int lb = b == null ? 0 : b.length;
		byte[] r = new byte[la + lb];
		if (la > 0) {
			System.arraycopy(a, 0, r, 0, la);
		}
		if (lb > 0) {
			System.arraycopy(b, 0, r, la, lb);
		}
		return r;
	}

	/** The items separated by commas, e.g. "1,2,3". */
	public static String join(List<?> items) {
		return TextUtils.join(",", items);
	}

	/** Undoes the URL encoding (UTF-8) the server applies to names; text that isn't encoded stays. */
	public static String decode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String truncate(String s, int max) {
		return s == null || s.length() <= max ? s : s.substring(0, max);
	}

	/** The edge length in pixels of the thumbnails the lists ask the server for. */
	public static int getThumbSize() {
		return App.screenShortSide / 3;
	}

	/**
	 * The server's thumbnail of an image URL at the given size: "_size" goes before the file
	 * extension, e.g. ".../a.jpg" at 160 is ".../a_160.jpg".
	 */
	public static String getThumbUrl(String url, int size) {
		if (url == null) {
			return null;
		}
		int slash = url.lastIndexOf('/');
		int dot = url.lastIndexOf('.');
		if (dot <= slash) {
			return url + "_" + size;
		}
		return url.substring(0, dot) + "_" + size + url.substring(dot);
	}

	/** The platform names of the ids, separated by commas. */
	public static String getPlatformNames(List<Integer> ids) {
		StringBuilder sb = new StringBuilder();
		for (Integer id : ids) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(ShareManager.getInstance().getPlatformName(id));
		}
		return sb.toString();
	}

	public static String formatCount(int count) {
		return String.valueOf(count);
	}
}
