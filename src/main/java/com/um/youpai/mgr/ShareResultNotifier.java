/*
 * Runs on its own thread to show the share result. It cancels the progress notification and any
 * earlier result, sleeps two and a half seconds, then posts the message under notifyId with
 * default sound, vibration and lights.
 */
package com.um.youpai.mgr;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.um.youpai.App;
import com.um.youpai.R;

/**
 * 显示分享结果
 */
class ShareResultNotifier implements Runnable {
	final ShareManager manager;
	private final int notifyId;
	private final String msg;

	ShareResultNotifier(ShareManager str, int id, String msg) {
		manager = str;
		notifyId = id;
		this.msg = msg;
	}

	@Override
	public void run() {

		try {
			// 跟上次notification替换重复展示
			manager.notificationManager.cancel(1);
			manager.notificationManager.cancel(notifyId);
			Thread.sleep(2500);
		} catch (InterruptedException e) {
			// If interrupted, the sleep ends early and the result is still posted.
			e.printStackTrace();
		}

		Notification noti = new Notification(R.drawable.share_logo, msg, System.currentTimeMillis());
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		noti.defaults = Notification.DEFAULT_ALL;
		PendingIntent pIntent = PendingIntent.getActivity(App.getInstance(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(App.getInstance(), App.getInstance().getString(R.string.share_result), msg, pIntent);
		manager.notificationManager.notify(notifyId, noti);
	}
}
