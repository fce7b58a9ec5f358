/*
 * Computes a hash of the running device's build fields and serves a fixed table of hashes by
 * index.
 */
package com.um.youpai.mgr;

import android.os.Build;

/**
 * 手机Hash
 */
public class DeviceHash {
    private static final int[] HASHES = new int[] {
            -980615822,
            297223651,
            787858499,
            -277444107,
            -626233396,
            -1690891917,
            729217059,
            -1935527701,
            -396234900,
            -543343801,
            -126485977,
            337356062,
            2126885371,
            307017515,
            1280111050,
            -277444101,
            -1346219968
    };

    public static int getDeviceHash() {
        // String.hashCode of BRAND, BOARD and DISPLAY joined in that order.
        return (Build.BRAND + Build.BOARD + Build.DISPLAY).hashCode();
    }

    public static int getHash(int index) {
        // Out-of-range indexes give -1; the table has 17 entries, so getHash(17) returns -1.
        return index > -1 && index < DeviceHash.HASHES.length ? DeviceHash.HASHES[index] : -1;
    }
}
