/*
 * Holds parallel tables of camera ids and preset picture sizes. indexOfCameraId returns the index
 * whose DeviceHash.getHash value equals the given hash, or -1, and the getters read that entry's
 * width and height.
 */
package com.um.youpai.common;

import com.um.youpai.mgr.DeviceHash;

class CameraConfig {
    static int[] cameraIds = {7};
    static int[][] presetSizes = {new int[]{1024, 768}};

    public static int indexOfCameraId(int deviceHash) {
        for (int k = 0; k < cameraIds.length; k++) {
            if (deviceHash == DeviceHash.getHash(cameraIds[k])) {
                return k;
            }
        }
        return -1;
    }

    public static int getPresetWidth(int i) {
        return presetSizes[i][0];
    }

    public static int getPresetHeight(int i) {
        return presetSizes[i][1];
    }
}
