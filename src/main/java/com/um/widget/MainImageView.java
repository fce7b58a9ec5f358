package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The home screen's clickable timeline picture.
 */
public class MainImageView extends ImageView {

	public MainImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
