/*
 * Looks up the device's first non-loopback IPv4 address by walking every network interface.
 */
package com.open.share.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public final class DeviceUtil {

    /**
     * The first IPv4 address that is not loopback, else 127.0.0.1.
     */
    public static String getLocalIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte address is IPv4, so 16-byte IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is reached when no interface qualifies or when the enumeration throws.
        return "127.0.0.1";
    }
}
