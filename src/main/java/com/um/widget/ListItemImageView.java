package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A button image inside a list row: pressing the row does not show it as pressed.
 */
public class ListItemImageView extends ImageView {

	public ListItemImageView(Context context) {
		super(context);
	}

	public ListItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListItemImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setPressed(boolean pressed) {
		if (pressed && getParent() instanceof View && ((View) getParent()).isPressed())
			return;
		super.setPressed(pressed);
	}
}
