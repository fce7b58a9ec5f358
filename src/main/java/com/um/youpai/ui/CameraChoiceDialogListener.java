/*
 * Handles the front/back camera choice dialog opened from the More menu by launching
 * AdjustCameraActivity, with or without a front-facing choice extra.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.view.View;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class CameraChoiceDialogListener implements CommonDialogListener {
	
	final MoreMenuClickListener menuListener;
	
	CameraChoiceDialogListener(MoreMenuClickListener l) {
		this.menuListener = l;
	}

	/**
	 * Nothing to set up when the dialog is created.
	 */
	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
		
	}

	@Override
	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.common_dialog_button_left:
			// Left button: CHOICE_MODE carries the front-facing constant from CameraInfo.
			Intent intent = new Intent(menuListener.activity.getApplicationContext(), AdjustCameraActivity.class);
			intent.putExtra("CHOICE_MODE", CameraInfo.CAMERA_FACING_FRONT);
			menuListener.activity.startActivity(intent);
			break;
		case R.id.common_dialog_button_right:
			// Right button starts the same activity with no CHOICE_MODE extra at all.
			menuListener.activity.startActivity(new Intent(menuListener.activity.getApplicationContext(), AdjustCameraActivity.class));
			break;
		}
	}

}
