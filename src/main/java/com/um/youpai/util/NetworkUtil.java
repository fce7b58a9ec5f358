package com.um.youpai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.um.youpai.App;

public final class NetworkUtil {

	/** 0 when offline, 1 on Wi-Fi, 2 on mobile data, 3 on any other connection. */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return 1;
		case ConnectivityManager.TYPE_MOBILE:
			return 2;
		default:
			return 3;
		}
	}

	public static boolean isNetworkAvailable() {
		return getNetworkType() > 0;
	}
}
