package com.open.share.util;

public final class NetworkUtil {

    public static boolean isNetworkAvailable() {
        return com.um.youpai.util.NetworkUtil.isNetworkAvailable();
    }

    /**
     * Sharing runs on the client whenever a network is up; otherwise the server shares in batch.
     */
    public static boolean isClientShareAvailable() {
        return isNetworkAvailable();
    }

    /**
     * Drops the shared HTTP client, so the next request picks up the current network's proxy.
     */
    public static void reset() {
        HttpRequests.client = null;
    }
}
