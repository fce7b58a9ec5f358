/*
 * Turns a ListView into a pull-to-refresh list. initView hides a header above the first row with a
 * negative top padding equal to its measured height, and adds a footer below the last row. Once
 * setOnRefreshListener is called, onTouchEvent records where a gesture starts while listTop is 0
 * and moves the header down by a third of the drag. It also steps a state machine through done,
 * pull-to-refresh, release-to-refresh and refreshing. updateHeaderState turns each state into
 * header text, arrow animation, visibility and padding, and onRefreshComplete returns to done.
 */
package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.LogUtil;
import com.um.youpai.util.PrefsUtil;

public class PullDownView extends ListView {

	private final String TAG = "PullDownView";

	// headView
	protected View headerView;
	private ImageView arrowImage;
	private CircleProgressBar progressBar;
	private TextView tipsText;
	private TextView lastUpdatedText;

	// footView
	private View footerView;
	TextView footerLabel;
	CircleProgressBar footerProgress;

	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;

	/**
	 * True once startY holds the y of the current gesture's start at the list top; every ACTION_UP
	 * clears it.
	 */
	private boolean startRecorded;
	private int headerWidth;
	/**
	 * Measured header height in pixels; the hidden top padding is its negative, and the release
	 * threshold is a drag of three times this.
	 */
	private int headerHeight;
	private int startY;

	/**
	 * A gesture start is recorded only while this is 0; this class reads it but never assigns it,
	 * so it stays 0 unless code in the same package sets it.
	 */
	int listTop;
	/**
	 * Holds one of the STATE_ constants and starts as STATE_DONE.
	 */
	int state;

	/**
	 * Set when the state climbs to STATE_DRAG, so that a later drop back to STATE_PREREFRESH plays
	 * the flip-down; cleared when that plays or on ACTION_UP.
	 */
	private boolean flipPending;
	/**
	 * Touch tracking stays off until setOnRefreshListener turns this on.
	 */
	private boolean refreshEnabled;

	protected Context context;
	PullDownRefreshListener listener;

	// release to refresh
	private static final int STATE_DRAG = 0;
	// pull to refresh
	private static final int STATE_PREREFRESH = 1;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_DONE = 3;

	public PullDownView(Context context) {
		super(context);
		this.initView(context);
	}

	public PullDownView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.initView(context);
	}

	public PullDownView(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
		this.initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null root, so the header has no layout params yet and measureView uses
		// its fallback params.
		headerView = inflater.inflate(getHeadLayoutId(), null);
		arrowImage = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		progressBar = (CircleProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);

		// Measured before being attached so that headerHeight is known before the first layout
		// pass.
		this.measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		LogUtil.log("size", "width:" + headerWidth + " height:" + headerHeight);

		// For example, a headerHeight of 60 gives a top padding of -60, which pushes the whole
		// header content out of view.
		headerView.setPadding(0, 0 - headerHeight, 0, 0);
		headerView.invalidate();

		// Added as a header that cannot be selected and carries no data.
		this.addHeaderView(headerView, null, false);

		// For footer
		footerView = inflater.inflate(getFooterLayoutId(), null);
		footerLabel = (TextView) footerView.findViewById(R.id.moreLabel);
		footerProgress = (CircleProgressBar) footerView
				.findViewById(R.id.moreProgress);

		this.addFooterView(footerView);

		// The up flip turns the arrow from 0 to -180 degrees about its centre in 250 ms, and the
		// down flip turns it back in 200 ms; fill-after keeps each end pose.
		this.flipUpAnimation = new RotateAnimation(0.0F, -180F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		this.flipUpAnimation.setInterpolator(new LinearInterpolator());
		this.flipUpAnimation.setDuration(250L);
		this.flipUpAnimation.setFillAfter(true);
		this.flipDownAnimation = new RotateAnimation(-180F, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		this.flipDownAnimation.setInterpolator(new LinearInterpolator());
		this.flipDownAnimation.setDuration(200L);
		this.flipDownAnimation.setFillAfter(true);

		this.state = STATE_DONE;
		this.refreshEnabled = false;
		this.setCacheColorHint(0);
		this.setDividerHeight(0);
		// Shows the time stored under refresh_timeline in the moka prefs, or the current time as
		// yyyy-MM-dd HH:mm if none is stored.
		lastUpdatedText.setText(this.context
				.getString(R.string.ui_pulldown_latelyUpdates)
				+ PrefsUtil.getString("moka", "refresh_timeline",
						DateUtils2.formatTime(System.currentTimeMillis(),
								"yyyy-MM-dd HH:mm")));

		// footerClickListener and scrollListener are field initializers, which Java runs right
		// after super() and before the constructor body, so both are already set here.
		footerView.setOnClickListener(footerClickListener);

		this.setOnScrollListener(scrollListener);

	}

	/**
	 * Measures a view that has no parent. Missing layout params default to fill-parent width and
	 * wrap-content height. Width comes from getChildMeasureSpec against a zero parent size. Height
	 * is exact only for a positive fixed height; otherwise it is unspecified, so the view takes
	 * its content height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int widthmeasure = ViewGroup.getChildMeasureSpec(0, 0,
				layoutParams.width);
		int height = layoutParams.height;
		int heightmeasure;
		if (height > 0) {
			heightmeasure = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			heightmeasure = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthmeasure, heightmeasure);
	}

	/**
	 * Applies the current state to the header widgets; callers must set state first and then call
	 * this.
	 */
	private void updateHeaderState() {
		switch (this.state) {
		case STATE_DRAG:
			progressBar.setVisibility(View.INVISIBLE);
			arrowImage.setVisibility(View.VISIBLE);
			tipsText.setVisibility(View.VISIBLE);

			tipsText.setText(context
					.getString(R.string.ui_pulldown_loosen_refresh));
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);

			LogUtil.log(TAG, "当前状态，松开刷新");
			break;
		case STATE_PREREFRESH:
			progressBar.setVisibility(View.INVISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setText(context
					.getString(R.string.ui_pulldown_pull_refresh));

			// The flip-down plays only after a visit to STATE_DRAG in this gesture, so a first
			// pull from done shows the arrow unrotated without animating.
			if (flipPending) {
				flipPending = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
			}
			LogUtil.log(TAG, "当前状态，下拉刷新");
			break;
		case STATE_REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headerView.setPadding(0, 0, 0, 0);

			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.img_timeline_down);
			arrowImage.setVisibility(View.INVISIBLE);
			tipsText.setText(context.getString(R.string.ui_pulldown_refreshing));
			LogUtil.log(TAG, "当前状态,正在刷新...");
			break;
		case STATE_DONE:
			// Hides the header again; arrow visibility is restored only by STATE_PREREFRESH on the
			// next pull.
			headerView.setPadding(0, 0 - headerHeight, 0, 0);

			progressBar.setVisibility(View.INVISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.img_timeline_down);
			tipsText.setText(context
					.getString(R.string.ui_pulldown_pull_refresh));
			LogUtil.log(TAG, "当前状态，done");
			break;
		default:
			break;
		}
	}

	protected int getHeadLayoutId() {
		return R.layout.pulldown_head;
	}

	protected int getFooterLayoutId() {
		return R.layout.pulldown_more;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a refresh listener, every event goes straight to ListView.
		if (refreshEnabled) {
			switch (event.getAction()) {
			default:
				break;
			case MotionEvent.ACTION_DOWN:
				// The start is recorded on down only at the list top; otherwise ACTION_MOVE
				// records it later, once listTop is 0.
				if (listTop == 0 && !startRecorded) {
					startRecorded = true;
					startY = (int) event.getY();
					LogUtil.log(TAG, "在down时候记录当前位置");
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release short of the threshold (STATE_PREREFRESH) hides the header without
				// refreshing. A release past it (STATE_DRAG) shows the refreshing header before
				// onRefresh is called.
				if (state != STATE_REFRESHING && state != 4
						&& state != STATE_DONE) {
					if (state == STATE_PREREFRESH) {
						state = STATE_DONE;
						updateHeaderState();
						LogUtil.log(TAG, "由下拉刷新状态，到done状态");
					} else if (state == STATE_DRAG) {
						state = STATE_REFRESHING;
						updateHeaderState();
						if (listener != null) {
							listener.onRefresh();
						}
						LogUtil.log(TAG, "由松开刷新状态，到done状态");
					}
				}
				// Reset on every release so the next gesture records a fresh start.
				startRecorded = false;
				flipPending = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A gesture that began away from the top starts being tracked at the first move
				// made while listTop is 0.
				if (!startRecorded && listTop == 0) {
					LogUtil.log(TAG, "在move时候记录下位置");
					startRecorded = true;
					startY = tempY;
				}

				// the header follows a third of the drag distance
				if (state != STATE_REFRESHING && startRecorded
						&& state != 4) {
					// The state blocks below run in order within one event, so a change made in
					// one block is handled by the later blocks in the same move.
					if (state == STATE_DRAG) {
						setSelection(0);

						// With headerHeight 60, a 150 px drag gives 150/3 = 50 < 60, so the state
						// drops back to pull-to-refresh. Integer division makes a 2 px drag give
						// 0, yet it still counts as a pull.
						if (((tempY - startY) / 3) < headerHeight
								&& (tempY - startY) > 0) {
							state = STATE_PREREFRESH;
							updateHeaderState();
							LogUtil.log(TAG, "由松开刷新状态转变到下拉刷新状态");
						} else if ((tempY - startY) <= 0) {
							// 一下子推到顶了
							state = STATE_DONE;
							updateHeaderState();
							LogUtil.log(TAG, "由松开刷新状态转变到done状态");
						}
					}

					if (state == STATE_PREREFRESH) {
						setSelection(0);

						// With headerHeight 60, a 180 px drag gives 60 >= 60, which switches to
						// release-to-refresh and arms the flip-down.
						if (((tempY - startY) / 3) >= headerHeight) {
							state = STATE_DRAG;
							flipPending = true;
							updateHeaderState();
							LogUtil.log(TAG, "由done或者下拉刷新状态转变到松开刷新");
						} else if ((tempY - startY) <= 0) {
							// 一下子推到顶了
							state = STATE_DONE;
							updateHeaderState();
							LogUtil.log(TAG, "由DOne或者下拉刷新状态转变到done状态");
						}
					}

					if (state == STATE_DONE) {
						// Any downward move from done starts a pull; the padding block below
						// applies it in the same event.
						if ((tempY - startY) > 0) {
							state = STATE_PREREFRESH;
							updateHeaderState();
						}
					}

					// A 150 px drag with headerHeight 60 gives -60 + 50 = -10, so 50 px of the
					// header show.
					if (state == STATE_PREREFRESH) {
						headerView
								.setPadding(0, 0 - headerHeight
										+ ((tempY - startY) / 3), 0, 0);
					}

					// Past the threshold the padding turns positive; a 240 px drag gives 80 - 60 =
					// 20 px of space above the header.
					if (state == STATE_DRAG) {
						headerView.setPadding(0,
								((tempY - startY) / 3) - headerHeight, 0, 0);
					}
				}
				break;
			}
		}
		// Always hands the event on to ListView so that scrolling and clicks keep working; returns
		// ListView's result.
		return super.onTouchEvent(event);
	}

	public void setOnRefreshListener(PullDownRefreshListener pullDownRefreshListener) {
		this.listener = pullDownRefreshListener;
		// Setting a listener is the only way to enable pull tracking.
		this.refreshEnabled = true;
	}

	/**
	 * Ends a running refresh and hides the header again.
	 */
	public void onRefreshComplete() {
		// This is the only way out of STATE_REFRESHING, because onTouchEvent ignores touches in
		// that state.
		state = STATE_DONE;
		updateHeaderState();
	}

	/**
	 * Built with this view so the click handler can reach its package-visible footer fields.
	 */
	private OnClickListener footerClickListener = new PullDownFooterClickListener(this);

	private AbsListView.OnScrollListener scrollListener = new PullDownScrollListener(this);

	boolean scrollEnabled = false;
}
