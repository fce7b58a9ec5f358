/*
 * Turns a ListView into a pull-to-refresh list, like PullDownView, and reports the header's
 * visible offset to an optional padding listener. initView hides a header above the rows with
 * negative padding and adds a 15-unit spacer header and a footer. Once setOnRefreshListener is
 * called, onTouchEvent records where a gesture starts while listTop is 0 and moves the header by a
 * third of the drag. It steps through done, pull-to-refresh, release-to-refresh and refreshing.
 * Each padding change goes to paddingListener with the shown offset as its second argument.
 * onRefreshComplete ends a refresh.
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
import com.um.youpai.util.StorageUtil;

public class PullDownViewTimeLine extends ListView {

	private final String TAG = "PullDownViewTimeLine";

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
	 * True once startY holds the start of the current gesture at the list top; every ACTION_UP
	 * resets it.
	 */
	private boolean startRecorded;
	private int headerWidth;
	/**
	 * Measured header height in pixels; it sets both the hidden padding and the drag threshold,
	 * which is three times this value.
	 */
	private int headerHeight;
	private int startY;

	/**
	 * Tracking starts only while this is 0; this class reads it but never assigns it.
	 */
	int listTop;
	int state;

	/**
	 * Armed on entering STATE_DRAG so that the next return to STATE_PREREFRESH plays the flip-down
	 * once.
	 */
	private boolean flipPending;
	/**
	 * Stays false until setOnRefreshListener, which keeps onTouchEvent passive until then.
	 */
	private boolean refreshEnabled;

	protected Context context;
	TimeLineRefreshListener refreshListener;
	/**
	 * Optional; every use is null-checked. It receives the visible header offset as its second
	 * argument.
	 */
	private OnPaddingChangeListener paddingListener;

	// release to refresh
	private static final int STATE_DRAG = 0;
	// pull to refresh
	private static final int STATE_PREREFRESH = 1;
	private static final int STATE_REFRESHING = 2;
	private static final int STATE_DONE = 3;

	public PullDownViewTimeLine(Context context) {
		super(context);
		this.initView(context);
	}

	public PullDownViewTimeLine(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.initView(context);
	}

	public PullDownViewTimeLine(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
		this.initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null root leaves the header without layout params, which measureView then supplies.
		headerView = inflater.inflate(getHeadLayoutId(), null);

		arrowImage = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		progressBar = (CircleProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);

		// Measured up front so the hide padding and the threshold can be computed before any
		// layout pass.
		this.measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		LogUtil.log("size", "width:" + headerWidth + " height:" + headerHeight);

		// A top padding of -headerHeight (for example -60) moves the header out of sight.
		headerView.setPadding(0, 0 - headerHeight, 0, 0);
		headerView.invalidate();

		this.addHeaderView(headerView, null, false);

		// A spacer header of non-selectable text whose height comes from
		// StorageUtil.dipToPx(context, 15); it stays between the pull header and the first row.
		TextView textView = new TextView(context);
		textView.setHeight(StorageUtil.dipToPx(context, 15.0F));
		this.addHeaderView(textView, null, false);
		// For footer
		footerView = inflater.inflate(getFooterLayoutId(), null);
		footerLabel = (TextView) footerView.findViewById(R.id.moreLabel);
		footerProgress = (CircleProgressBar) footerView
				.findViewById(R.id.moreProgress);
		this.addFooterView(footerView);

		// Both arrow rotations pivot on the arrow's centre: up from 0 to -180 degrees in 250 ms,
		// and down back in 200 ms, each holding its end pose.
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
		// Shows the time stored under refresh_timeline in the moka prefs, or the current time if
		// none is stored.
		lastUpdatedText.setText(this.context
				.getString(R.string.ui_pulldown_latelyUpdates)
				+ PrefsUtil.getString("moka", "refresh_timeline",
						DateUtils2.formatTime(System.currentTimeMillis(),
								"yyyy-MM-dd HH:mm")));
		// Both listeners are field initializers, which run before this constructor body, so
		// neither is null here.
		footerView.setOnClickListener(footerClickListener);

		this.setOnScrollListener(scrollListener);
	}

	/**
	 * Measures the unattached header. It assumes fill-parent width and wrap-content height when no
	 * params exist. Height is exact only for a positive fixed value; otherwise it is unspecified,
	 * so the header reports its content height.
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
	 * Turns the state into header widgets and padding; there is no default branch, so any other
	 * value changes nothing.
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

			// Only a drop back from STATE_DRAG plays the flip-down; a first pull from done leaves
			// the arrow still.
			if (flipPending) {
				flipPending = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);
			}
			LogUtil.log(TAG, "当前状态，下拉刷新");
			break;

		case STATE_REFRESHING:
			// The header is fully shown while refreshing, so the listener is told the offset
			// equals headerHeight.
			headerView.setPadding(0, 0, 0, 0);
			if (paddingListener != null)
				paddingListener.onPaddingChange(0, headerHeight, 0, 0);

			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.img_timeline_down);
			arrowImage.setVisibility(View.INVISIBLE);
			tipsText.setText(context.getString(R.string.ui_pulldown_refreshing));
			LogUtil.log(TAG, "当前状态,正在刷新...");
			break;
		case STATE_DONE:
			// Hidden again, so the listener is told the offset is 0.
			headerView.setPadding(0, 0 - headerHeight, 0, 0);
			if (paddingListener != null)
				paddingListener.onPaddingChange(0, 0, 0, 0);

			progressBar.setVisibility(View.INVISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.img_timeline_down);
			tipsText.setText(context
					.getString(R.string.ui_pulldown_pull_refresh));
			LogUtil.log(TAG, "当前状态，done");
			break;
		}
	}

	protected int getHeadLayoutId() {
		return R.layout.pulldown_head_timeline;
	}

	protected int getFooterLayoutId() {
		return R.layout.pulldown_more_timeline;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events skip all pull logic until a refresh listener is set.
		if (refreshEnabled) {
			switch (event.getAction()) {
			default:
				break;
			case MotionEvent.ACTION_DOWN:
				// Tracking starts on down only at the top; otherwise a later move may start it.
				if (listTop == 0 && !startRecorded) {
					startRecorded = true;
					startY = (int) event.getY();
					LogUtil.log(TAG, "在down时候记录当前位置");
				}
				break;
			case MotionEvent.ACTION_UP:
				// A short release (STATE_PREREFRESH) hides the header. A full release (STATE_DRAG)
				// shows the refreshing header and then calls onRefresh.
				if (state != STATE_REFRESHING && state != 4
						&& state != STATE_DONE) {
					if (state == STATE_PREREFRESH) {
						state = STATE_DONE;
						updateHeaderState();
						LogUtil.log(TAG, "由下拉刷新状态，到done状态");
					} else if (state == STATE_DRAG) {
						state = STATE_REFRESHING;
						updateHeaderState();
						if (refreshListener != null) {
							refreshListener.onRefresh();
						}
						LogUtil.log(TAG, "由松开刷新状态，到done状态");
					}
				}
				// Cleared on every release, so each gesture measures from its own start.
				startRecorded = false;
				flipPending = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// Starts tracking mid-gesture once listTop reaches 0.
				if (!startRecorded && listTop == 0) {
					LogUtil.log(TAG, "在move时候记录下位置");
					startRecorded = true;
					startY = tempY;
				}

				// the header follows a third of the drag distance
				if (state != STATE_REFRESHING && startRecorded
						&& state != 4) {
					// These blocks run in order in one event, so a state set in one block is
					// handled by the blocks after it.
					if (state == STATE_DRAG) {
						setSelection(0);

						// With headerHeight 60, a 150 px drag gives 50 < 60 and drops back to
						// pull-to-refresh. A drag back to or above the start returns to done.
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

						// With headerHeight 60, a 180 px drag gives 60 >= 60, entering
						// release-to-refresh and arming the flip-down.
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
						// Any downward move from done starts a pull, and the padding is applied in
						// this same event.
						if ((tempY - startY) > 0) {
							state = STATE_PREREFRESH;
							updateHeaderState();
						}
					}

					// For a 150 px drag with headerHeight 60, padding is -10 and the listener gets
					// 50.
					if (state == STATE_PREREFRESH) {
						headerView
								.setPadding(0, 0 - headerHeight
										+ ((tempY - startY) / 3), 0, 0);
						if (paddingListener != null)
							paddingListener.onPaddingChange(0, (tempY - startY) / 3, 0, 0);
					}

					if (state == STATE_DRAG) {
						// The listener gets the full third of the drag even past the threshold; a
						// 240 px drag gives padding 20 and an offset of 80.
						headerView.setPadding(0,
								((tempY - startY) / 3) - headerHeight, 0, 0);
						if (paddingListener != null)
							paddingListener.onPaddingChange(0, (tempY - startY) / 3, 0, 0);
					}
				}
				break;
			}
		}
		// The event is always handed to ListView too, and its result is returned.
		return super.onTouchEvent(event);
	}

	public void setOnPaddingChangeListener(OnPaddingChangeListener listener) {
		this.paddingListener = listener;
	}

	public void setOnRefreshListener(TimeLineRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Enabling pull tracking is tied to setting this listener.
		this.refreshEnabled = true;
	}

	/**
	 * Ends a running refresh and hides the header again.
	 */
	public void onRefreshComplete() {
		// This is the only exit from STATE_REFRESHING; it also reports an offset of 0 to the
		// padding listener.
		state = STATE_DONE;
		updateHeaderState();
	}

	/**
	 * Receives this view so it can reach the package-visible footer fields.
	 */
	private OnClickListener footerClickListener = new TimeLineFooterClickListener(this);

	private AbsListView.OnScrollListener scrollListener = new TimeLineScrollListener(this);

	boolean scrollEnabled = false;

}
