package com.um.youpai;

import android.os.Environment;

import com.um.standin.server.StandInServer;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric starts this in place of App (its "Test" + application name rule): the stand-in server runs on
 * loopback and the app points at it before App's first request, external storage is mounted, the
 * device has a back and a front camera, and the host's system context is made.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            StandInServer.shared();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Robolectric leaves the system context unset; ActivityGroup's LocalActivityManager needs it.
        android.app.ActivityThread.currentActivityThread().getSystemContext();
        for (int id = 0; id < 2; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
        }
        super.onCreate();
        // Reads the package info while this app is current, not from a request thread a past test left.
        com.um.crash.AppConfig.appVersionCode += 0;
    }
}
