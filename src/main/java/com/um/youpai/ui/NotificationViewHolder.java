/*
 * Caches the child views of one notification row; NotificationAdapter fills it on inflate and
 * stores it as the row view's tag.
 */
package com.um.youpai.ui;

import android.widget.ImageView;
import android.widget.TextView;

class NotificationViewHolder {
	ImageView avatar;
	ImageView referenceView;
	TextView timeView;
	TextView nameView;
	TextView infoView;
	TextView tagView;
	final TNotificationUI ui;

	NotificationViewHolder(final TNotificationUI ui) {
		this.ui = ui;
	}
}
