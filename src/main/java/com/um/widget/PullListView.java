/*
 * Supplies a bare ListView as the content of an AbsPullView and routes that list's touches through
 * the inherited handlePullTouch before normal list handling. The list is built with no selector
 * highlight, dividers, fading edges, scroll bars or padding. When this container's own scroll
 * offset changes, the negated vertical offset goes to the optional HeightListener.
 */
package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullListView extends AbsPullView<ListView>
{

	private HeightListener paddingTopListener;

	public PullListView(Context context)
	{
		super(context);
	}
	
	public PullListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public ListView createContentView()
	{
		ListView view = createListView();
		return view;
	}

	private ListView createListView()
	{
		InternalListView view = new InternalListView(context);
		// A transparent selector and a cache color hint of 0 keep rows from drawing a pressed
		// highlight or a solid background while scrolling.
		view.setSelector(android.R.color.transparent);
		view.setCacheColorHint(0);
		view.setDivider(null);
		view.setDividerHeight(0);
		
		view.setVerticalFadingEdgeEnabled(false);
		view.setHorizontalFadingEdgeEnabled(false);
		view.setHorizontalScrollBarEnabled(false);
		view.setVerticalScrollBarEnabled(false);
		view.setPadding(0, 0, 0, 0);

		return view;
	}

	/**
	 * Inner rather than static, so its touch methods can call the enclosing view's
	 * handlePullTouch.
	 */
	public class InternalListView extends ListView
	{

		public InternalListView(Context context)
		{
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev)
		{
			boolean ret = handlePullTouch(ev);
			// The list only gets the event when the pull handler did not consume it; a true result
			// hides this event from normal list scrolling.
			ret = (!ret) ? super.onTouchEvent(ev) : ret;
			return ret;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev)
		{
			// A row that takes the down keeps it from onTouchEvent; the pull handler still needs it.
			if (ev.getAction() == MotionEvent.ACTION_DOWN)
				handlePullTouch(ev);
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		/**
		 * 更新列表的距离顶部的距离
		 * */
		if (paddingTopListener != null)
			paddingTopListener.onHeightChanged(-t);
	}

	/**
	 * Only one listener is held; passing null stops the offset reports.
	 */
	public void setOnPaddingTopListener(HeightListener o)
	{
		paddingTopListener = o;
	}
	
}
