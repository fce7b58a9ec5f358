/*
 * Holds app-wide settings as static fields, filled once by the static initializer the first time
 * the class is touched, so App.getInstance() must already return a usable instance by then.
 * Version code and name come from the package manager, while build date, app id and channel come
 * from string resources. The rest are fixed values. CrashHandler copies the file names and
 * switches into its own static fields when it loads, so later changes here do not reach it.
 */
package com.um.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.um.youpai.App;
import com.um.youpai.R;

/**
 * 目前用于系统配置参数
 *
 */
public class AppConfig {

    public static int appVersionCode;
    public static String appVersionName;
    public static String buildDate ;
    public static String appId;

    /** 数据版本号 */
    public static int dataVersion ;

    public static int retryCount ;

    /** 数据缓存目录 */
    public static String cacheDir ;

    /** 升级文件的名字 */
    public static String apkFileName ;

    /** 一般异常日志的文件名 */
    public static String normalExceptionFile;

    /** 未捕获异常的日志文件名 */
    public static String trashExceptionFile;

    /** 是否开启异常上传开关 */
    public static boolean uploadEnabled;
    /** 是否开启异常打印开关 */
    public static boolean logEnabled;
    /** 是否开启测试模式 */
    public static boolean testMode;

    /** 是否开启统计功能 */
    public static boolean statEnabled;

    public static String serverUrl;
    public static String userApiUrl;
    
    public static String statUrl;
    /** 统计服务的测试路径 */
    public static String statTestPath;
    /** 渠道号 */
    public static String channelName;
    
    static {
    	// Preset to 0 so a failed package lookup still leaves a defined value; the lookup below
    	// overwrites it on success.
    	appVersionCode=0;
    	try {
    		appVersionCode = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionCode;
    	} catch (PackageManager.NameNotFoundException e) {
    		Log.e("AppInfoConstant BUILD_NUMBER", e.getMessage());
    	}
    	// Left as an empty string, not null, when the package lookup fails.
    	appVersionName = "";
    	try {
    		appVersionName = App.getInstance().getPackageManager()
    				.getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	
        buildDate = App.getInstance().getString(R.string.app_complie_data);
        appId = App.getInstance().getString(R.string.app_appid);
        
        dataVersion = 2;
        retryCount = 0;
        cacheDir = "/sdcard/UMMoCha/";
        apkFileName = "UMMocha.apk";
        normalExceptionFile = "normal_exception.txt";
        trashExceptionFile = "trash_exception.txt";
        
        // These two switches become bits 0x02 and 0x04 of CrashHandler.reportFlags.
        uploadEnabled = true;
        logEnabled = true;
        
        testMode = false;
        statEnabled = true;
        serverUrl = "http://203.0.113.1:80";
        userApiUrl = "http://account.example";
        statUrl = "http://stats.example/stat.do";
        statTestPath = "stat/test/um_stat.dat";
        channelName = App.getInstance().getString(R.string.app_chanel) ;
        
    }
    
    /**
     * Returns the current account's user id, or "0" when App has no account. The context argument
     * is not used; the lookup goes through App.getInstance().
     */
    public static String getCurrentUserId(final Context context){
    	
    	if(App.getInstance().getAccount()!=null)
		 {
			 return App.getInstance().getAccount().getUserId();
		 	}
		 return "0";
    }
}
