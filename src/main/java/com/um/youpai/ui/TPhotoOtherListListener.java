/*
 * Handles the first-page response off the UI thread. On code 0 it caches the page under userDir
 * and, if the page is not empty, posts a replacement of the list. The completion step is posted in
 * every case.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

class TPhotoOtherListListener implements ResultCallback {

	final TPhotoOtherUI activity;
	
	TPhotoOtherListListener(TPhotoOtherUI activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean onResult(int id, Bundle result) {
		boolean hasNextPage = true;
		int code = result.getInt("result_code");
		if (code == 0) {
			ArrayList<PhotoInfo> contents = (ArrayList<PhotoInfo>) result.getSerializable("result_obj");
			// An empty page disables load-more, while a failed request leaves hasNextPage true.
			hasNextPage = contents.size() > 0;
			activity.helper.put(activity.userDir, contents);
			if (contents.size() > 0) {
				activity.runOnUiThread(new TPhotoOtherReplaceListRunnable(this, contents));
			}
		}
		activity.runOnUiThread(new TPhotoOtherListDoneRunnable(this, result, hasNextPage));
		return true;
	}
}
