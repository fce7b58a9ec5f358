/*
 * Fills in the push photo dialog once it is created. It shows the image from the item's file path
 * and the item text as the title, and wires the OK and cancel buttons to PushPhotoOkListener and
 * PushPhotoCancelListener. onButtonClick does nothing, so all button handling lives in those two
 * listeners.
 */
package com.um.youpai.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.widget.CommonDialog;
import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

import java.io.File;

class PushPhotoDialogBinder implements CommonDialogListener {

	private final CommonDialog dialog;
	final PushPhotoDialogRunnable owner;

	PushPhotoDialogBinder(PushPhotoDialogRunnable owner, CommonDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
		final ImageView imageView = (ImageView) dialog
				.findViewById(R.id.pushphoto_dialog_imageview);
		// The item's mimeType field is used as a file path here; PushPhotoOkListener reads the
		// image bytes from the same value.
		imageView.setImageURI(Uri.fromFile(new File(owner.item.mimeType)));

		TextView titleView = (TextView) dialog
				.findViewById(R.id.pushphoto_dialog_content);
		// The shared typeface from MainActivity is applied to the title and to both buttons.
		titleView.setTypeface(MainActivity.typeface);
		titleView.setText(owner.item.uri);

		Button okButton = (Button) dialog
				.findViewById(R.id.pushphoto_dialog_ok);
		okButton.setTypeface(MainActivity.typeface);
		okButton.setOnClickListener(new PushPhotoOkListener(this, dialog));

		Button cancelButton = (Button) dialog
				.findViewById(R.id.pushphoto_dialog_cancel);
		cancelButton.setTypeface(MainActivity.typeface);
		cancelButton.setOnClickListener(new PushPhotoCancelListener(this,
				dialog));
	}

	@Override
	public void onButtonClick(View button) {

	}

}
