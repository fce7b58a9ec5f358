/*
 * Opens DialogActivity with the portrait URL of the user shown in TOtherActivity and
 * PathConfig.avatarDir as the save directory. portraitUrl is read at tap time, so any later change
 * to it is used.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.util.PathConfig;

/**
 * Shows the user's portrait large, with the option to save it.
 */
class TOtherDialogClickListener implements View.OnClickListener {
	final TOtherActivity activity;

	TOtherDialogClickListener(TOtherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getApplicationContext(), DialogActivity.class);
		intent.putExtra("ExtraKey_ImgUri", activity.portraitUrl);
		intent.putExtra("ExtraKey_SavaDir", PathConfig.avatarDir);
		activity.startActivity(intent);
	}
}
