/*
 * Listens to a Baidu map search and only uses the reverse geocode result, which it writes into the
 * location text of the post header. The route, bus line and POI callbacks do nothing.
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

/**
 * Shows the address found for the post's position, or the failure text.
 */
class GeocodeSearchListener implements MKSearchListener {
	final TDetailActivity activity;

	GeocodeSearchListener(TDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * A nonzero error code or a null result both show the failure text; otherwise the address
	 * string strAddr is shown.
	 */
	@Override
	public void onGetAddrResult(MKAddrInfo res, int error) {
		((TextView) activity.headerView.findViewById(R.id.tLocation)).setText(error != 0 || res == null
				? activity.getString(R.string.share_location_reverseGeocodeFailed) : res.strAddr);
	}

	/**
	 * Search kinds other than address lookups are ignored by this listener.
	 */
	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int error) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult res, int type, int error) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
	}
}
