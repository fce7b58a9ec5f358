/*
 * Handles PuzzleActivity messages by what code. Code 0 shows the text in msg.obj as a toast. Code
 * 1 loads the saved image at the path in msg.obj into App.cachedBitmap, opens the share preview
 * and shows a saved toast. Code 2 hides the progress bar. All three cancel the waiting dialog.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.util.BitmapUtil;

import java.io.IOException;
import java.net.URISyntaxException;

class PuzzleHandler extends Handler {
	
	final PuzzleActivity activity;
	
	PuzzleHandler(PuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			activity.showToast((String) msg.obj, false);
			activity.waitingDialog.cancel();
			break;
		case 1:
			// Recycles the old shared bitmap before loading the new one.
			if(App.cachedBitmap != null) {
	    		App.cachedBitmap.recycle();
	    		App.cachedBitmap = null;
	    	}
			// URI and IO errors are only logged; the share screen still opens even if cachedBitmap
			// stays null.
			try {
				App.cachedBitmap = BitmapUtil.loadBitmap(activity.getApplicationContext(), (String) msg.obj, 
						App.displayWidth, App.displayHeight, null);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			Intent shareIntent = new Intent(activity, SharePreviewUI.class);
			// The path is passed as a URI with no scheme, as in PhotoShareTask.
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse((String) msg.obj));
			activity.startActivity(shareIntent);

			// The success message is a format string filled with App.photoDir.
			activity.showToast(String.format(
					activity.getString(R.string.embellishphoto_save_success),
					App.photoDir), false);
			
			activity.waitingDialog.cancel();
			break;
		case 2:
			activity.progressBar.setVisibility(View.GONE);
			activity.waitingDialog.cancel();
			break;
		}
	}

}
