package com.um.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A list or grid with a PullHeadView above it. The header rests hidden above the top edge; pulling
 * the content down from its first row shows it, and a release once it is fully shown asks the
 * listener for newer items. Reaching the end of the content while load-more is enabled asks for
 * older ones. The content is made once, by createContentView, and getRefreshableView returns it.
 */
public abstract class AbsPullView<T extends AbsListView> extends LinearLayout {

	protected Context context;
	boolean scrolling;
	private final T contentView;
	private final PullHeadView headView;
	private final int headHeight;
	private final Handler handler = new Handler();
	private PullScroller scroller;
	private OnRefreshListener listener;
	private boolean refreshing;
	private boolean loadMoreEnabled = true;
	private boolean loadingMore;
	private boolean pulling;
	private float downY;
	private float pullStartY;

	public AbsPullView(Context context) {
		this(context, null);
	}

	public AbsPullView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
		headView = new PullHeadView(context);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		LayoutParams headParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headParams.topMargin = -headHeight;
		addView(headView, headParams);
		contentView = createContentView();
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F));
	}

	public abstract T createContentView();

	public T getRefreshableView() {
		return contentView;
	}

	/**
	 * Starts the first load: the header shows as refreshing and onRefresh follows once the caller
	 * has finished setting up.
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
		setRefreshing();
	}

	public void setRefreshing() {
		refreshing = true;
		headView.setRefreshing();
		scrollBack(-headHeight);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onRefresh();
			}
		});
	}

	public void onRefreshComplete() {
		setRefreshResult(false, null);
	}

	/**
	 * Ends a refresh and hides the header. On success the time is stored under key and shown as
	 * the last update.
	 */
	public void setRefreshResult(boolean success, String key) {
		refreshing = false;
		headView.setDone(success, key);
		scrollBack(0);
	}

	/**
	 * Also ends a load that is under way, so the next time the end is reached loads again.
	 */
	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		loadingMore = false;
	}

	private void scrollBack(int to) {
		if (scroller != null)
			scroller.stop();
		scroller = new PullScroller(this, handler, getScrollY(), to);
		handler.post(scroller);
	}

	private boolean isAtTop() {
		View first = contentView.getChildAt(0);
		return first == null
				|| (contentView.getFirstVisiblePosition() == 0 && first.getTop() >= contentView.getPaddingTop());
	}

	private boolean isAtEnd() {
		int count = contentView.getChildCount();
		return count > 0 && contentView.getLastVisiblePosition() == contentView.getCount() - 1
				&& contentView.getChildAt(count - 1).getBottom() <= contentView.getHeight() - contentView.getPaddingBottom();
	}

	/**
	 * Called by the content with each touch before it handles it; returns true while the header is
	 * being pulled, so the content does not scroll meanwhile.
	 */
	boolean handlePullTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			if (!pulling && !refreshing && !scrolling && y > downY && isAtTop()) {
				pulling = true;
				pullStartY = y;
			}
			if (pulling) {
				int distance = (int) ((y - pullStartY) / 2);
				if (distance < 0) {
					pulling = false;
					scrollTo(0, 0);
					return false;
				}
				if (distance >= headHeight && getScrollY() > -headHeight)
					headView.setReleaseToRefresh();
				else if (distance < headHeight && getScrollY() <= -headHeight)
					headView.setPullToRefresh();
				scrollTo(0, -distance);
				return true;
			}
			if (y < downY && loadMoreEnabled && !loadingMore && listener != null && isAtEnd()) {
				loadingMore = true;
				listener.onLoadMore();
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!pulling)
				return false;
			pulling = false;
			if (-getScrollY() >= headHeight && listener != null) {
				refreshing = true;
				headView.setRefreshing();
				scrollBack(-headHeight);
				listener.onRefreshNewer();
			} else {
				headView.setDone(false, null);
				scrollBack(0);
			}
			return true;
		}
		return false;
	}
}
