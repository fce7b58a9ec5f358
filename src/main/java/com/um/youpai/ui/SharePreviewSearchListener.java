/*
 * Receives Baidu map search results for the share screen but acts only on the reverse-geocode
 * address reply; the POI, route and bus callbacks do nothing.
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

class SharePreviewSearchListener implements MKSearchListener {

	final SharePreviewUI previewUi;
	
	SharePreviewSearchListener(SharePreviewUI previewUi) {
		super();
		this.previewUi = previewUi;
	}

	@Override
    public void onGetPoiResult(MKPoiResult poiResult, int type, int error) {
    }

    @Override
    public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
    }

    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
    }

    @Override
    public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
    }

    @Override
    public void onGetAddrResult(MKAddrInfo res, int error) {
        // Error 0 with a result shows the address and stores it in location; any failure shows a
        // fixed message and leaves location as it was.
        if (error == 0 && res != null) {
            previewUi.locationText.setText(res.strAddr);
            previewUi.location = res.strAddr;
        } else {
            previewUi.locationText.setText(previewUi.getString(R.string.share_location_reverseGeocodeFailed));
        }

        // Both outcomes end locating and swap the progress indicator back to the button, drawn in
        // its pressed state even after a failed lookup.
        previewUi.locating = false;
        previewUi.locationButton.setVisibility(View.VISIBLE);
        previewUi.locationProgress.setVisibility(View.INVISIBLE);
        previewUi.locationButton.setBackgroundResource(R.drawable.img_share_location_pressed);
    }

    @Override
    public void onGetBusDetailResult(MKBusLineResult result, int iError) {
    }

}
