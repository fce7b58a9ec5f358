/*
 * Handles a next-page response. On code 0 with a non-empty page it posts an append to the UI
 * thread. In every case it posts a step that sets load-more.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

class TPhotoOtherMoreListener implements ResultCallback {

	final TPhotoOtherUI activity;
	
	TPhotoOtherMoreListener(TPhotoOtherUI activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean onResult(int id, Bundle result) {
		// hasNext stays true when the request fails, so load-more remains available.
		boolean hasNext = true;
		int code = result.getInt("result_code");
		if (code == 0) {
			ArrayList<PhotoInfo> contents = (ArrayList<PhotoInfo>) result.getSerializable("result_obj");
			hasNext = contents.size() > 0;
			if (contents.size() > 0) {
				activity.runOnUiThread(new TPhotoOtherAppendRunnable(this, contents));
			}
		}
		code = result.getInt("result_code");
		activity.runOnUiThread(new TPhotoOtherStopRefreshRunnable(this, hasNext));
		return false;
	}
}
