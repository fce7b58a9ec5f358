/*
 * On each change, re-runs the same phone query through the activity's query handler, so
 * ContactQueryHandler.onQueryComplete rebuilds the list.
 */
package com.um.youpai.ui;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;

/**
 * When contacts change, query them again.
 */
class ContactsChangeObserver extends ContentObserver {
	final ContactListActivity activity;
	
	ContactsChangeObserver(ContactListActivity listActivity, Handler paramHandler) {
		super(paramHandler);
		activity = listActivity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Token and cookie go unused by that handler; rows come back sorted by sort_key with
		// localized collation.
		activity.queryHandler.startQuery(0,
				null,
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				ContactListActivity.PROJECTION,
				null,
				null,
				"sort_key COLLATE LOCALIZED asc");
	}
}
