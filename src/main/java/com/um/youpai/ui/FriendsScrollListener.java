/*
 * While the list moves, shows the index letter of the first visible friend, highlighting it in the
 * letter bar and the overlay, and schedules hideLetterTask to hide the overlay again.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.AbsListView;

import com.um.youpai.album.model.NameIndexEntry;

class FriendsScrollListener implements AbsListView.OnScrollListener {
	final ROpenFriendActivity activity;
	int scrollState;

	FriendsScrollListener(ROpenFriendActivity ui) {
		this.activity = ui;
		this.scrollState = 0;
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i2, int i3) {
		// State 0 is SCROLL_STATE_IDLE, so onScroll calls made without a user scroll are ignored.
		if (this.scrollState != 0) {
			String str = ((NameIndexEntry) this.activity.friends.get(i)).sortKey;
			if (str != null) {
				this.activity.letterListView.setChoose(str);
				this.activity.letterOverlay.setText(str);
				this.activity.letterOverlay.setVisibility(View.VISIBLE);
				// Removing the pending hide first makes the overlay disappear 1000 ms after the
				// last scroll event, not the first.
				this.activity.contactListView.removeCallbacks(this.activity.hideLetterTask);
				this.activity.contactListView.postDelayed(this.activity.hideLetterTask, 1000);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {
		this.scrollState = i;
	}
}
