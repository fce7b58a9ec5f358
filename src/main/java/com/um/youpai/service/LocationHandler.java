/*
 * Turns any message into a location request: handleMessage ignores the message and calls
 * requestLocation on the owning service's locationManager.
 */
package com.um.youpai.service;

import android.os.Handler;
import android.os.Message;

/**
 * 定位的响应类
 */
class LocationHandler extends Handler {

    private final LocationListenerService service;

    LocationHandler(LocationListenerService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.requestLocation(service.locationManager);
    }
}
