package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.um.widget.CommonDialog;
import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

/**
 * Fills in the save dialog once it is created: the top button saves the puzzle to the album and
 * the bottom one shares it.
 */
class SaveDialogInitializer implements CommonDialogListener {
	final PuzzleActivity activity;
	private final CommonDialog dialog;

	SaveDialogInitializer(PuzzleActivity paramPuzzleActivity,
			CommonDialog paramCommonDialog) {
		activity = paramPuzzleActivity;
		dialog = paramCommonDialog;
	}

	@Override
	public void onDialogCreated(Bundle paramBundle) {
		Button localButton1 = (Button) dialog
				.findViewById(R.id.button_dialog_up);
		localButton1.setCompoundDrawablesWithIntrinsicBounds(
				activity.getResources().getDrawable(R.drawable.album_logo),
				null, null, null);
		localButton1.setCompoundDrawablePadding(10);
		localButton1.setText(R.string.embellishphoto_save_to_album);
		localButton1.setOnClickListener(new SaveToAlbumClickListener2(this,
				dialog));
		Button localButton2 = (Button) dialog
				.findViewById(R.id.button_dialog_down);
		localButton2.setText(R.string.embellishphoto_share_to_weibo);
		localButton2.setCompoundDrawablePadding(10);
		localButton2.setCompoundDrawablesWithIntrinsicBounds(
				activity.getResources().getDrawable(R.drawable.share_logo),
				null, null, null);
		localButton2.setOnClickListener(new ShareToWeiboClickListener2(this,
				dialog));
	}

	/**
	 * Left empty because each button gets its own click listener in onDialogCreated.
	 */
	@Override
	public void onButtonClick(View paramView) {
	}
}
