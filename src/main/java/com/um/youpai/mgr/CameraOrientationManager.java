/*
 * Computes camera preview and JPEG rotations from three inputs: the display rotation read once at
 * construction, the device orientation copied from a DeviceOrientationListener by
 * updateOrientation, and per-camera CameraAngleInfo entries. A RotationTable row, matched through
 * DeviceHash, can force camera 1 to back-facing and adds preview and aspect corrections. enable
 * and disable start and stop the listener, but the angle getters see a new orientation only after
 * updateOrientation runs.
 */
package com.um.youpai.mgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.um.youpai.App;

import java.util.HashMap;

public class CameraOrientationManager {

	/**
	 * Holds 0, 90, 180 or 270, set only in the constructor.
	 */
	private int displayRotation = 0;
	private int orientationOffset = 0;
	/**
	 * Holds a RotationTable row, or -1 when the device matched none; -1 makes every isAllowed
	 * check false.
	 */
	private int cameraCapability = 0;
	/**
	 * Package-visible so each CameraAngleInfo can read and write its stored angle through the
	 * owner.
	 */
	SharedPreferences prefs;
	private DeviceOrientationListener orientationListener;
	/**
	 * Keys are Integer ids 0 and, when a second camera exists on API above 8, 1. Lookups for any
	 * other id return null.
	 */
	private HashMap cameraInfos;

	/**
	 * Reads the stored facing, so camera 1 reports false on a device whose row forces it to
	 * back-facing; unknown ids also give false.
	 */
	public boolean isFrontCamera(int cameraId) {
		CameraAngleInfo camInfo = (CameraAngleInfo) cameraInfos.get(cameraId);
		if (camInfo != null) {
			return camInfo.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		return false;
	}

	public CameraOrientationManager(Context context) {
		prefs = context.getSharedPreferences("youpai", Context.MODE_PRIVATE);
		orientationListener = new DeviceOrientationListener(this, context);
		displayRotation = getDisplayRotation(context);
		cameraInfos = new HashMap();
		cameraInfos.put(0, new CameraAngleInfo(this, 0));
		if (App.sdkVersion > 8 && Camera.getNumberOfCameras() > 1) {
			cameraInfos.put(1, new CameraAngleInfo(this, 1));
		}
		cameraCapability = RotationTable.findIndex(DeviceHash.getDeviceHash());
		CameraAngleInfo info = (CameraAngleInfo) cameraInfos.get(1);
		// Passing 0 (CAMERA_FACING_BACK) makes camera 1 follow the back-camera sign rules in
		// getDisplayOrientation and getCameraAngle.
		if (RotationTable.isAllowed(cameraCapability, RotationTable.FACING) && info != null) {
			info.setFacing(0);
		}
	}

	public static int getSensorOrientation(int cameraId) {
		int orientation = 0;
		if (App.sdkVersion > 8) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			orientation = info.orientation % 360;
		}
		else {
			// Below API 9 getCameraInfo is not called, so id 0 is assumed to be a back sensor at
			// 90 and any other id a sensor at 270.
			orientation = cameraId == CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
		}
		return orientation;
	}

	public void enable() {
		orientationListener.enable();
	}

	public static int getDisplayRotation(Context activity) {
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();
		int degrees = 0;
		// A rotation value outside the four cases leaves degrees at 0.
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;

		}
		return degrees;
	}

	public int getCameraAngle(int cameraId) {
		int baseOrientation = 0;
		int cameraFacing = 0;
		CameraAngleInfo camInfo = (CameraAngleInfo) cameraInfos.get(cameraId);
		if (camInfo != null) {
			baseOrientation = camInfo.getDisplayOrientation();
			cameraFacing = camInfo.getFacing();
		}
		// An unknown id keeps base 0 and facing 0, so it is treated as a back camera. Example with
		// base 90 and offset 270: back gives 0, front gives (90-270+360)%360 = 180.
		if (cameraFacing == CameraInfo.CAMERA_FACING_BACK) {
			return (orientationOffset + baseOrientation) % 360;
		}
		return (baseOrientation - orientationOffset + 360) % 360;
	}

	public void disable() {
		orientationListener.disable();
	}

	public int getPreviewRotation(int cameraId) {
		int previewRotation = getCameraAngle(cameraId);
		// Only id 1, on a row that allows PREVIEW, gets the table correction. Example: row 0 with
		// angle 90 adds -90, giving 0.
		if (RotationTable.isAllowed(cameraCapability, RotationTable.PREVIEW) && cameraId == CameraInfo.CAMERA_FACING_FRONT) {
			return (previewRotation + RotationTable.getRotation(cameraCapability, previewRotation) + 360) % 360;
		}
		return previewRotation;
	}

	public void updateOrientation() {
		orientationOffset = orientationListener.getOrientation();
	}

	public float getAspectOffset(int cameraId) {
		if (RotationTable.isAllowed(cameraCapability, RotationTable.OFFSET)) {
			// The camera id is used as the angle argument, so ids 0 and 1 both select column 0.
			// Row 0, for example, yields 0.0 for either camera.
			return RotationTable.getOffset(cameraCapability, cameraId);
		}
		return 0;
	}

	public int getJpegRotation() {
		int rotation = 0;
		// Example: display 90 and device 180 give a rotation of 270, and the method returns 90.
		rotation = (displayRotation + orientationOffset) % 360;
		return (360 - rotation) % 360;
	}

	/**
	 * Changes only the in-memory angle; saveCameraAngle has to follow for the change to be stored.
	 * Ids with no entry are ignored.
	 */
	public void rotateCameraAngle(int cameraId) {
		CameraAngleInfo camInfo = (CameraAngleInfo) cameraInfos.get(cameraId);
		if (camInfo != null) {
			camInfo.rotate90();
		}
	}

	public void saveCameraAngle(int cameraId) {
		CameraAngleInfo camInfo = (CameraAngleInfo) cameraInfos.get(cameraId);
		if (camInfo != null) {
			camInfo.saveAngle();
		}
	}
}
