// Stand-in for the Baidu map SDK's engine (com.baidu.mapapi.BMapManager): locations come from Android's LocationManager, addresses from Android's Geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    final Context context;
    private final MKLocationManager locationManager;

    public BMapManager(Context context) {
        this.context = context;
        locationManager = new MKLocationManager(context);
    }

    public boolean init(String key, MKGeneralListener listener) {
        return true;
    }

    /**
     * Each start hands the latest known fix to the registered location listeners.
     */
    public boolean start() {
        locationManager.deliver();
        return true;
    }

    public boolean stop() {
        return true;
    }

    public MKLocationManager getLocationManager() {
        return locationManager;
    }
}
