/*
 * Turns the asynchronous phone query's cursor into ContactItem rows for the contact list,
 * replacing the activity's previous contacts and refreshing its adapter.
 */
package com.um.youpai.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

class ContactQueryHandler extends AsyncQueryHandler {
	final ContactListActivity activity;
	
	public ContactQueryHandler(ContactListActivity activity, ContentResolver cr) {
		super(cr);
		this.activity = activity;
	}

	@Override
    protected void onQueryComplete(int token, Object cookie, Cursor c) {
		String lastNumber = "";
		// A null or empty cursor leaves the current list as it was.
		if(c==null) return;
		if(c.getCount()<=0) { c.close(); return; }
		this.activity.contacts.clear();
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			ContactItem contact = new ContactItem(activity);
			c.moveToPosition(i);
			contact.name = c.getString(0);
			// Spaces and dashes are stripped so the same number written differently compares
			// equal.
			String number = c.getString(1).replace(" ", "").replace("-", "");
			// Only a row matching the previous row's number is skipped, so just adjacent
			// duplicates are dropped.
			if (lastNumber.equals(number)) {
				continue;
			}
			lastNumber = TextUtils.isEmpty(number) ? "" : number;
			contact.label = c.getString(5);

			// A leading +86 is dropped: +86123 becomes 123.
			if (lastNumber.startsWith("+86")) {
				contact.phone = lastNumber.substring(3);
			} else {
				contact.phone = lastNumber;
			}
			
			contact.contactId = c.getLong(3);
			long photoId = c.getLong(2);
			// Column 2 holds the photo id; only a positive id gives the item a photoUri, built
			// from the contact id.
			if (photoId > 0) {
				Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.contactId);
				contact.photoUri = uri;
			}
			this.activity.contacts.add(contact);
		}
		c.close();
		activity.adapter.notifyDataSetChanged();
	}
}
