/*
 * Applies one progress update for an item on the UI thread. It stores the value in pageCache so a
 * later rebind of the row shows it, then finds the row's prompt and bar by the tags
 * MaterialAdapter.getView set and updates them.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

class MaterialProgressUpdateTask implements Runnable {

	final MaterialDownloadProgressListener listener;
	private final int itemId;
	private final int progress;

	MaterialProgressUpdateTask(
			MaterialDownloadProgressListener listener, int itemId,
			int progress) {
		this.listener = listener;
		this.itemId = itemId;
		this.progress = progress;
	}

	@Override
	public void run() {
		listener.adapter.activity.pageCache.put(this.itemId,
				this.progress);
		TextView progressPrompt = (TextView) listener.adapter.activity.materialGrid
				.findViewWithTag("progressPromptTag:" + this.itemId);
		ProgressBar progressBar = (ProgressBar) listener.adapter.activity.materialGrid
				.findViewWithTag("mProgressTag:" + this.itemId);
		// The views are not found when the row is off screen or bound to another item. The null
		// checks skip them, and getView uses the cached value when the row is bound again.
		if (progressPrompt != null) {
			progressPrompt.setText(new StringBuilder().append(this.progress)
					.append("%").toString());
			progressPrompt.setVisibility(View.VISIBLE);
		}
		if (progressBar != null) {
			progressBar.setProgress(this.progress);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
