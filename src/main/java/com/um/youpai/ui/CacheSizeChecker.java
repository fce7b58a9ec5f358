/*
 * Saves the current square items to cachePath only while the cache file is under 51200 bytes; a
 * missing file has length 0, so in that case it is written.
 */
package com.um.youpai.ui;

import java.io.File;

/** 缓存文件较小时写入当前列表 */
class CacheSizeChecker implements Runnable {
	final TSquareUI activity;

	CacheSizeChecker(TSquareUI tsquareui) {
		activity = tsquareui;
	}

	public void run() {
		File file = new File(activity.cachePath);
		if (file.length() < 51200L)
			activity.helper.put(activity.cachePath,
					activity.items);
	}
}
