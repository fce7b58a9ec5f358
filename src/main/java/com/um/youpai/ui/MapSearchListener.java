/*
 * Receives reverse-geocoding results from the Baidu map search for TDetailUI. It writes the
 * address into the header's location text and saves it through a submitted task. The route, bus
 * and POI callbacks are empty.
 */
package com.um.youpai.ui;

import android.widget.TextView;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.um.youpai.R;
import com.um.youpai.net.RequestManager;

class MapSearchListener implements MKSearchListener {

	final TDetailUI ui;

	MapSearchListener(TDetailUI ui) {
		this.ui = ui;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo res, int error) {
		TextView locationText = (TextView) ui.headerView.findViewById(R.id.tLocation);
		// A nonzero error or a null result shows the failure string instead of an address.
		String locationString =
				(error != 0 || res == null) ?
						ui.getString(R.string.share_location_reverseGeocodeFailed) : res.strAddr;
		locationText.setText(locationString);
		// The report task is submitted even on failure; it skips the database write when res or
		// its address is null.
		RequestManager.getInstance().submit(new ReverseGeocodeReportTask(this, res));
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult res, int arg1, int error) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
	}
}
