/*
 * Logs the map SDK's network-state and permission-check error codes to the debug log under one
 * shared tag.
 */
package com.open.map;

import android.util.Log;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 常用事件监听，用来记录网络错误和授权验证错误
 * 
 */
class MapListener implements MKGeneralListener{
    
	@Override
	public void onGetNetworkState(int iError) {
		Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
	}

	@Override
	public void onGetPermissionState(int iError) {
		Log.d("MyGeneralListener", "onGetPermissionState error is " + iError);
	}
}
