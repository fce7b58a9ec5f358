/*
 * A custom seek bar that keeps progress within 0..max, draws a white circle whose centre travels
 * along the long axis, and maps the touch position back to a value. setProgress and touches both
 * go through the private setter, which clamps the value and notifies the listener only on a real
 * change, flagging whether the user caused it. A gesture reports onStartTracking on down and
 * onStopTracking after the final value on up or cancel.
 */
package com.um.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar that lies horizontally or vertically (growing upwards), with a round thumb drawn over
 * its background.
 */
public class FlashSeekBar extends View {
	private int max = 100;
	private int progress = 0;
	private boolean vertical = false;
	private OnFlashSeekBarChangeListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlashSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	public void setOrientation(boolean vertical) {
		this.vertical = vertical;
		invalidate();
	}

	public void setMax(int max) {
		// A negative max becomes 0; progress is then clamped again, and a drop is reported as not
		// from the user.
		this.max = Math.max(0, max);
		setProgress(Math.min(progress, this.max), false);
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	private void setProgress(int value, boolean fromUser) {
		value = Math.max(0, Math.min(max, value));
		// Equal values are dropped, so moving over the same spot does not call the listener
		// repeatedly.
		if (value != progress) {
			progress = value;
			invalidate();
			if (listener != null) {
				listener.onProgressChanged(this, progress, fromUser);
			}
		}
	}

	public void setOnSeekBarChangeListener(OnFlashSeekBarChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Drops the background and the listener.
	 */
	public void recycle() {
		setBackgroundDrawable(null);
		listener = null;
	}

	private float thumbRadius() {
		// Half the shorter side, so the circle spans the bar's thickness.
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = thumbRadius();
		float length = (vertical ? getHeight() : getWidth()) - 2 * r;
		// Travel excludes one radius at each end so the circle stays inside the view. Width 220
		// and height 20 give r = 10 and length = 200; progress 25 of 100 puts the centre at 10 +
		// 50 = 60.
		float pos = r + (max == 0 ? 0 : length * progress / max);
		if (vertical) {
			// Vertical bars grow upwards, so the position is measured from the bottom.
			canvas.drawCircle(getWidth() / 2f, getHeight() - pos, r, paint);
		} else {
			canvas.drawCircle(pos, getHeight() / 2f, r, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float r = thumbRadius();
		float length = (vertical ? getHeight() : getWidth()) - 2 * r;
		float pos = (vertical ? getHeight() - event.getY() : event.getX()) - r;
		// This inverts onDraw: x = 60 in that example gives round(50 * 100 / 200) = 25. Points
		// beyond the ends give out-of-range values, which setProgress clamps, and a view too short
		// to travel gives 0.
		int value = length <= 0 ? 0 : Math.round(pos * max / length);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTracking(this);
			}
			setProgress(value, true);
			break;
		case MotionEvent.ACTION_MOVE:
			setProgress(value, true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setProgress(value, true);
			if (listener != null) {
				listener.onStopTracking(this);
			}
			break;
		default:
			break;
		}
		// Consumes every event while enabled, so the view keeps receiving the gesture.
		return true;
	}
}
