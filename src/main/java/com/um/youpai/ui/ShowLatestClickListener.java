/*
 * On click, appends notifications from the last entry's id, or loads local notifications when the
 * list is empty, then hides the footer. It matches NotificationScrollListener.onLoadMore.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpai.album.model.NotificationItem;

class ShowLatestClickListener implements View.OnClickListener {
	final TNotificationUI owner;

	ShowLatestClickListener(final TNotificationUI owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		if (this.owner.notifications.size() > 0) {
			final int firstId = ((NotificationItem) this.owner.notifications.get(this.owner.notifications.size() - 1)).id;
			this.owner.appendNotifications(firstId);
		} else {
			this.owner.loadLocalNotifications();
		}
		this.owner.footerView.setVisibility(View.GONE);
	}
}
