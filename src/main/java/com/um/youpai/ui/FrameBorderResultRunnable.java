/*
 * Applies a border result on the frame screen: code 0 shows the framed bitmap and makes it the
 * activity's current bitmap, while any other code shows an error toast and falls back to the
 * shared cached photo.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.border.BorderResult;

class FrameBorderResultRunnable implements Runnable {
	final FrameBorderLoadListener owner;
	private final BorderResult result;
	
	FrameBorderResultRunnable(FrameBorderLoadListener frameBorderLoadListener, BorderResult borderResult) {
		owner = frameBorderLoadListener;
		result = borderResult;
	}
	
	@Override
	public void run() {
		// Once photoView is null, no views are touched.
		if (owner.activity.photoView == null) {
			return;
		}
		owner.activity.photoView.setVisibility(View.VISIBLE);
		owner.activity.borderView.setVisibility(View.GONE);
		if (result.code == 0) {
			owner.activity.photoView.setImageBitmap(result.bitmap);
			// The old framed bitmap is recycled before the new one replaces it.
			if (owner.activity.bitmap != null) {
				owner.activity.bitmap.recycle();
			}
			owner.activity.bitmap = result.bitmap;
		} else {
			// Codes 1 to 4 pick a specific message; other non-zero codes show none but still
			// restore the cached photo.
			if (result.code == 1) {
				owner.activity.showToast(owner.activity.getString(R.string.frame_handle_failed), true);
			} else if (result.code == 2) {
				owner.activity.showToast(owner.activity.getString(R.string.frame_handle_failed_wh_limits), true);
			} else if (result.code == 4) {
				owner.activity.showToast(owner.activity.getString(R.string.frame_handle_failed_appVersion_low), true);
			} else if (result.code == 3) {
				owner.activity.showToast(owner.activity.getString(R.string.frame_handle_failed_source_damage), true);
			}
			owner.activity.photoView.setImageBitmap(App.cachedBitmap);
		}
	}
}
