/*
 * Handles a newer-page response. On code 0 with a non-empty page it posts a prepend to the UI
 * thread, and in every case it posts the refresh result.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

class TPhotoOtherResultListener implements ResultCallback {

	final TPhotoOtherUI activity;
	
	TPhotoOtherResultListener(TPhotoOtherUI activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean onResult(int id, Bundle result) {
		int code = result.getInt("result_code");
		if (code == 0) {
			ArrayList<PhotoInfo> contents = (ArrayList<PhotoInfo>) result.getSerializable("result_obj");
			// An empty page posts nothing, so the list stays as it was.
			if (contents.size() > 0) {
				activity.runOnUiThread(new TPhotoOtherAddItemsRunnable(this, contents));
			}
		}
		code = result.getInt("result_code");
		activity.runOnUiThread(new TPhotoOtherRefreshRunnable(this, result));
		return false;
	}
}
