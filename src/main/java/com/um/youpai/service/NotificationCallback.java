/*
 * Handles the result of a notification-list request queued by PollingHandler. On result code 0
 * with a non-empty list, it reaches the owning NotificationService through the handler's service
 * field, narrows the list with pickNotifications and passes the result to showNotifications.
 */
package com.um.youpai.service;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.NotificationItem;

import java.util.ArrayList;

/**
 * 对于取得的消息，分析比较，将最新的消息拉出来（过滤），显示在通知栏上面
 * 
 */
class NotificationCallback implements ResultCallback {

	final PollingHandler handler;

	NotificationCallback(final PollingHandler _handler) {
		handler = _handler;
	}

	@Override
	public boolean onResult(int requestCode, Bundle resultBundle) {
		int errcode = resultBundle.getInt("result_code");
		if (errcode == 0) {
			ArrayList<NotificationItem> notificationList = (ArrayList<NotificationItem>) resultBundle
					.getSerializable("result_obj");
			if (notificationList != null && notificationList.size() > 0) {
				handler.service.showNotifications(handler.service
						.pickNotifications(notificationList));
			}
		}
		// Returns true in every case, including error codes and empty or null lists.
		return true;
	}
}
