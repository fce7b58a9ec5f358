/*
 * Receives a reverse-geocoding result for the photo at one gallery index. The address is stored in
 * locationNames and saved against the coordinates through MapDao. The location text changes only
 * if that photo is still selected. Route, bus and POI results are ignored.
 */
package com.um.youpai.ui;

import android.view.View;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.um.youpai.R;
import com.um.youpai.dao.MapDao;

class EventAlbumGeoSearchListener implements MKSearchListener {
	private final int index;
	private final double latitude;
	private final double longitude;
	final EventAlbumListActivity activity;
	
	EventAlbumGeoSearchListener(EventAlbumListActivity eventAlbumListActivity, int index, 
			double latitude, double longitude) {
		this.activity = eventAlbumListActivity;
		this.index = index;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {
		// The text becomes visible whenever the result belongs to the selected photo, whether or
		// not the lookup succeeded.
		if (index == activity.photoFlow.getSelectedItemPosition()) {
			activity.locationText.setVisibility(View.VISIBLE);
		}
		// Error 0 with a non-null result counts as success; on failure nothing is stored, and only
		// the selected photo's text changes, to the load-fail message in the location format.
		if (iError == 0 && result != null) {
			activity.locationNames[index] = result.strAddr;
			if (index == activity.photoFlow.getSelectedItemPosition()) {
				activity.locationText.setText(result.strAddr);
			}
			new MapDao().saveAddress(latitude, longitude, result.strAddr);
		} else if (index == activity.photoFlow.getSelectedItemPosition()) {
			activity.locationText.setText(String.format(activity.getString(R.string.mokaalbum_location), activity
					.getString(R.string.mokaalbum_location_loadfail)));
		}
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int arg1, int error) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
	}
	
}
