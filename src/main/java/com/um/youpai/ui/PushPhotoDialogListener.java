/*
 * Handles the push-photo source dialog. The left button opens the album picker, and the right
 * button hides the keyboard and opens the camera screen. Both pass an output location and
 * PushPhotoActivity's class name under PushImageEditActivity.targetActivityExtra. Results come
 * back under request codes 150 and 149.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.um.widget.CommonDialogListener;
import com.um.youpai.R;

class PushPhotoDialogListener implements CommonDialogListener {

	final PushPhotoActivity activity;
	
	PushPhotoDialogListener(PushPhotoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
		
	}

	@Override
	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.common_dialog_button_left:// pick a photo
			Intent intent = new Intent(activity.getApplicationContext(), TimeAlbumPickPhotoActivity.class);
	    	// The picker gets imagePath as its output, while the camera below gets a file URI
	    	// built from imageFile.
	    	intent.putExtra("output", activity.imagePath);
	    	intent.putExtra(PushImageEditActivity.targetActivityExtra, PushPhotoActivity.class.getName());
	    	activity.startActivityForResult(intent, 150);
			break;
		case R.id.common_dialog_button_right:// take a photo
			// Hides the soft keyboard from the focused view before leaving; with no service or no
			// focused view, nothing is hidden.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				View focusView = activity.getCurrentFocus();
				if (focusView != null) {
					imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			// Reuses the intent variable declared in the left case, since all cases of a Java
			// switch share one scope.
			intent = new Intent(activity.getApplicationContext(), TakePhotoActivity.class);
			// Only the camera intent carries the pushphoto_action action.
			intent.setAction("pushphoto_action");
	    	intent.putExtra("output", Uri.fromFile(activity.imageFile));
	    	intent.putExtra(PushImageEditActivity.targetActivityExtra, PushPhotoActivity.class.getName());
	    	activity.startActivityForResult(intent, 149);
			break;
		}
	}

}
