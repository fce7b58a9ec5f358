package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid form of AbsPullView. Its grid passes touches to handlePullTouch first.
 */
public class PullGridView extends AbsPullView<GridView>{
	public PullGridView(Context context) {
		super(context);
	}

	public PullGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public GridView createContentView() {
		return createGridView();
	}
	
	private GridView createGridView() {
		return new InternalGridView(this,context);
	}

	/**
	 * Grid that lets the owning pull view handle touches first.
	 */
	public static class InternalGridView extends GridView {

		final PullGridView pullView;

		public InternalGridView(PullGridView pullView, Context context) {
			super(context);
			this.pullView = pullView;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// When handlePullTouch consumes an event, the grid's own handling is skipped for it.
			return pullView.handlePullTouch(ev) ? true : super.onTouchEvent(ev);
		}
	}

}
