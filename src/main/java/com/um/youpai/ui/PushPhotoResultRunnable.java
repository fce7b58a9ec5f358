/*
 * Shows the push-photo outcome. result_code 0 counts as success and any other value as failure;
 * both dismiss the dialog before the toast.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.R;

class PushPhotoResultRunnable implements Runnable {
	
	final PushPhotoResultListener parent;
	private final Bundle bundle;
	
	PushPhotoResultRunnable(PushPhotoResultListener parent, Bundle b) {
		this.parent = parent;
		this.bundle = b;
	}

	@Override
	public void run() {
		// A missing result_code key reads as 0 from getInt, so it is treated as success.
		if(bundle.getInt("result_code") == 0) {
			parent.activity.dismissDialog();
			parent.activity.showToast(parent.activity.getString(R.string.pushphoto_success), true);
		} else {
			parent.activity.dismissDialog();
			parent.activity.showToast(parent.activity.getString(R.string.pushphoto_fail), true);
		}
	}

}
