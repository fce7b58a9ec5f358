/*
 * Routes taps on the password-recovery choice screen by the Integer in each view's tag: 2 opens
 * the phone screen, 3 the email screen, 1 closes this screen, and any other tag does nothing.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

class AccountFindPsdClickListener implements View.OnClickListener {

	final AccountFindPsdChoiceUI activity;
	
	AccountFindPsdClickListener(AccountFindPsdChoiceUI activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Every view using this listener must carry an Integer tag, because the unboxing cast
		// needs one.
		int index = (Integer) view.getTag();
		switch (index) {
		case 2:
			Intent phoneIntent = new Intent(activity.getApplicationContext(), AccountFindPsdPhoneUI.class);
			activity.startActivity(phoneIntent);
			break;
		case 3:
			Intent emailIntent = new Intent(activity.getApplicationContext(), AccountFindPsdEmailUI.class);
			activity.startActivity(emailIntent);
			break;
		case 1:
			activity.finish();
			break;
		}
	}
}
