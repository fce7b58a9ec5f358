package com.um.youpai;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host glue: Robolectric's geocoder knows no place (its answers are set per Geocoder instance, which the map stand-in
 * makes itself); this one answers every Geocoder from the places a test puts on the device.
 */
@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {
    public static final List<Address> places = new CopyOnWriteArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address a : places) {
            if (found.size() < maxResults && Math.abs(a.getLatitude() - latitude) < 1e-4 && Math.abs(a.getLongitude() - longitude) < 1e-4) {
                found.add(a);
            }
        }
        return found;
    }
}
