/*
 * Location listener that stores each non-null fix on LuckTestResultActivity as longitude and
 * latitude strings; a null location leaves the previous values in place.
 */
package com.um.youpai.ui;

import android.location.Location;

import com.baidu.mapapi.LocationListener;

class LuckLocationListener implements LocationListener {
    private final LuckTestResultActivity activity;

    LuckLocationListener(LuckTestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // String concatenation converts each double to text, so 116.4 becomes "116.4".
            activity.longitude = location.getLongitude() + "";
            activity.latitude = location.getLatitude() + "";
        }
    }

}
