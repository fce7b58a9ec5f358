package com.um.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An avatar image shown through a round-cornered mask.
 */
public class MaskImageView extends ImageView {

	private final Path mask = new Path();

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float radius = Math.min(w, h) / 8F;
		mask.reset();
		mask.addRoundRect(0, 0, w, h, radius, radius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(mask);
		super.onDraw(canvas);
		canvas.restore();
	}
}
