/*
 * Animates a view's vertical scroll between two offsets in fixed steps of 30 dp, one step per 15
 * ms on the given handler. The view's scrolling flag is set while a step runs, and stop cancels
 * any pending step.
 */
package com.um.widget;

import android.os.Handler;

import com.um.youpai.util.StorageUtil;

class PullScroller implements Runnable {

	final AbsPullView view;
	private final int from;
	private final int to;
	private int distance;
	private int stepSize;
	private int stepCount;
	private int stepIndex;
	private final Handler handler;
	private boolean active;

	public PullScroller(AbsPullView view, Handler handler,
			int from, int to) {
		this.view = view;
		this.active = true;
		this.handler = handler;
		this.from = from;
		this.to = to;
		distance = Math.round(from - to);
		stepSize = (int) (StorageUtil.dpToPx(view.context, 300.0F) / 10.0F);
		int absDistance = Math.abs(distance);
		// The step count is rounded up. For example, scrolling from 200 to 0 with 45 px steps
		// takes 5 runs: 155, 110, 65, 20, then exactly 0.
		stepCount = absDistance % stepSize == 0 ? absDistance / stepSize
				: absDistance / stepSize + 1;
		stepIndex = 0;
		if (distance <= 0)
			this.stepSize = (-1 * this.stepSize);
	}

	public void stop() {
		this.active = false;
		this.handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (!this.active)
			return;
		view.scrolling = true;
		this.stepIndex = 1 + this.stepIndex;
		if (this.stepIndex >= this.stepCount) {
			view.scrollTo(0, this.to);
			view.scrolling = false;
			this.active = false;
			return;
		}
		view.scrollTo(0, this.from - this.stepSize * this.stepIndex);
		this.handler.postDelayed(this, 15L);
	}
}
