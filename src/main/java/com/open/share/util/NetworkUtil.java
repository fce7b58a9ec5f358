package com.open.share.util;

import org.apache.http.client.HttpClient;

import java.util.concurrent.TimeUnit;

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
        HttpClient old = HttpRequests.client;
        HttpRequests.client = null;
        if (old != null) {
            // Only the idle pooled connections are closed: a task on another thread may still be
            // running its request on the old client.
            old.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
        }
    }
}
