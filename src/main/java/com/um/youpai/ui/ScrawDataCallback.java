/*
 * Filters a list of BackgroundItem results into the activity's pendantInfos. Items of kind 0 are
 * kept outright. Any other item is kept only when both its full image and its thumbnail already
 * exist in the local caches. A null response or null data adds nothing.
 */
package com.um.youpai.ui;

import com.um.util.Config;
import com.um.util.StringCodec;
import com.um.youpai.database.ApiResponse;
import com.um.youpai.database.ResultCallback;
import com.um.youpai.feed.model.BackgroundItem;

import java.util.ArrayList;

class ScrawDataCallback implements ResultCallback {
	@Override
	public boolean onTaskResult(int taskId, ApiResponse response) {
		if (response == null || response.data == null) {
			return false;
		}
		
		ArrayList bgItems =(ArrayList) response.data;
		for (int i = 0; i < bgItems.size(); i++) {
			if (((BackgroundItem) bgItems.get(i)).kind == 0) {
				activity.pendantInfos.add(((BackgroundItem) bgItems.get(i)));
			} else {
				// Each cache file is named by encoding the URL with StringCodec, so the same URL
				// always maps to the same path.
				String cachePath = Config.imageCacheDir + StringCodec.encode(((BackgroundItem) bgItems.get(i)).imageUrl);
				boolean imageCached = Config.fileExists(cachePath);
				String cachePath1 = Config.thumbCacheDir + StringCodec.encode(((BackgroundItem) bgItems.get(i)).thumbUrl);
				boolean thumbCached = Config.fileExists(cachePath1);
				// An item with only one of its two files cached is dropped.
				if (imageCached && thumbCached) {// 图片、缩略图存在
					activity.pendantInfos.add(((BackgroundItem) bgItems.get(i)));
				}
			}
		}
		return false;
	}

	 ScrawDataCallback(ScrawActivity activity) {
		
		this.activity = activity;
	}
	final ScrawActivity activity;
}
