// Stand-in for the Baidu map SDK's location callback (com.baidu.mapapi.LocationListener).
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
