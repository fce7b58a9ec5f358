/*
 * Single click handler for every row of the More screen and its back button, chosen by view id.
 * Rows that need an account either start the login flow, recording in loginType which row asked,
 * or open their screen. The version-check and feedback rows first look at the network type. The
 * camera row chooses between a front/back choice dialog and a direct launch. It writes shared
 * fields on MoreActivity (loginType, checker, holder) that other listeners in this package read.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Camera;
import android.view.View;

import com.um.task.UpdateTask;
import com.um.widget.CommonDialog;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.util.NetworkUtil;

class MoreMenuClickListener implements View.OnClickListener {
	
	final MoreActivity activity;
	
	MoreMenuClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_include_0:
			if(App.getInstance().getAccount() == null) {
				// loginType 1 marks a login started from this row; the row below sets 2, so the
				// two cases can be told apart.
				activity.loginType = 1;
				activity.openAccountLogin();
			} else {
				activity.startActivity(new Intent(activity, AccountMgrUI.class));
			}
			break;
		case R.id.more_include_1:
			activity.startActivity(new Intent(activity, ShareMgrUI.class));
			break;
		case R.id.more_include_2:
			if(App.getInstance().getAccount() == null) {
				activity.loginType = 2;
				activity.openAccountLogin();
			} else {
				activity.startActivity(new Intent(activity, TPhotoUI.class));
			}
			break;
		case R.id.more_include_4:
			activity.startActivity(new Intent(activity, PhotoSettingActivity.class));
			break;
		case R.id.more_include_5:
			// Camera.getNumberOfCameras exists only from API level 9, so older systems skip the
			// choice and launch AdjustCameraActivity directly.
			if(App.sdkVersion > 8) {
				final int numbeOfCameras = Camera.getNumberOfCameras();
				if(numbeOfCameras > 1) {
					CommonDialog dialog = new CommonDialog(activity, true);
					Resources rs = activity.getResources();
					dialog.setMessage(rs.getString(R.string.adjustcamera_title));
					dialog.setLeftButtonText(rs.getString(R.string.adjustcamera_front));
					dialog.setRightButtonText(rs.getString(R.string.adjustcamera_back));
					dialog.setButtonFlags(6);
					
					// Passing this lets the choice listener reach the activity through its
					// menuListener field.
					dialog.setListener(new CameraChoiceDialogListener(this));
					dialog.show();
				} else {
					// A device with one camera gets no choice dialog.
					activity.startActivity(new Intent(activity.getApplicationContext(), AdjustCameraActivity.class));
				}
			} else {
				activity.startActivity(new Intent(activity.getApplicationContext(), AdjustCameraActivity.class));
			}
			break;
		case R.id.more_include_6:
			// Ignores the tap while activity.dialog is showing, so a second check does not start
			// on top of it.
			if(activity.dialog != null && activity.dialog.isShowing()) {
				return;
			}
			
			// Only network types 0 to 3 are handled; any other value makes the tap do nothing.
			switch(NetworkUtil.getNetworkType()) {
			case 0: // no network
				activity.showToast(activity.getString(R.string.more_detect_internet), false);
				break;
			case 1:
			case 2:
			case 3:
				activity.showDialog2(activity.getString(R.string.more_detectNewVersion_wait));
				// Each check creates a new checker in activity.checker; the confirm, key and
				// cancel listeners later call download or cancel on this field.
				activity.checker = UpdateTask.create(activity, activity);
				activity.checker.checkVersion();
				break;
			}
			break;
		case R.id.more_include_7:
			// The feedback dialog is created once and reused on later taps.
			if(activity.holder == null) {
				activity.holder = new FeedbackDialog(activity, activity);
			}
			
			// A tap while the dialog is already showing does nothing.
			if(!activity.holder.isShowing()) {
				switch(NetworkUtil.getNetworkType()) {
				case 0: // no network
					activity.showToast(activity.getString(R.string.more_detect_internet), false);
					break;
				case 1:
				case 2:
				case 3:
					activity.holder.show();
					break;
				}
			}
			break;
		case R.id.more_include_8:
			activity.startActivity(new Intent(activity, AboutActivity.class));
			break;
		case R.id.more_include_9:
			activity.startActivity(new Intent(activity, RecommendListActivity.class));
			break;
		case R.id.topBackBtn:
			activity.finish();
			break;
		}
		
	}

}
