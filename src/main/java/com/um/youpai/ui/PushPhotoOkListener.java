/*
 * Sets the dialog's image as the photo of the contact named by the item, creating that contact
 * when the first update fails. It then shows a success or failure toast and dismisses the dialog
 * in every case.
 */
package com.um.youpai.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.um.widget.CommonDialog;
import com.um.youpai.R;
import com.um.youpai.util.PathConfig;

class PushPhotoOkListener implements OnClickListener {

	final PushPhotoDialogBinder binder;
	private final CommonDialog dialog;

	PushPhotoOkListener(PushPhotoDialogBinder binder, CommonDialog dialog) {
		this.binder = binder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The image file is read into memory once, and the same bytes are used for both update
		// attempts.
		byte[] buf = PathConfig.readBytes(binder.owner.item.mimeType);
		if (!ContactListActivity.updateContactPhoto(
				binder.owner.activity.getContentResolver(), buf,
				binder.owner.item.name)) {
			// No matching contact yet: create it, then retry setting the photo
			ContactListActivity.addContact(
					binder.owner.activity.getContentResolver(),
					binder.owner.item.name, binder.owner.item.name, null);
			// Only this second update decides which toast appears after the contact is added.
			if (!ContactListActivity.updateContactPhoto(
					binder.owner.activity.getContentResolver(), buf,
					binder.owner.item.name)) {
				binder.owner.activity
						.showToast(
								binder.owner.activity
										.getString(R.string.pushphoto_setimage_fail),
								true);
			} else {
				binder.owner.activity
						.showToast(
								binder.owner.activity
										.getString(R.string.pushphoto_setimage_success),
								true);
			}
		} else {
			binder.owner.activity.showToast(
					binder.owner.activity
							.getString(R.string.pushphoto_setimage_success),
					true);
		}
		// Dismissal comes after the toast on every path, whether the update succeeded or not.
		dialog.dismiss();
	}
}
