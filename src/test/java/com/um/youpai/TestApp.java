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
        try {
            // Each test is a new process for the app: the map manager, built once per process, starts again
            // on this app's context.
            java.lang.reflect.Field map = com.open.map.MapManager.class.getDeclaredField("instance");
            map.setAccessible(true);
            map.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        java.util.Set<Thread> running = Thread.getAllStackTraces().keySet();
        super.onCreate();
        // App's start-up file work (InitFilesTask, on a thread of its own) empties the cache, temp and thumbnail
        // folders all tests share and copies face.xml: the test begins once it is done, not while it deletes.
        long end = System.currentTimeMillis() + 10000;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            while (!running.contains(t) && t.isAlive() && System.currentTimeMillis() < end && (t.getStackTrace().length == 0
                    || java.util.Arrays.toString(t.getStackTrace()).contains(InitFilesTask.class.getName()))) {
                java.util.concurrent.locks.LockSupport.parkNanos(2000000);
            }
        }
        // Reads the package info while this app is current, not from a request thread a past test left.
        com.um.crash.AppConfig.appVersionCode += 0;
    }
}
