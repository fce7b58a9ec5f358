/*
 * Runs on the UI thread after the server reports a successful download request. It stores the
 * returned path on the matching ResourceItem and saves that item through MaterialDao as a
 * background task. It then refreshes the grid if the file is already on disk, or starts the file
 * download through MaterialAdapter.startDownload.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.dao.BackgroundTask;
import com.um.youpai.dao.MaterialDao;
import com.um.youpai.dao.TaskManager;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.request.DownloadResult;

class MaterialDownloadFinishTask implements Runnable {

	final MaterialDownloadResultHandler resultHandler;
	private final DownloadResult result;
	private final View view;
	private final int itemId;

	MaterialDownloadFinishTask(
			MaterialDownloadResultHandler resultHandler, int itemId,
			DownloadResult result, View view) {
		this.resultHandler = resultHandler;
		this.itemId = itemId;
		this.result = result;
		this.view = view;
	}

	@Override
	public void run() {
		BackgroundTask materialTask;
		// Linear search by sourceId: only the first match is updated and saved. If none matches,
		// nothing is saved, but the disk check and download below still run.
		for (int i = 0; i < this.resultHandler.clickListener.adapter
				.getCount(); i++) {
			if (((ResourceItem) this.resultHandler.clickListener.adapter.items
					.get(i)).sourceId == itemId) {
				((ResourceItem) this.resultHandler.clickListener.adapter.items
						.get(i)).resourceUrl = result.getPath();
				materialTask = new MaterialDao()
						.createUpdate(
								(String) MaterialUI.typeCategories
										.get(this.resultHandler.clickListener.adapter.activity.currentFilter.type),
								(ResourceItem) this.resultHandler.clickListener.adapter.items
										.get(i), 0, null);
				TaskManager.getInstance().submit(materialTask);
				break;
			}
		}
		if (this.resultHandler.clickListener.adapter.isDownloaded(result
				.getPath())) {
			this.resultHandler.clickListener.adapter.activity.adapter
					.notifyDataSetChanged();
		} else {
			this.resultHandler.clickListener.adapter.startDownload(view, result
					.getPath());
		}
	}

}
