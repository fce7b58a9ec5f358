/*
 * Receives a url's download progress percentages and its final result code.
 */
package com.um.youpai.mgr;

public interface DownloadListener {
	// 下载进度
	public void onProgress(String url, int progress);

	// 下载结果
	public void onResult(String url, int result);
}
