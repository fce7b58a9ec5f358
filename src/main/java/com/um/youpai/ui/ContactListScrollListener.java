/*
 * Keeps the side letter bar and a floating letter hint in step with the first visible row while
 * the user scrolls.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the index letter of the first visible contact while the list is scrolled.
 */
class ContactListScrollListener implements AbsListView.OnScrollListener {
	int scrollState;
	final ContactListActivity activity;
	
	ContactListScrollListener(ContactListActivity listActivity) {
		activity = listActivity;
		scrollState = 0;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 0 is the idle state, so onScroll calls made while idle leave the hint alone.
		if (scrollState != 0) {
			String string = activity.adapter.getSectionLetter(firstVisibleItem);
			if (string != null) {
				activity.letterListView.setChoose(string);
				activity.letterHint.setText(string);
				activity.letterHint.setVisibility(View.VISIBLE);
				// Cancelling first restarts the one-second hide timer on every scroll step.
				activity.listView.removeCallbacks(activity.hideHintTask);
				activity.listView.postDelayed(activity.hideHintTask, 1000);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
}
