/*
 * Holds the icon, name and introduction views of one recommendation row, stored as that row's view
 * tag.
 */
package com.um.youpai.ui;

import android.widget.ImageView;
import android.widget.TextView;

class RecommendViewHolder {

	final RecommendListActivity activity;

	RecommendViewHolder(RecommendListActivity activity) {
		this.activity = activity;
	}

	public ImageView iconView;

	public TextView nameView;

	public TextView introductionView;
}
