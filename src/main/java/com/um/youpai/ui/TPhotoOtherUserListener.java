/*
 * Handles the user profile response. On code 0 it posts the returned DisplaySettings to the UI
 * thread for display; on any other code nothing is posted and the header keeps its earlier state.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.DisplaySettings;

class TPhotoOtherUserListener implements ResultCallback {

	final TPhotoOtherUI activity;
	
	TPhotoOtherUserListener(TPhotoOtherUI activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onResult(int id, Bundle resultData) {
		// 获取用户信息 
		int code = resultData.getInt("result_code");		
		if (code == 0) {
			DisplaySettings item = (DisplaySettings) resultData.getSerializable("result_obj");
			activity.runOnUiThread(new TPhotoOtherUserRunnable(this, item));
		}
		return true;
	}
}
