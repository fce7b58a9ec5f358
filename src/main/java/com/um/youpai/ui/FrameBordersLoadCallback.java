/*
 * Takes the resource list from a borders response and adds a BorderLoader to the activity's frame
 * list for each item whose border is already cached; uncached items are skipped.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

import com.um.youpai.border.BorderLoader;
import com.um.youpai.dao.Response;
import com.um.youpai.dao.ResponseCallback;
import com.um.youpai.album.model.ResourceItem;

class FrameBordersLoadCallback implements ResponseCallback {
	final FrameActivity activity;
	
	FrameBordersLoadCallback(FrameActivity frameActivity) {
		activity = frameActivity;
	}
	
	@Override
	public boolean onResponse(int requestId, Response response) {
		// A null response or payload is ignored.
		if (response == null || response.backObj == null) return false;
		ArrayList<ResourceItem> list = (ArrayList<ResourceItem>) response.backObj;
		for (int i = 0; i < list.size(); i++) {
			BorderLoader loader = new BorderLoader(list.get(i));
			if (loader.isCached()) activity.frames.add(loader);
		}
		return false;
	}
}
