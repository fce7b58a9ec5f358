/*
 * Lets ShareLoginCallback run activity.refreshPlatform for one platform id on the UI thread
 * through runOnUiThread.
 */
package com.um.youpai.ui;

class ShareRefreshRunnable implements Runnable {

	final ShareLoginCallback callback;

	private final int platform;

	ShareRefreshRunnable(ShareLoginCallback callback, int pid) {
		this.callback = callback;
		platform = pid;
	}

	@Override
	public void run() {
		callback.activity.refreshPlatform(platform);
	}
}
