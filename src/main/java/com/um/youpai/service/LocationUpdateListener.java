/*
 * Receives location updates for a LocationListenerService and reports each outcome as broadcasts
 * to LocationListenerReceiver. A non-null fix is sent with result 0 and its coordinates to every
 * action in the service's actionRegistry. It is also sent to the registry key action when the fix
 * lies within minAccuracy of the service's stored longitude and latitude. A disabled provider
 * sends result 2 to every action. Both paths then remove service.locationListener from the manager
 * and clear locationRequested, so one request yields one reply.
 */
package com.um.youpai.service;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

/**
 * 地理位置更新响应类
 */
class LocationUpdateListener implements LocationListener {

    private final LocationListenerService service;

    LocationUpdateListener(LocationListenerService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location sends nothing and leaves updates registered.
        if (location != null) {
            Log.i("LocationListenerService", "纬度:" + location.getLatitude() + " 经度:"
                    + location.getLongitude());
            // 获取地理位置成功
            Intent intent = new Intent(service,
                    LocationListenerReceiver.class);
            intent.putExtra("result", 0);
            intent.putExtra("longitude", location.getLongitude());
            intent.putExtra("latitude", location.getLatitude());
            // One intent is reused: each pass only swaps the action, so every registered action
            // gets the same extras.
            for (String str : (ArrayList<String>) service.actionRegistry.getActions()) {
                intent.setAction(str);
                service.sendBroadcast(intent);
            }
            // The extra broadcast happens when calculateDistance returns a value no greater than
            // minAccuracy; the intent keeps its extras and only its action changes to the registry
            // key.
            if (service.minAccuracy >= service.calculateDistance(
                    location.getLongitude(), location.getLatitude(),
                    service.longitude, service.latitude, 6371004)) {
                intent.setAction(service.actionRegistry
                        .getKey());
                service.sendBroadcast(intent);
            }
            service.locationManager.removeUpdates(service.locationListener);
            service.locationRequested = false;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.i("LocationListenerService-onProviderDisabled", provider);
        // 获取地理位置失败
        Intent intent = new Intent(service,
                LocationListenerReceiver.class);
        intent.putExtra("result", 2);
        for (String str : (ArrayList<String>) service.actionRegistry.getActions()) {
            intent.setAction(str);
            service.sendBroadcast(intent);
        }
        service.locationManager.removeUpdates(service.locationListener);
        service.locationRequested = false;

    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.i("LocationListenerService-onProviderEnabled", provider);
    }

    @Override
    public void onStatusChanged(String provider, int statusCode, Bundle extras) {
        Log.i("LocationListenerService-onStatusChanged", provider);
    }
}
