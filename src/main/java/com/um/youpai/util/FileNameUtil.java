package com.um.youpai.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileNameUtil {

	/** The local file name an URL is cached under: the hex MD5 of the URL. */
	public static String toFileName(String url) {
		return hash(url);
	}

	public static String getFileName(String url) {
		return toFileName(url);
	}

	/** Lower-case hex MD5 of the UTF-8 bytes; "" for null. */
	public static String hash(String s) {
		if (s == null) {
			return "";
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(d.length * 2);
			for (byte b : d) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
