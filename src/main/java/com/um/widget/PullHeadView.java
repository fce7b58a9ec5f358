/*
 * Draws a standalone pull-to-refresh header whose look is set by the caller, without tracking
 * touches or padding itself. initView inflates the pulldown_head layout into this LinearLayout and
 * builds two 180 ms arrow flips. It also shows the last update time stored under refresh_square.
 * The caller picks the look by calling setPullToRefresh, setReleaseToRefresh, setRefreshing or
 * setDone. setDone can also store and show a new refresh time.
 */
package com.um.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PrefsUtil;

public class PullHeadView extends LinearLayout {
	private ImageView arrowImage;
	private CircleProgressBar progressBar;
	private TextView tipsText;
	private TextView lastUpdatedText;

	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private Context context;
	
	
	public PullHeadView(Context context) {
		super(context);
		initView(context);
	}

	public PullHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Inflating with this as root attaches the layout's views to this layout and returns it,
		// so the lookups search this view's children.
		ViewGroup parentView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.pulldown_head, this);

		arrowImage = (ImageView) parentView.findViewById(R.id.head_arrowImageView);
		progressBar = (CircleProgressBar) parentView.findViewById(R.id.head_progressBar);
		tipsText = (TextView) parentView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) parentView.findViewById(R.id.head_lastUpdatedTextView);

		LinearInterpolator linearInterpolator = new LinearInterpolator();
		
		// Rotates 0 to -180 degrees about the arrow's centre and keeps the flipped pose afterward.
		flipUpAnimation = new RotateAnimation(0.0F, -180F,Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,0.5F);
		flipUpAnimation.setInterpolator(linearInterpolator);
		flipUpAnimation.setDuration(180L);
		flipUpAnimation.setFillAfter(true);
		
		flipDownAnimation = new RotateAnimation(-180F, 0.0F, Animation.RELATIVE_TO_SELF,0.5F,Animation.RELATIVE_TO_SELF,0.5F);
		flipDownAnimation.setInterpolator(linearInterpolator);
		flipDownAnimation.setDuration(180L);
		flipDownAnimation.setFillAfter(true);
		
		// Shows the time stored under refresh_square in the moka prefs, or the current time if
		// none is stored.
		lastUpdatedText.setText(context.getString(R.string.ui_pulldown_latelyUpdates)
				+ PrefsUtil.getString("moka", "refresh_square",
						DateUtils2.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")));
	}

	/**
	 * Resets the header to its idle look. When isRefresh is true, it saves the current time under
	 * key and shows that time. The constructor only reads refresh_square, so a time saved under
	 * another key does not appear in a new instance.
	 */
	public void setDone(boolean isRefresh,String key) {
		progressBar.setVisibility(View.INVISIBLE);
		arrowImage.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		arrowImage.setImageResource(R.drawable.img_timeline_down);
		tipsText.setText(context.getString(R.string.ui_pulldown_pull_refresh));
		
		//保存刷新时间
		if(isRefresh) {
			String time = DateUtils2.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
			PrefsUtil.putString("moka", key, time);
			lastUpdatedText.setText(context.getString(R.string.ui_pulldown_latelyUpdates) + time);
		}
	}

	public void setPullToRefresh() {
		progressBar.setVisibility(View.INVISIBLE);
		arrowImage.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		// Always plays the flip-down, so calling it when the arrow was not flipped still rotates
		// it from -180 to 0.
		arrowImage.startAnimation(flipDownAnimation);
		tipsText.setVisibility(View.VISIBLE);
		tipsText.setText(context.getString(R.string.ui_pulldown_pull_refresh));
	}

	public void setRefreshing() {
		progressBar.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		arrowImage.setImageResource(R.drawable.img_timeline_down);
		// The arrow is hidden and the spinner shown; the next state call makes the arrow visible
		// again.
		arrowImage.setVisibility(View.INVISIBLE);
		tipsText.setText(context.getString(R.string.ui_pulldown_refreshing));
	}

	public void setReleaseToRefresh() {
		progressBar.setVisibility(View.INVISIBLE);
		arrowImage.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		arrowImage.startAnimation(flipUpAnimation);
		tipsText.setVisibility(View.VISIBLE);
		tipsText.setText(context.getString(R.string.ui_pulldown_loosen_refresh));
	}
	
}
