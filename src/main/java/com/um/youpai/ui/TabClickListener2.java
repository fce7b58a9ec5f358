/*
 * Switches the TSquareGroups screen between the square tab (selectedTab 1) and the friend-activity
 * tab (selectedTab 2). It swaps the button backgrounds and the content background, then replaces
 * the container's child with the decor view of an embedded activity started through the local
 * activity manager. Clicking the tab that is already selected does nothing. The friend tab needs a
 * signed-in account; it also clears the friend update flag, stores the current time and hides the
 * bell when no unread notifications remain. The back button finishes the screen.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.ActivityTarget;
import com.um.youpai.dao.NotificationDao;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PrefsUtil;

/** 导航栏点击监听器 */
class TabClickListener2 implements View.OnClickListener {
	final TSquareGroups activity;

	TabClickListener2(TSquareGroups gmactivity) {
		activity = gmactivity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// 广场
		case R.id.tsquare:
			if (activity.selectedTab != 1) {
				activity.selectedTab = 1;
				activity.findViewById(R.id.tfriendDyn).setBackgroundResource(
						R.drawable.button_square_friends);
				activity.findViewById(R.id.tsquare).setBackgroundResource(
						R.drawable.button_square_timesquare_pressed);
				activity.contentView
						.setBackgroundResource(R.drawable.bg);
				// The container is cleared first, so only one embedded activity view sits in it.
				activity.container.removeAllViews();
				activity.container
						.addView(activity.getLocalActivityManager()
								.startActivity(
										"Module1",
										(new Intent(activity, TSquareUI.class))
												.addFlags(603979776))
								.getDecorView());
			}
			break;

		// 好友动态
		case R.id.tfriendDyn:
			if (activity.selectedTab != 2) {
				// Without an account, selectedTab stays unchanged and the login screen opens, with
				// TSquareGroups set as the place to return to.
				if (App.getInstance().getAccount() == null) {
					App.getInstance().setRedirectTarget(
							new ActivityTarget(TSquareGroups.class
									.getName(),null));
					Intent intent = new Intent(activity.getApplicationContext(),
							AccountLoginUI.class);
					activity.startActivity(intent);
					break;
				}
				activity.selectedTab = 2;
				activity.findViewById(R.id.tfriendDyn).setBackgroundResource(
						R.drawable.button_square_friends_pressed);
				activity.findViewById(R.id.tsquare).setBackgroundResource(
						R.drawable.button_square_timesquare);
				activity.contentView
						.setBackgroundResource(R.drawable.img_square_userbg_1);
				activity.container.removeAllViews();
				activity.container
						.addView(activity.getLocalActivityManager()
								.startActivity(
										"Module2",
										(new Intent(activity, TFriendDynamicUI.class))
												.addFlags(603979776))
								.getDecorView());
				// 更新铃铛显示
				if (App.getInstance().getAccount() != null) {
					// Both values are stored under a key that includes the umId, so each account
					// keeps its own update state.
					PrefsUtil.put("friend_update_" + App.getInstance().getAccount().getUmId(),
							"friend_update", 0);
					String s = DateUtils2.formatTime(System.currentTimeMillis(),
							"yyyy-MM-dd HH:mm:ss");
					PrefsUtil.put("friend_update_" + App.getInstance().getAccount().getUmId(),
							"friend_time", s);
					// Counts notification_list rows with read flag 0; only a count of 0 or less
					// hides thaveNew, and this method never shows it again.
					int p = (new NotificationDao()).countByReadFlag(
							"notification_list", 0);
					if (p <= 0) {
						activity.findViewById(R.id.thaveNew).setVisibility(View.GONE);
					}
				}

			}
			break;

		// 返回
		case R.id.topBackBtn:
			activity.finish();
			break;

		default:
			break;
		}
	}
}
