/*
 * Jumps the friend list to the first entry whose sortKey equals the touched letter, shows the
 * letter overlay and schedules it to hide after 1500 ms.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.widget.OnTouchingLetterChangedListener;
import com.um.youpai.album.model.NameIndexEntry;

class LetterSelectListener implements OnTouchingLetterChangedListener {
	final ROpenFriendActivity activity;

	LetterSelectListener(ROpenFriendActivity ui) {
		this.activity = ui;
	}

	@Override
	public void onTouchingLetterChanged(String str) {
		boolean z;
		int i = 0;
		// A linear scan; a letter with no matching entry leaves both the list and the overlay
		// unchanged.
		while (true) {
			if (i >= this.activity.friends.size()) {
				i = 0;
				z = false;
				break;
			}
			if (str.equals(((NameIndexEntry) this.activity.friends.get(i)).sortKey)) {
				z = true;
				break;
			}
			i++;
		}
		if (z) {
			this.activity.letterOverlay.setText(str);
			this.activity.letterOverlay.setVisibility(View.VISIBLE);
			this.activity.contactListView.getRefreshableView()
					.setSelection(i);
			// Cancelling the pending hide restarts the 1500 ms delay each time a new letter is
			// touched.
			this.activity.contactListView
					.removeCallbacks(this.activity.hideLetterTask);
			this.activity.contactListView.postDelayed(
					this.activity.hideLetterTask, 1500);
		}
	}
}
