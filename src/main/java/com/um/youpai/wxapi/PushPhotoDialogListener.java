/*
 * Fills in the push-photo confirm dialog once it exists: it shows the pushed image from a local
 * file and its source text, then wires OK to a SetImageClickListener and cancel to a
 * DismissClickListener, both holding the same dialog and share info.
 */
package com.um.youpai.wxapi;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ui.ConfirmDialog;
import com.um.ui.DialogCallback;
import com.um.youpai.R;
import com.um.youpai.net.request2.ShareInfo;

import java.io.File;

class PushPhotoDialogListener implements DialogCallback {

	final WXEntryActivity activity;
	private final ConfirmDialog dialog;
	private final ShareInfo pushInfo;
	
	PushPhotoDialogListener(final WXEntryActivity context, final ConfirmDialog confirmDialog, final ShareInfo push) {
		this.activity = context;
		this.dialog = confirmDialog;
		this.pushInfo = push;
	}
	
	/**
	 * Clicks are handled by the button listeners set in initDialog, so nothing happens here.
	 */
	@Override
	public void onDialogClick(View v) {
		
	}

	@Override
	public void initDialog(Bundle saveState) {
		// The dialog's content view must already be set, otherwise findViewById returns null and
		// the calls below throw.
		ImageView setImage = (ImageView) dialog.findViewById(R.id.pushphoto_dialog_imageview);
		// imageUrl is used as a filesystem path, not a web address, since it goes through File and
		// Uri.fromFile.
		setImage.setImageURI(Uri.fromFile(new File(pushInfo.imageUrl)));
		TextView content = (TextView) dialog.findViewById(R.id.pushphoto_dialog_content);
		content.setText(pushInfo.source);
		Button ok = (Button) dialog.findViewById(R.id.pushphoto_dialog_ok);
		ok.setOnClickListener(new SetImageClickListener(PushPhotoDialogListener.this, pushInfo, dialog));
		Button cancel = (Button) dialog.findViewById(R.id.pushphoto_dialog_cancel);
		cancel.setOnClickListener(new DismissClickListener(PushPhotoDialogListener.this, dialog));
	}

}
