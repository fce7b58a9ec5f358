/*
 * Hides the contact list's floating letter hint when run, for use as a delayed task.
 */
package com.um.youpai.ui;

import android.view.View;

class HideIndexHintRunnable implements Runnable {
	final ContactListActivity activity;
	
	HideIndexHintRunnable(ContactListActivity listActivity) {
		activity = listActivity;
	}
	
	 @Override
	 public void run() {
		 activity.letterHint.setVisibility(View.GONE);
	 }
}
