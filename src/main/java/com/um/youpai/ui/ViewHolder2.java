/*
 * Plain holder for the views of one TPhotoTimelineAdapter row, plus a reference to that adapter;
 * it has no behaviour of its own.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.widget.TimeLineTextView;

public class ViewHolder2 {
	public ViewHolder2(TPhotoTimelineAdapter parent) {
		this.parent = parent;
	}

	final TPhotoTimelineAdapter parent;
	View topView;
	TextView titleText;
	ImageView photoImage;
	TextView dateText;
	ImageView avatarImage;
	TextView nameText;
	TimeLineTextView contentText;
	LinearLayout extraLayout;
	View bottomView;
}
