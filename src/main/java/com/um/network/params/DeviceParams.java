/*
 * Serves device details for requests through DeviceInfo. init keeps a context for later calls and
 * creates the DeviceInfo instance early.
 */
package com.um.network.params;

import android.content.Context;

import com.um.youpai.App;
import com.um.youpai.net.DeviceInfo;
import com.um.youpai.util.AppConfig;

/**
 * The device part of every request's query, joined to DeviceInfo.
 */
public final class DeviceParams {

	private static Context context;

	private DeviceParams() {
	}

	public static void init(Context ctx) {
		context = ctx;
		DeviceInfo.getInstance(ctx);
	}

	public static String buildQuery(Context ctx) {
		return DeviceInfo.getInstance(ctx).getRequestInfo();
	}

	public static String getDeviceId() {
		// Before init, the application instance is used as the context.
		return getDeviceId(context != null ? context : App.getInstance());
	}

	public static String getDeviceId(Context ctx) {
		return DeviceInfo.getImei(ctx);
	}

	public static String getAppKey() {
		return AppConfig.appId;
	}
}
