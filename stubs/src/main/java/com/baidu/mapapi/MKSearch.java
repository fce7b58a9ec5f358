// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.MKSearch): reverse geocoding through Android's Geocoder, answered on the main thread (error -1 when no address is found).
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class MKSearch {

    private Context context;
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.context = manager.context;
        this.listener = listener;
        return true;
    }

    public int reverseGeocode(final GeoPoint point) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MKAddrInfo info = null;
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(point.latitudeE6 / 1e6,
                            point.longitudeE6 / 1e6, 1);
                    if (found != null && !found.isEmpty()) {
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                            text.append(found.get(0).getAddressLine(i));
                        }
                        info = new MKAddrInfo();
                        info.strAddr = text.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final MKAddrInfo result = info;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetAddrResult(result, result == null ? -1 : 0);
                    }
                });
            }
        }).start();
        return 0;
    }
}
