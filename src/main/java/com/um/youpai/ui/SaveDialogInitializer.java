/*
 * Sets up the two buttons of the save CommonDialog once it is created. The upper button saves to
 * the album and the lower one shares to Weibo, each with a logo drawn left of its text. Both
 * listeners call savePuzzle, with false or true, and then dismiss the dialog. onButtonClick is
 * empty, so all button handling comes from these listeners.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.um.widget.CommonDialog;
import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class SaveDialogInitializer implements CommonDialogListener {
	final PuzzleActivity activity;
	private final CommonDialog dialog;

	SaveDialogInitializer(PuzzleActivity activity,
			CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
		// Looked up in onDialogCreated because the dialog's views exist only after creation.
		Button saveButton = (Button) dialog
				.findViewById(R.id.button_dialog_up);
		saveButton.setCompoundDrawablesWithIntrinsicBounds(
				activity.getResources().getDrawable(R.drawable.album_logo),
				null, null, null);
		// 10 px between the icon and the text.
		saveButton.setCompoundDrawablePadding(10);
		saveButton.setText(R.string.embellishphoto_save_to_album);
		saveButton.setOnClickListener(new SaveToAlbumClickListener2(this,
				dialog));
		Button shareButton = (Button) dialog
				.findViewById(R.id.button_dialog_down);
		shareButton.setText(R.string.embellishphoto_share_to_weibo);
		shareButton.setCompoundDrawablePadding(10);
		shareButton.setCompoundDrawablesWithIntrinsicBounds(
				activity.getResources().getDrawable(R.drawable.share_logo),
				null, null, null);
		shareButton.setOnClickListener(new ShareToWeiboClickListener2(this,
				dialog));
	}

	@Override
	public void onButtonClick(View view) {
	}
}
