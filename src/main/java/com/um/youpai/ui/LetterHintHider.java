/*
 * Hides the letter overlay; the scroll and letter-bar listeners post it with a delay.
 */
package com.um.youpai.ui;

import android.view.View;

class LetterHintHider implements Runnable {
	final ROpenFriendActivity activity;

	LetterHintHider(ROpenFriendActivity ui) {
		this.activity = ui;
	}

	@Override
	public void run() {
		this.activity.letterOverlay.setVisibility(View.GONE);
	}
}
