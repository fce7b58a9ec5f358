// Stand-in for the Baidu map SDK's location manager (com.baidu.mapapi.MKLocationManager): the fix is Android's latest known location (null if none).
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MKLocationManager {

    private final Context context;
    private final ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();

    MKLocationManager(Context context) {
        this.context = context;
    }

    public void requestLocationUpdates(LocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUpdates(LocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unlike the SDK, which keeps sending fixes on its own, this sends one only on each
     * BMapManager.start: the newest last-known fix of any enabled provider, or null if there is
     * none or permission is missing.
     */
    void deliver() {
        Location latest = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location fix = lm.getLastKnownLocation(provider);
                if (fix != null && (latest == null || fix.getTime() > latest.getTime())) {
                    latest = fix;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        final Location location = latest;
        for (final LocationListener listener : new ArrayList<LocationListener>(listeners)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(location);
                }
            });
        }
    }
}
