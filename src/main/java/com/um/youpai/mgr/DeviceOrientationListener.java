/*
 * Keeps the last known device orientation from OrientationEventListener callbacks, normalized
 * through StorageUtil.normalizeAngle, for CameraOrientationManager to copy when it asks.
 */
package com.um.youpai.mgr;

import android.content.Context;
import android.view.OrientationEventListener;

import com.um.youpai.util.StorageUtil;

class DeviceOrientationListener extends OrientationEventListener {
	int orientation = 0;
	final CameraOrientationManager owner;

	public DeviceOrientationListener(CameraOrientationManager orientationMgr, Context context) {
		super(context);
		owner = orientationMgr;
	}

	public int getOrientation() {
		return orientation;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// Unknown readings, reported when the device lies near flat, are dropped, so the previous
		// value stays.
		if (orientation != ORIENTATION_UNKNOWN) {
			this.orientation = StorageUtil.normalizeAngle(orientation);
		}
	}
}
