/*
 * Maps a remote border URL to its cache file path in borderDir, named by FileNameUtil.toFileName,
 * the same path that BorderLoader.isCached checks.
 */
package com.um.youpai.border;

import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

public final class BorderUrls {

	private final static String baseUrlFormat = PathConfig.frameDir + "%s";

	private final static String fileUrlFormat = PathConfig.borderDir + "%s";

	public static String buildUrl(String url) {
		String hashFileName = FileNameUtil.toFileName(url);
		String realUrl = String.format(fileUrlFormat, hashFileName);
		return realUrl;
	}

}
