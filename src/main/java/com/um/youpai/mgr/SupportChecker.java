package com.um.youpai.mgr;

public class SupportChecker {

    /**
     * Package-visible and mutable, so this package can change which values match.
     */
    static int[] values = {2, 4, 5, 6, 8, 10, 13, 14, 16};

    // Returns whether the device hash matches the hash of one of the listed values
    public static boolean isCurrentSupported(boolean isNotSupport) {

        int[] source = null;

        if (isNotSupport) {
            source = values;
        } else {
            source = values;
        }

        int deviceHash = DeviceHash.getDeviceHash();
        int result = -1;

        // Stops at the first match. An empty array would yield false.
        for (int i = 0; i < source.length; i++) {
            int hashCode = DeviceHash.getHash(source[i]);

            if (deviceHash == hashCode) {
                result = i;
                break;
            }
        }
        return result != -1;
    }
}
