/*
 * Handles OK on the push-photo dialog by putting the pushed image on the phone contact named
 * pushInfo.name. It reads the image bytes from the local path and tries
 * ContactListActivity.updateContactPhoto. If that returns false, it adds a contact that uses the
 * name for both name arguments and tries once more.
 */
package com.um.youpai.wxapi;

import android.view.View;

import com.um.widget.CommonDialog;
import com.um.youpai.R;
import com.um.youpai.ui.ContactListActivity;
import com.um.youpai.util.PathConfig;

class SetImageClickListener implements View.OnClickListener {

	final PushPhotoDialogCallback parent;
    private final CommonDialog dialog;
	
	SetImageClickListener(PushPhotoDialogCallback parent, CommonDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		byte[] jpgData = PathConfig.readBytes(parent.parent.pushInfo.mimeType);
		boolean suc = ContactListActivity.updateContactPhoto(
				parent.parent.activity.getContentResolver(), jpgData, parent.parent.pushInfo.name);
		if (!suc) {
			ContactListActivity.addContact(parent.parent.activity.getContentResolver(),
					parent.parent.pushInfo.name, parent.parent.pushInfo.name, null);
			boolean suc1 = ContactListActivity.updateContactPhoto(
					parent.parent.activity.getContentResolver(), jpgData, parent.parent.pushInfo.name);
			if (!suc1) {
				parent.parent.activity.showToast(parent.parent.activity.getString(R.string.pushphoto_setimage_fail),
						true);
			} else {
				parent.parent.activity.showToast(parent.parent.activity.getString(R.string.pushphoto_setimage_success),
						true);
			}
		} else {
			parent.parent.activity.showToast(parent.parent.activity.getString(R.string.pushphoto_setimage_success),
					true);
		}
		// The dialog is dismissed whether or not the photo was set; the toast is the only report
		// of failure.
		dialog.dismiss();
	}

}
