/*
 * Opens TPhotoOtherUI for a notification's sender when the name is tapped. It builds the same
 * intent as OpenAvatarPhotoListener, with userId, nickname and avatar URL in wallpaper, sortName
 * and sortOrder.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.album.model.NotificationItem;

class OpenNamePhotoListener implements View.OnClickListener {
	private final NotificationItem notification;
	final NotificationAdapter adapter;

	OpenNamePhotoListener(final NotificationAdapter adapter, final NotificationItem notification) {
		this.adapter = adapter;
		this.notification = notification;
	}

	@Override
	public void onClick(final View v) {
		final Intent intent = new Intent(this.adapter.owner.getApplicationContext(), TPhotoOtherUI.class);
		final DisplaySettings setting = new DisplaySettings();
		// Keep this mapping the same as OpenAvatarPhotoListener's so that tapping the name and
		// tapping the avatar open the same view.
		setting.wallpaper = this.notification.userId;
		setting.sortName = this.notification.nickName;
		setting.sortOrder = this.notification.avatarUrl;
		intent.putExtra("extra", setting);
		this.adapter.owner.startActivity(intent);
	}
}
