/*
 * One phone entry for the contact list, filled from a single cursor row by the query handler.
 */
package com.um.youpai.ui;

import android.net.Uri;

public class ContactItem {
	public String name;
	public String label;
	public String phone;
	public long contactId;
	public Uri photoUri;
	final ContactListActivity activity;
	
	public ContactItem(ContactListActivity activity) {
		this.activity = activity;
	}
}
