/*
 * Polls for new messages and shows them in the status bar. The PollingHandler built in the
 * constructor runs two self-repeating messages: 10 fetches notifications and 11 fetches head
 * pictures. onStart clears and re-sends both, and onDestroy removes them. Fetched lists return
 * through NotificationCallback to pickNotifications, which keeps the newest item of each posted
 * type. showNotifications then builds a target intent for each kept item and posts it under a
 * fixed per-type id, so a newer item replaces the older notification of the same type.
 */
package com.um.youpai.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.NotificationDao;
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.album.model.NotificationItem;
import com.um.youpai.ui.RFriendsUI;
import com.um.youpai.ui.TDetailUI;
import com.um.youpai.ui.TFriendDynamicUI;
import com.um.youpai.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮询服务器端消息，并显示在通知栏
 * 
 */

public class NotificationService extends Service {
	/**
	 * One fixed id per type; notify with an id already showing replaces that notification instead
	 * of adding another.
	 */
	public static int COMMENT_NOTIFICATION_ID = 10001;
	public static int PRAISE_NOTIFICATION_ID = 10002;
	public static int FUN_NOTIFICATION_ID = 10003;
	public static int REPLY_NOTIFICATION_ID = 10005;
	
	/**
	 * Compared against NotificationItem.type; TYPE_DYNAMIC has no notification id, so
	 * showNotification posts nothing for it.
	 */
	public static int TYPE_COMMENT = 1;
	public static int TYPE_PRAISE = 2;
	public static int TYPE_FUN =3;
	public static int TYPE_DYNAMIC=4;
	public static int TYPE_REPLY=5;
	
	private PendingIntent pendingIntent=null;
	
	/**
	 * Filters to the given type, then keeps the item whose time parses latest; only a strictly
	 * later time replaces the current pick, so equal times keep the earlier list entry. Returns
	 * null when no item has the type.
	 */
	private NotificationItem findLatestOfType(ArrayList<NotificationItem> notifications, int type) {
		NotificationItem found=null;
		ArrayList<NotificationItem> temps=new ArrayList<NotificationItem>();
		for (NotificationItem item : notifications){
			if (item.type==type){
				temps.add(item);
			}
		}
		if (temps.size()>0){
			found=temps.get(0);
			 for (NotificationItem item : temps) {
			 // Recomputed on every pass because found may have changed on the previous one.
			 long oldDate= DateUtils2.parseTime(found.time, "MM月dd日 HH:mm");
			 long date = DateUtils2.parseTime(item.time, "MM月dd日 HH:mm");
			 if (date - oldDate > 0) {
				 found = item;
			 }
			 }
		}	
		return found;
	}

	
	/**
	 * Appends a type-specific string resource to the user name; types without one, such as 4, get
	 * a null title.
	 */
	private String buildTitle(String toUserName, int type) {
		String tail = null;
	
		if (type == TYPE_COMMENT) {
			tail = getString(R.string.notification_comment);
		} else if (type == TYPE_PRAISE) {
			tail = getString(R.string.notification_prasie);
		} else if (type == TYPE_REPLY){
			tail=getString(R.string.notification_reply);
		} else if (type == TYPE_FUN){
			tail=getString(R.string.notification_fun);
		}

		return tail != null ? toUserName + tail : null;
	}

	/**
	 * Nothing is posted when the list is empty or the app is judged to be in the foreground. The
	 * display name falls back to userId when the nickname is empty.
	 */
	final void showNotifications(ArrayList<NotificationItem> notifyList) {
		if (notifyList == null || notifyList.size() <= 0 || isAppInForeground()) {
			return;
		}
		Intent intent;
		for (NotificationItem notify : notifyList) {
			String toUserName = TextUtils.isEmpty(notify.nickName) ? notify.userId : notify.nickName;
			String title = buildTitle(toUserName, notify.type);
			// Fun items open RFriendsUI with the current account's id, nickname and head portrait
			// packed into DisplaySettings fields, so an account must be logged in here.
			if(notify.type==TYPE_FUN){
				intent = new Intent(getApplicationContext(), RFriendsUI.class);
				DisplaySettings dsItem = new DisplaySettings();
				dsItem.wallpaper = App.getInstance().getAccount().getUmId();
				dsItem.sortName = App.getInstance().getAccount().getNickName();
				dsItem.sortOrder = App.getInstance().getAccount().getHeadPortrait();
				intent.putExtra("extra", dsItem);
				intent.putExtra("extraUType", 2);
			}else if(notify.type==TYPE_DYNAMIC){
				intent = new Intent(getApplicationContext(), TFriendDynamicUI.class);
			}else{
			 intent = new Intent(getApplicationContext(), TDetailUI.class);

			intent.putExtra("extra_from", 5);
			intent.putExtra("extra_data", notify.dataId);
			intent.putExtra("extra_data_1", notify.id);
			}
			showNotification(R.drawable.notification_icon32_32,  title, intent,notify.id,notify.type);
		}
	}

	/**
	 * True only when the top running task belongs to this package and the keyguard is not in
	 * restricted input mode. An empty task list or any exception yields false, and notifications
	 * are then shown.
	 */
	private boolean isAppInForeground() {
		try {
			KeyguardManager keyguard = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			boolean isSecuredLocked = keyguard.inKeyguardRestrictedInputMode();
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List taskList = am.getRunningTasks(100);
			if (taskList != null && taskList.size() > 0) {
				ActivityManager.RunningTaskInfo runningTask = (ActivityManager.RunningTaskInfo) taskList.get(0);
				boolean isAppInForeground = getPackageName().equals(runningTask.topActivity.getPackageName())
						&& !isSecuredLocked;
				return isAppInForeground;
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return false;
	}

	/**
	 * The result holds at most four items, in the order comment, fun, praise, reply; dynamic items
	 * and unknown types are dropped.
	 */
	final ArrayList<NotificationItem> pickNotifications(ArrayList<NotificationItem> list) {
		ArrayList<NotificationItem> finaylist = new ArrayList<NotificationItem>();
		if (list == null || list.size() < 0) {
			return finaylist;
		}
		NotificationItem found ;
		found = findLatestOfType(list, TYPE_COMMENT);
		if (found != null) {
			finaylist.add(found);
		}
		found = findLatestOfType(list, TYPE_FUN);
		if (found != null) {
			finaylist.add(found);
		}
		found = findLatestOfType(list, TYPE_PRAISE);
		if (found != null) {
			finaylist.add(found);
		}
		found = findLatestOfType(list, TYPE_REPLY);
		if (found != null) {
			finaylist.add(found);
		}
		return finaylist;
	}
	
	/**
	 * The item id serves as the PendingIntent request code, so different items get distinct
	 * intents; FLAG_UPDATE_CURRENT refreshes the extras of a matching one. Types other than the
	 * four with ids are not posted.
	 */
	public void showNotification(final int notifyIconId, final String notifyTitle,
			final Intent intent,int videoId,int type) {
		Notification notification = new Notification(notifyIconId, notifyTitle, System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		pendingIntent = PendingIntent.getActivity(this, videoId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, "摩卡时光", notifyTitle, pendingIntent);
		if(type==TYPE_COMMENT){
			    App.getInstance().notificationManager.notify(COMMENT_NOTIFICATION_ID, notification);
		}else if(type==TYPE_FUN){
		        App.getInstance().notificationManager.notify(FUN_NOTIFICATION_ID, notification);
		}else if(type==TYPE_PRAISE){
				App.getInstance().notificationManager.notify(PRAISE_NOTIFICATION_ID, notification);
		}else if(type==TYPE_REPLY){
			App.getInstance().notificationManager.notify(REPLY_NOTIFICATION_ID, notification);
		}
	}
	
	//每隔一段时间去取一次消息轮询
    private final int fetchMessageWhat = 10; 
    /**
     * These values must match the literals 10 and 11 that PollingHandler.handleMessage switches
     * on.
     */
    private final int countMessageWhat = 11; 
    /**
     * 1000 * 60 * 5 = 300000 ms between polls of each kind.
     */
    int pollIntervalMillis = 1000 * 60 * 5;  //每隔5分钟需要拉取一次新消息
    /**
     * Read by PollingHandler for the highest notification id already stored.
     */
    NotificationDao settings  = new NotificationDao();
    
	// 每隔一段时间去请求一下，轮询
	private Handler handler = null;
	
	/**
	 * The handler is created with no Looper argument, so it runs on the thread that constructs the
	 * service.
	 */
	public NotificationService() {
		handler = new PollingHandler(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Removing the pending messages stops both loops, since each one only continues by
		// rescheduling itself.
		handler.removeMessages(fetchMessageWhat);
		handler.removeMessages(countMessageWhat);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Removing before sending leaves exactly one pending message of each kind, however often
		// the service is started.
		handler.removeMessages(fetchMessageWhat);
		handler.sendEmptyMessage(fetchMessageWhat);
		handler.removeMessages(countMessageWhat);
		handler.sendEmptyMessage(countMessageWhat);
	}
	
}
