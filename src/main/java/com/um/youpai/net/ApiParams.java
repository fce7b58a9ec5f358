/*
 * Builds the common query string for API calls: device parameters, a timestamp sent as rnd, and a
 * cert value signed over the IMEI, device id, app key and that same timestamp.
 */
package com.um.youpai.net;

import com.um.network.params.DeviceParams;
import com.um.youpai.App;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.StorageUtil;

public final class ApiParams {

	public static final boolean debugMode = AppConfig.debugEnabled;

	public static String getVersion() {
		String _v = "7";
		return "mokapver=" + _v;
	}

	public static String buildQueryString() {

		// DeviceParams is initialised here, before its query and id getters are read below.
		DeviceParams.init(App.getInstance());

		StringBuilder sb = new StringBuilder();

		String device = DeviceParams.buildQuery(App.getInstance()) + "&";
		sb.append(device);

		// One timestamp feeds both rnd and the signature, so the two values always match within a
		// request.
		String time = StorageUtil.formatNow("yyyyMMddHHmmss");

		String rnd = "rnd" + "=" + time + "&";
		sb.append(rnd);

		String[] ss = { DeviceInfo.getImei(App.getInstance()),
					DeviceParams.getDeviceId(),
					DeviceParams.getAppKey(),
					time };

		String cert = "cert" + "=" + StorageUtil.sign(ss);
		sb.append(cert);

		// Only spaces are escaped as %20; every other character from the device query passes
		// through unchanged.
		String all = sb.toString().replace(" ", "%20");

		return all;
	}

}
