/*
 * Holds the view references of one DynamicAdapter row, filled in by field access from the same
 * package. It has no logic of its own.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.widget.TDetailImageView;
import com.um.widget.TimeLineTextView;

public class DetailViewHolder {
	TextView countView;

	LinearLayout container;
	ImageView avatar;
	TextView title;
	TextView time;
	TDetailImageView photoView;
	TimeLineTextView content;
	View topDivider;
	View bottomDivider;
	final DynamicAdapter owner;


	public DetailViewHolder(final DynamicAdapter owner) {
		this.owner = owner;
	}
}
