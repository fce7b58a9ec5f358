/*
 * Holds app-wide settings: two strings read from resources when the class is first loaded, which
 * needs the App instance ready by then, the app folder path under PathConfig.storageRoot, and
 * compile-time feature switches.
 */
package com.um.youpai.util;

import com.um.youpai.App;
import com.um.youpai.R;

public class AppConfig {
	
	public static String compileDate = App.getInstance().getString(R.string.app_complie_data);
	public static String appId = App.getInstance().getString(R.string.app_appid); 
	
	public static final String rootDir = String.format("%s/%s/", PathConfig.storageRoot, "UMMoka");
	
	public static final boolean crashLogEnabled = true;
	public static final boolean crashUploadEnabled = true;
	
	public static final boolean traceEnabled = false;
	
	public static final boolean debugEnabled = false;
	
	public static final boolean statsEnabled = true;
}
