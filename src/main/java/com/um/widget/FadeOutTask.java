/*
 * Background timer that fades out a CircleFlowIndicator. It counts one-millisecond sleeps until
 * the count equals the indicator's fadeOutDelay. onPostExecute then loads and starts the platform
 * fade-out animation on the UI thread. reset zeroes the count under the same lock, which postpones
 * the fade.
 */
package com.um.widget;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

class FadeOutTask extends AsyncTask<Void, Void, Void> {

	final CircleFlowIndicator indicator;
	private int counter = 0;
	boolean running = true;

	FadeOutTask(final CircleFlowIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	protected Void doInBackground(Void... params) {
		while (running) {
			try {
				// Each tick sleeps at least 1 ms, so the delay is a lower bound in milliseconds.
				Thread.sleep(1);
				synchronized (this) {
					++counter;
					if (counter == indicator.fadeOutDelay) {
						// time to fade out
						running = false;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public synchronized void reset() {
		counter = 0;
	}

	@Override
	protected void onPostExecute(Void result) {
		startFadeOut(result);
	}

	protected void startFadeOut(Void result) {
		// start fade out animation
		indicator.fadeOutAnimation = AnimationUtils.loadAnimation(indicator.getContext(),
				android.R.anim.fade_out);
		indicator.fadeOutAnimation.setAnimationListener(indicator.animationListener);
		indicator.startAnimation(indicator.fadeOutAnimation);
	}
}
