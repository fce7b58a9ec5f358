/*
 * Handles a location fix for the share screen. A fix stores longitude and latitude on the screen
 * and starts a reverse-geocode search whose answer reaches the screen's searchListener. A null fix
 * ends locating, restores the location button and shows a failure dialog.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.location.Location;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.um.youpai.R;
import com.um.youpai.util.StorageUtil;
import com.open.map.MapManager;

class SharePreviewLocationListener implements LocationListener {

	final SharePreviewUI previewUi;
	
	SharePreviewLocationListener(SharePreviewUI previewUi) {
		super();
		this.previewUi = previewUi;
	}

	@Override
    public void onLocationChanged(Location location) {
        boolean valid = location != null;

        // 定位成功，通过地址反查的方式获取地理位置
        if (valid) {
            previewUi.longitude = location.getLongitude();
            previewUi.latitude = location.getLatitude();

            try {
                MKSearch searchInstance = new MKSearch();
                searchInstance.init(MapManager.getInstance().mapManager, previewUi.searchListener);
                // GeoPoint takes integer microdegrees, so each coordinate is multiplied by 1e6 and
                // truncated; latitude 39.9 becomes 39900000.
                searchInstance.reverseGeocode(new GeoPoint((int)(location.getLatitude() * 1e6), (int)(location.getLongitude() * 1e6)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            previewUi.locating = false;
            previewUi.locationButton.setVisibility(View.VISIBLE);
            previewUi.locationProgress.setVisibility(View.INVISIBLE);
            previewUi.locationButton.setBackgroundResource(R.drawable.img_share_location_un);
            Dialog dialog = StorageUtil.createDialog(previewUi, previewUi.getString(R.string.share_getlocation_failed), false, true, true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

	
}
