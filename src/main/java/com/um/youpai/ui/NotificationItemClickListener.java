/*
 * Opens the screen for a tapped notification. TYPE_FUN items open RFriendsUI for the signed-in
 * account, and every other type opens TDetailUI for the notification's data.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.App;
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.album.model.NotificationItem;
import com.um.youpai.service.NotificationService;

class NotificationItemClickListener implements View.OnClickListener {
	private final int position;
	final NotificationAdapter adapter;

	NotificationItemClickListener(final NotificationAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {
		// The item is looked up by position when the click happens, so it comes from the adapter's
		// list at that moment, not from when the row was bound.
		final NotificationItem item = (NotificationItem) this.adapter.items.get(this.position);

		if (item.type == NotificationService.TYPE_FUN) {
			final DisplaySettings setting = new DisplaySettings();
			// The current account's umId, nickname and head portrait go into the wallpaper,
			// sortName and sortOrder fields.
			setting.wallpaper = App.getInstance().getAccount().getUmId();
			setting.sortName = App.getInstance().getAccount().getNickName();
			setting.sortOrder = App.getInstance().getAccount().getHeadPortrait();

			final Intent intent = new Intent(this.adapter.owner.getApplicationContext(), RFriendsUI.class);
			intent.putExtra("extra", setting);
			intent.putExtra("extraUType", 2);
			this.adapter.owner.startActivity(intent);
		} else {
			final Intent intent = new Intent(this.adapter.owner.getApplicationContext(), TDetailUI.class);
			// Sends dataId and the notification id along with the extra_from value 5.
			intent.putExtra("extra_from", 5);
			intent.putExtra("extra_data", item.dataId);
			intent.putExtra("extra_data_1", item.id);
			this.adapter.owner.startActivity(intent);
		}
	}
}
