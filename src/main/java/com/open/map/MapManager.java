package com.open.map;

import com.baidu.mapapi.BMapManager;
import com.um.youpai.App;

/**
 *百度地图类,初始化并启动BMapManager
 */
public final class MapManager {
	
	private static MapManager instance = null;
	public BMapManager  mapManager = null ;
	public final  String apiKey = "YOUR_BAIDU_MAP_KEY"; 
	/**
	 * Built once per process: the manager is initialised with the key and listener, then started.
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

}
