package com.um.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeLineTextView extends TextView {

	public TimeLineTextView(Context context) {
		super(context);
	}

	public TimeLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows text in at most maxLines lines, ending the last one with an ellipsis when cut.
	 */
	public void setText(String text, int maxLines) {
		setMaxLines(maxLines);
		setEllipsize(TextUtils.TruncateAt.END);
		setText(text);
	}
}
