/*
 * Reports whether the running device is one of a fixed set, by comparing its build hash with the
 * DeviceHash table entries whose indexes knownHashes lists.
 */
package com.um.youpai.mgr;

/**
 * 机型过滤
 */
public class DeviceFilter {
    /**
     * Indexes into DeviceHash's table, not hashes themselves.
     */
    static int[] knownHashes = new int[] {
            0,
            1,
            3,
            11,
            15
    };

    public static boolean matchesDevice(boolean useFirstList) {
        int[] arr = null;
        if (useFirstList) {
            arr = knownHashes;
        } else {
            arr = knownHashes;
        }
        int currentDeviceHash = DeviceHash.getDeviceHash();
        int index = -1;
        for (int i = 0; i < arr.length; i++) {
            if (currentDeviceHash == (DeviceHash.getHash(arr[i]))) {
                index = i;
                break;
            }
        }
        return index != -1;
    }
}
