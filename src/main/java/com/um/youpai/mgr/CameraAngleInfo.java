/*
 * Keeps one camera's user-set rotation, loaded from and saved to the owner's shared preferences,
 * and combines it with the sensor orientation read at construction. The back-camera id uses one
 * preference key and every other id uses the front key.
 */
package com.um.youpai.mgr;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

class CameraAngleInfo {
	final CameraOrientationManager owner;
	private int cameraId;
	private int storedAngle;
	private int baseOrientation;
	private int facing;

	CameraAngleInfo(CameraOrientationManager orientationMgr, int id) {
		owner = orientationMgr;
		cameraId = id;
		baseOrientation = CameraOrientationManager.getSensorOrientation(cameraId);
		if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
			facing = CameraInfo.CAMERA_FACING_BACK;
			storedAngle = owner.prefs.getInt("camera_back_angle_key", 0);
		}
		else {
			storedAngle = owner.prefs.getInt("camera_front_angle_key", 0);
			facing = CameraInfo.CAMERA_FACING_FRONT;
		}
	}

	public int getFacing() {
		return facing;
	}

	public void setFacing(int facing) {
		this.facing = facing;
	}

	public void rotate90() {
		storedAngle = (storedAngle + 90) % 360;
	}

	/**
	 * The key is chosen by cameraId, not by facing, so a facing changed through setFacing does not
	 * change where the angle is stored.
	 */
	public void saveAngle() {
		SharedPreferences.Editor editor = owner.prefs.edit();
		if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
			editor.putInt("camera_back_angle_key", storedAngle);
		}
		else {
			editor.putInt("camera_front_angle_key", storedAngle);
		}
		editor.commit();
	}

	public int getDisplayOrientation() {
		// A back camera adds the user angle and a front camera subtracts it. Example with
		// storedAngle 90 and base 270: back gives (90+270)%360 = 0, front gives
		// ((360-90)%360+270)%360 = 180.
		return ((facing == Camera.CameraInfo.CAMERA_FACING_BACK ? storedAngle : (360 - storedAngle) % 360) + baseOrientation) % 360;
	}
}
