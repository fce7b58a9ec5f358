/*
 * Runs the two polling loops for NotificationService. Messages 10 and 11 each reschedule
 * themselves after pollIntervalMillis, including when no account is present, so polling continues
 * until the service removes them. Only message 10 has a callback, NotificationCallback, which
 * feeds results back to the service.
 */
package com.um.youpai.service;

import android.os.Handler;
import android.os.Message;

import com.um.youpai.App;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.HeadPicListRequest;
import com.um.youpai.request.NotifyListRequest;

class PollingHandler extends Handler {
	final NotificationService service;

	PollingHandler(final NotificationService _ser) {
		service = _ser;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			if (App.getInstance().getAccount() == null
					|| App.getInstance().getAccount().getUmId() == null) {
				// Without an account or umId, the request is skipped but the next poll is still
				// scheduled.
				this.sendEmptyMessageDelayed(10, service.pollIntervalMillis);
				return;
			}
			NotificationCallback notiCb = new NotificationCallback(
					this);
			// The highest stored notification id goes into the request along with the umId.
			int existSeq = service.settings.getMaxNotificationId("notification_list");
			NotifyListRequest req = new NotifyListRequest(IdGenerator
					.nextId(), notiCb, App.getInstance().getAccount()
					.getUmId(), 200, existSeq, 1, 0);
			RequestManager.getInstance().enqueue(req);
			this.sendEmptyMessageDelayed(10, service.pollIntervalMillis);
			break;
		case 11:
			if (App.getInstance().getAccount() == null) {
				this.sendEmptyMessageDelayed(11, service.pollIntervalMillis);
				return;
			}
			// The callback is null, so nothing in this class handles the head-picture response.
			HeadPicListRequest picReq = new HeadPicListRequest(IdGenerator.nextId(), null, App
					.getInstance().getAccount().getUmId());
			RequestManager.getInstance().enqueue(picReq);
			// 每隔一段时间去请求一次缩略头像
			this.sendEmptyMessageDelayed(11, service.pollIntervalMillis);
			break;
		default:
			break;
		}
	}
}
