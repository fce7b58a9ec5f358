package com.um.youpai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.widget.Toast;

import com.um.task.UpdateListener;
import com.um.task.UpdateTask;
import com.um.youpai.App;
import com.um.youpai.R;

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

	/** With a network, asks for a newer release and says so in a toast when there is one. */
	public static void checkUpdate() {
		if (getNetworkType() >= 1) {
			UpdateTask.create(App.getInstance(), new UpdateListener() {
				public void onUpdateResult(int msg, int arg, Object obj) {
					if (msg == 0) {
						Toast.makeText(App.getInstance(), R.string.more_discoverNewVersion, Toast.LENGTH_SHORT).show();
					}
				}
			}).checkVersion();
		}
	}
}
