/*
 * Lays children side by side at full width and shows one of them at a time through the horizontal
 * scroll offset. onInterceptTouchEvent takes a gesture from children once it moves past the touch
 * slop horizontally or while a snap animation runs. onTouchEvent then scrolls with the finger and,
 * on release, flings to a neighbour or snaps to the nearest screen, animated by a Scroller that
 * computeScroll advances each frame. currentScreen ties measuring, which scrolls to it, to the
 * snap methods.
 */
package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup
{

	private int defaultScreen = 0;

	private Scroller scroller;

	private float downX;

	private float downY;

	/**
	 * Animation time per pixel of distance: snapping a 720-pixel page lasts 1440 ms.
	 */
	private final static int PAGE_ALPHA = 2;
	
	private int touchSlop;

	/**
	 * 0 when idle, 1 once a horizontal drag or an unfinished snap is seen; cleared on up or
	 * cancel.
	 */
	private int scrolling = 0;

	private int currentScreen;

	private VelocityTracker velocityTracker;

	public ScrollLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		 
		currentScreen = defaultScreen;

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void snapToNearestScreen()
	{
		final int width = getWidth();
		// Rounds to the nearest page: width 720 and scrollX 400 give (400+360)/720 = 1.
		final int screen = (getScrollX() + (width / 2)) / width;
		snapToScreen(screen);
	}

	public void snapToScreen(int whichScreen)
	{
		// Clamps into [0, childCount-1]; if the scroll already sits on that page, nothing happens
		// and currentScreen is left unchanged.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * getWidth()))
		{
			final int delta = whichScreen * getWidth() - getScrollX();
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * PAGE_ALPHA);
			currentScreen = whichScreen;
			invalidate();
		}
	}

	@Override
	public void computeScroll()
	{
		// Each frame moves to the scroller's position and asks for another redraw until the
		// animation ends.
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		boolean intercepted = false;
		// we don't support onTouch when disabled
		if (!isEnabled() || !isClickable() || !isShown())
		{
			intercepted = false;
		}
		else
		{
			final int action = event.getAction();
			// Once a drag is recognized, every later move is intercepted without further checks.
			if ((action == MotionEvent.ACTION_MOVE) && (scrolling != 0))
			{
				intercepted = true;
			}
			else
			{
				final float x = event.getX();
				final float y = event.getY();
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						downX = x;
						downY = y;
						// A down during a running snap is intercepted at once so the page can be
						// caught mid-animation.
						scrolling = scroller.isFinished() ? 0 : 1;
						break;
					case MotionEvent.ACTION_MOVE:
						// Only horizontal distance from the down point counts, so vertical moves
						// stay with the children.
						final int xDiff = (int) Math.abs(downX - x);
						if (xDiff > touchSlop)
						{
							scrolling = 1;
						}
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						scrolling = 0;
						break;
					default:
						break;

				}
				intercepted = (scrolling != 0) ? true : false;
			}
		}

		return intercepted;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Gone children take no space; the rest follow one another at their measured widths.
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE)
			{
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Page width comes straight from an exact spec, so any other mode is refused.
		if (widthMode != MeasureSpec.EXACTLY)
		{
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		int maxHeight = 0;
		final int count = getChildCount();
		for (int index = 0; index < count; ++index)
		{
			final View child = getChildAt(index);
			// Each child gets the same specs, so it spans the full width; the container takes the
			// tallest child's height.
			child.measure(widthMeasureSpec, heightMeasureSpec);
			int childHeight = child.getMeasuredHeight();
			if (childHeight > maxHeight)
				maxHeight = childHeight;
		}

		setMeasuredDimension(width, maxHeight);

		// Re-applies the current page's offset on each measure, keeping the page in place after a
		// width change.
		scrollTo(currentScreen * width, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// we don't support onTouch when disabled
		boolean touched = true;
		if (!isEnabled() || !isClickable() || !isShown())
		{
			touched = false;
		}
		else
		{
			// Created on demand and recycled on up or cancel, so each gesture starts with fresh
			// samples.
			if (velocityTracker == null)
			{
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);

			final int action = event.getAction();
			final float x = event.getX();
			switch (action)
			{
				case MotionEvent.ACTION_DOWN :
					if (!scroller.isFinished())
						scroller.abortAnimation();
					downX = x;
					break;
				case MotionEvent.ACTION_MOVE :
					// downX is reused as the previous x, so each move scrolls by the finger's
					// change since the last event.
					final int xOffset = (int) (downX - x);
					downX = x;

					scrollBy(xOffset, 0);
					break;
				case MotionEvent.ACTION_UP :
					VelocityTracker velocityTrackerX = velocityTracker;
					// Velocity is in pixels per second. Above 600 rightward goes back a page,
					// below -600 goes forward, otherwise the nearest page wins; e.g. velocity 800
					// on page 2 snaps to page 1, and on page 0 it snaps to the nearest.
					velocityTrackerX.computeCurrentVelocity(1000);
					final int VelocitX = (int) velocityTrackerX.getXVelocity();
					final int velocityThresholdX = 600;
					if (VelocitX > velocityThresholdX && currentScreen > 0)
					{
						snapToScreen(currentScreen - 1);
					}
					else if (VelocitX < -velocityThresholdX && currentScreen < getChildCount() - 1)
					{
						snapToScreen(currentScreen + 1);
					}
					else
					{
						snapToNearestScreen();
					}

					if (velocityTracker != null)
					{
						velocityTracker.recycle();
						velocityTracker = null;
					}

					scrolling = 0;
					break;
				case MotionEvent.ACTION_CANCEL :
					snapToNearestScreen();
					if (velocityTracker != null)
					{
						velocityTracker.recycle();
						velocityTracker = null;
					}
					scrolling = 0;
					break;
				default :
					break;
			}
		}
		return touched;
	}

	@Override
	public void scrollBy(int x, int y)
	{
		// A move that would leave 0..(childCount-1)*width horizontally, or the matching vertical
		// range, is dropped whole rather than clamped.
		x = getScrollX() + x;
		y = getScrollY() + y;

		if (x >= 0 && y >= 0 && x <= (getChildCount() - 1) * getWidth()
				&& y <= (getChildCount() - 1) * getHeight())
		{
			scrollTo(x, y);
		}
	}

	public void setToScreen(int whichScreen)
	{
		// Jumps without animation and, unlike snapToScreen, always updates currentScreen.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}
}
