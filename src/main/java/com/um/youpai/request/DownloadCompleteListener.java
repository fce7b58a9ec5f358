/*
 * Callback attached to each download that ResourceListRequest queues. It ignores progress, and
 * when a download reports result 2 it deletes the file at that request's target path.
 */
package com.um.youpai.request;

import com.um.youpai.mgr.DownloadListener;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.util.PathConfig;

class DownloadCompleteListener implements DownloadListener {

	final ResourceListRequest owner;
	private final DownloadRequest request;
	
	DownloadCompleteListener(ResourceListRequest owner, DownloadRequest request) {
		this.owner = owner;
		this.request = request;
	}
	
	@Override
	public void onProgress(String url, int progress) {

	}
	
	@Override
	public void onResult(String url, int result) {
		// 结果为2时删除对应文件
		if (result == 2) {
			PathConfig.deleteFile(request.getFilePath());
		}
	}
}
