/*
 * On a tap, opens DialogActivity and passes the profile's sortOrder as the image URI and the
 * avatar directory as the save directory.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.util.PathConfig;

class TPhotoOtherImageClickListener implements View.OnClickListener {

	final TPhotoOtherUI activity;
	
	TPhotoOtherImageClickListener(TPhotoOtherUI activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), DialogActivity.class);
		intent.putExtra("ExtraKey_ImgUri", activity.userInfo.sortOrder);
		intent.putExtra("ExtraKey_SavaDir", PathConfig.avatarDir);
		activity.startActivity(intent);
	}

}
