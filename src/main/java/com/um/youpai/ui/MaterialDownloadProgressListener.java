/*
 * Receives download progress and completion for one material item and posts each to the UI thread,
 * through MaterialProgressUpdateTask and DownloadStateUpdater, so the row views are touched only
 * there.
 */
package com.um.youpai.ui;

import com.um.youpai.mgr.DownloadListener;

class MaterialDownloadProgressListener implements DownloadListener {

	final MaterialAdapter adapter;
	private final int itemId;

	MaterialDownloadProgressListener(MaterialAdapter adapter,
			int itemId) {
		this.adapter = adapter;
		this.itemId = itemId;
	}

	@Override
	public void onProgress(String path, int progress) {
		adapter.activity.runOnUiThread(new MaterialProgressUpdateTask(this,
				this.itemId, progress));
	}

	@Override
	public void onResult(String path, int response) {
		adapter.activity.runOnUiThread(new DownloadStateUpdater(this,
				this.itemId, response, path));
	}
}
