/*
 * Sets up the embellish screen's confirm dialog once it is created: the upper button becomes
 * save-to-album and the lower one share-to-Weibo, each with an icon left of its text and its own
 * click listener.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class ShareDialogListener implements CommonDialogListener {

	final EmbellishPhotoActivity activity;
	
	ShareDialogListener(EmbellishPhotoActivity embellishPhotoActivity) {
		activity = embellishPhotoActivity;
	}
	
	@Override
	public void onDialogCreated(Bundle state) {
		Button upbutton = (Button) activity.confirmDialog.findViewById(R.id.button_dialog_up);
		upbutton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.album_logo), null, null, null);
		upbutton.setCompoundDrawablePadding(10);
		upbutton.setText(R.string.embellishphoto_save_to_album);
		upbutton.setOnClickListener(new SaveToAlbumClickListener(this));

		Button downbutton = (Button) activity.confirmDialog.findViewById(R.id.button_dialog_down);
		downbutton.setText(R.string.embellishphoto_share_to_weibo);
		downbutton.setCompoundDrawablePadding(10);
		downbutton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.share_logo), null, null, null);
		downbutton.setOnClickListener(new ShareToWeiboClickListener(this));
	}

	/**
	 * Button clicks arrive through the listeners set above, so this callback does nothing.
	 */
	@Override
	public void onButtonClick(View button) {
	}

}
