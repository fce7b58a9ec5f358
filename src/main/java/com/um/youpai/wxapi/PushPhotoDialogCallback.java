/*
 * Fills the push-photo dialog when it is created. The image view loads the file named by
 * pushInfo.mimeType, which PushPhotoDialogTask has already turned into a full path under
 * pushImageDir, and the text view shows pushInfo.uri. OK goes to SetImageClickListener and Cancel
 * goes to CancelClickListener. Both get this callback, so they can reach the task, its activity
 * and pushInfo.
 */
package com.um.youpai.wxapi;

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

class PushPhotoDialogCallback implements CommonDialogListener {

	final PushPhotoDialogTask parent;
    private final CommonDialog dialog;
	
	PushPhotoDialogCallback(PushPhotoDialogTask parent, CommonDialog dialog) {
		
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onDialogCreated(final Bundle savedInstanceState) {

		ImageView imageview = (ImageView)dialog.findViewById(R.id.pushphoto_dialog_imageview);
		imageview.setImageURI(Uri.fromFile(new File(parent.pushInfo.mimeType)));
		
		TextView name = (TextView)dialog.findViewById(R.id.pushphoto_dialog_content);
		name.setText(parent.pushInfo.uri);
		
		Button ok = (Button)dialog.findViewById(R.id.pushphoto_dialog_ok);
		ok.setOnClickListener(new SetImageClickListener(this, dialog));

		Button cancel = (Button)dialog.findViewById(R.id.pushphoto_dialog_cancel);
		cancel.setOnClickListener(new CancelClickListener(this, dialog));
	}

	@Override
	public void onButtonClick(View v) {
	}
}
