/*
 * Shows the notification center as a pull-to-refresh list with a footer that loads more. Server
 * pages come from NotifyListRequest, each with a fresh request id. The local "notification_list"
 * store in NotificationDao supplies unread and older records. Results are appended to
 * notifications and shown through adapter, and finish dismisses four notification types before
 * closing.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.um.widget.OnRefreshListener;
import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.NotificationDao;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.CountedItemComparator;
import com.um.youpai.request.NotifyListRequest;
import com.um.youpai.service.NotificationService;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 消息中心
 * 
 */
public class TNotificationUI extends BaseActivity {
	/**
	 * The footer doubles as a "show more" button and, once the local store runs out, as the "no
	 * more" label.
	 */
	View footerView;
	/**
	 * 列表数据
	 */
	ArrayList notifications = new ArrayList();
	/**
	 * 数据的adapter
	 */
	NotificationAdapter adapter = null;
	/**
	 * 界面列表
	 */
	PullListView listView = null;

	private final int pageSize = 20;
	/**
	 * 头像占位图
	 */
	Bitmap defaultAvatar = null;

	/**
	 * 下拉监听器
	 */
	private OnRefreshListener refreshListener =  new NotificationScrollListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_notificationlist);

		initViews();

	}

	/** 初始化视图界面控件 */
	private void initViews() {
		// The placeholder is decoded once per activity.
		defaultAvatar = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_timeline_touxiang_un);

		findViewById(R.id.topBackBtn).setOnClickListener(
				new CloseClickListener2(this));

		((TextView) findViewById(R.id.topText))
				.setText(R.string.t_notification_title);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.act_notification_bttm, null);
		footerView.setOnClickListener(new ShowLatestClickListener(this));

		adapter = new NotificationAdapter(this, notifications,
				TNotificationUI.this.getApplicationContext());

		listView = (PullListView) findViewById(R.id.tnotification_list);
		// The footer goes in before setAdapter, as older ListView versions require.
		listView.getRefreshableView().addFooterView(footerView, null, false);
		listView.getRefreshableView().setAdapter(adapter);

		listView.setOnRefreshListener(refreshListener);
	}

	/**
	 * 通过网络请求获得通知列表
	 * 
	 * @param offset
	 *            通知起始位置
	 */
	void requestNotifications(int offset) {
		// Each call builds a new id, so these requests have no stored id to cancel later.
		NotificationResultCallback callback = new NotificationResultCallback(this);
		NotifyListRequest request = new NotifyListRequest(IdGenerator.nextId(),
				callback, App.getInstance().getAccount().getUmId(), pageSize, offset,
				1, 0);
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * 追加本地缓存的通知记录
	 * 
	 * @param offset
	 */
	final void appendNotifications(int offset) {
		// Reads up to pageSize stored records starting at offset; on null or empty, the footer
		// text changes to "no more". The refresh indicator is closed and load-more re-enabled in
		// every case.
		ArrayList list = new NotificationDao().queryNotifications(
				"notification_list", 1, pageSize, offset);
		if (list != null && list.size() > 0) {
			notifications.addAll(list);
			adapter.notifyDataSetChanged();
		} else {
			((TextView) footerView.findViewById(R.id.notification_bottm_text))
					.setText(R.string.t_notification_bttm_no_more);
		}
		listView.onRefreshComplete();
		listView.setLoadMoreEnabled(true);
	}

	/**
	 * 请求最新通知，并读取本地缓存的未读通知
	 */
	final void loadLocalNotifications() {
		SortedResultCallback callback = new SortedResultCallback(this);
		// The highest stored notification id is sent as the bound for up to 200 newer ones,
		// handled by SortedResultCallback.
		int max = new NotificationDao().getMaxNotificationId(
				"notification_list");
		NotifyListRequest request = new NotifyListRequest(IdGenerator.nextId(),
				callback, App.getInstance().getAccount().getUmId(), 200, max, 1, 0);
		RequestManager.getInstance().enqueue(request);

		// Unread records (flag 0) are merged in at once and sorted with CountedItemComparator;
		// when there are none, the list and the refresh state are left as they are.
		ArrayList list = new NotificationDao()
				.queryNotificationsByReadFlag(
						"notification_list", 0);
		if (list.size() > 0) {
			notifications.addAll(list);
			Collections.sort(notifications, new CountedItemComparator());
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}

	}

	@Override
	public void finish() {
		// Dismisses the comment, fun, praise and reply notifications through App before the
		// activity closes.
		App.getInstance().dismissNotification(NotificationService.TYPE_COMMENT);
		App.getInstance().dismissNotification(NotificationService.TYPE_FUN);
		App.getInstance().dismissNotification(NotificationService.TYPE_PRAISE);
		App.getInstance().dismissNotification(NotificationService.TYPE_REPLY);
		super.finish();
	}

}
