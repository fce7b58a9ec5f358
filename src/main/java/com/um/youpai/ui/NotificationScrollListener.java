/*
 * Turns pull-list events on the notification screen into loads. Refresh reloads local
 * notifications, refresh-newer requests from the head entry's id and load-more appends from the
 * tail entry's id.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.widget.OnRefreshListener;
import com.um.youpai.album.model.NotificationItem;

class NotificationScrollListener implements OnRefreshListener {
	final TNotificationUI owner;

	NotificationScrollListener(final TNotificationUI owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		this.owner.loadLocalNotifications();
	}

	@Override
	public void onRefreshNewer() {
		if (this.owner.notifications.size() > 0) {
			final int latestId = ((NotificationItem) this.owner.notifications.get(0)).id;
			this.owner.requestNotifications(latestId);
		} else {
			// With no entries there is no id to start from, so the local load runs instead.
			this.owner.loadLocalNotifications();
		}
	}

	@Override
	public void onLoadMore() {
		if (this.owner.notifications.size() > 0) {
			final int firstId = ((NotificationItem) this.owner.notifications.get(this.owner.notifications.size() - 1)).id;
			this.owner.appendNotifications(firstId);
		} else {
			this.owner.loadLocalNotifications();
		}
		// The footer is hidden whichever branch runs.
		this.owner.footerView.setVisibility(View.GONE);
	}
}
