/*
 * Draws a row of circles, one per item in the attached ViewFlow's adapter. The index held in
 * current is painted with the active paint and the others with the inactive paint. Styles,
 * colours, radius, centring and fade delay come from XML attributes. Both onItemClick2 and
 * setRegion move the highlight. When a fade delay is set, onItemClick2 also makes the view visible
 * and starts or resets a FadeOutTask, and onAnimationEnd hides the view when an animation it
 * listens to ends.
 */
package com.um.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.um.youpai.Styleables;

/**
 * One circle per page of a ViewFlow, the current one in the active colour. With a fadeOut delay
 * (ms) it fades away that long after the last page switch.
 */
public class CircleFlowIndicator extends View implements ViewFlowIndicator, Animation.AnimationListener {

	/**
	 * A type attribute equal to this draws outlined circles, and any other value fills them.
	 * Active circles default to 1 (filled) and inactive circles to this (outline).
	 */
	private static final int STYLE_STROKE = 0;

	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private boolean centered;
	private ViewFlow viewFlow;
	private int current;
	int fadeOutDelay;
	Animation fadeOutAnimation;
	final Animation.AnimationListener animationListener = this;
	private FadeOutTask timer;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.CircleFlowIndicator);
		setPaint(activePaint, a.getInt(Styleables.CircleFlowIndicator_activeType, 1),
				a.getColor(Styleables.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		setPaint(inactivePaint, a.getInt(Styleables.CircleFlowIndicator_inactiveType, STYLE_STROKE),
				a.getColor(Styleables.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		// getDimension returns pixels, so the default radius is 4 px.
		radius = a.getDimension(Styleables.CircleFlowIndicator_radius, 4F);
		centered = a.getBoolean(Styleables.CircleFlowIndicator_centered, false);
		// 0 turns fading off.
		fadeOutDelay = a.getInt(Styleables.CircleFlowIndicator_fadeOut, 0);
		a.recycle();
	}

	private static void setPaint(Paint paint, int type, int color) {
		paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setColor(color);
	}

	private int getCount() {
		return viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each circle takes a slot of 4 * radius, its diameter plus the same again as a gap: 5
		// pages at radius 4 need 80 px plus padding. The height is one diameter plus 1.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * 4 * radius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float step = 4 * radius;
		float left = getPaddingLeft() + radius;
		if (centered)
			left = (getWidth() - count * step) / 2F + 2 * radius;
		float y = getPaddingTop() + radius;
		for (int i = 0; i < count; i++)
			canvas.drawCircle(left + i * step, y, radius, i == current ? activePaint : inactivePaint);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onItemClick2(View parent, int position) {
		current = position;
		invalidate();
		if (fadeOutDelay > 0) {
			setVisibility(View.VISIBLE);
			// A task that is still running is reset rather than replaced by a second one.
			if (timer == null || !timer.running) {
				timer = new FadeOutTask(this);
				timer.execute();
			} else {
				timer.reset();
			}
		}
	}

	@Override
	public void setRegion(int currentrow, int currentRowFirst, int pageCount, int pageSize, int page) {
		// Moves the highlight without making the view visible or restarting the fade.
		current = page;
		invalidate();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the view gives up its layout space until onItemClick2
		// shows it again.
		setVisibility(View.GONE);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
