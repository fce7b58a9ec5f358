/*
 * Lazily builds one BMapManager on the application context, then initialises it with the API key
 * and a MapListener and starts it. Address lookups reverse-geocode a latitude and longitude
 * through a fresh MKSearch, and each listener registered at that moment receives the result.
 */
package com.open.map;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.um.youpai.App;

import java.util.ArrayList;

/**
 *百度地图类,初始化并启动BMapManager
 */
public final class MapManager {
	
	private static MapManager instance = null;
	public BMapManager  mapManager = null ;
	public final  String apiKey = "YOUR_BAIDU_MAP_KEY"; 
	private final ArrayList<MKSearchListener> searchListeners = new ArrayList<MKSearchListener>();
	/**
	 * init runs before start, and both finish before getInstance hands out the instance.
	 */
	private MapManager() {
		mapManager = new BMapManager(App.getInstance());
		mapManager.init(apiKey, new MapListener());
		mapManager.start();
	}


	
	public static MapManager getInstance() {
		if (instance == null) {
			instance = new MapManager();
		}
		return instance;
	}

	public void addMKSearchListener(MKSearchListener listener) {
		searchListeners.add(listener);
	}

	public void removeMKSearchListener(MKSearchListener listener) {
		searchListeners.remove(listener);
	}

	/**
	 * Looks up the address at the point; every added search listener gets the result.
	 */
	public void getAddressByPoint(double latitude, double longitude) {
		MKSearch search = new MKSearch();
		search.init(mapManager, new MKSearchListener() {
			@Override
			public void onGetAddrResult(MKAddrInfo result, int error) {
				// Iterating a copy lets a listener remove itself inside the callback without
				// breaking the loop.
				for (MKSearchListener listener : new ArrayList<MKSearchListener>(searchListeners)) {
					listener.onGetAddrResult(result, error);
				}
			}
		});
		// GeoPoint takes integer microdegrees, so 39.915 becomes 39915000, and the cast drops any
		// fraction beyond six decimals.
		search.reverseGeocode(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)));
	}

}
