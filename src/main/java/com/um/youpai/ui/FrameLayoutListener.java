/*
 * Builds the bottom row of border thumbnails on the first layout pass: one 70dp square ImageView
 * per loaded frame, tagged with its BorderLoader and clicked through the activity, then shows the
 * cached photo.
 */
package com.um.youpai.ui;

import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TableRow;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.border.BorderLoader;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;

class FrameLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final TableRow row;
	final FrameActivity activity;
	boolean needsLayout;

	FrameLayoutListener(FrameActivity frameActivity, TableRow tableRow) {
		activity = frameActivity;
		row = tableRow;
		needsLayout = true;
	}

	@Override
	public void onGlobalLayout() {
		// The flag makes the build run once; later layout passes would otherwise add a second set
		// of thumbnails.
		if (needsLayout) {
			needsLayout = false;
			// frameViews is sized from frames at this moment, so borders added afterwards get no
			// view.
			activity.frameViews = new ImageView[activity.frames.size()];
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			android.widget.TableRow.LayoutParams params = new android.widget.TableRow.LayoutParams(
					StorageUtil.dipToPx(activity, 70.0F), StorageUtil.dipToPx(activity, 70.0F));
			for (int i = 0; i < activity.frames.size(); i++) {
				ImageView imageView = (ImageView) layoutInflater.inflate(R.layout.act_frame_bottomitem, null);
				imageView.setTag(activity.frames.get(i));
				imageView.setOnClickListener(activity);
				imageView.setBackgroundResource(R.drawable.img_edit_pendant_00);
				// Each thumbnail is loaded from its thumbPicUrl into the frame thumb directory.
				imageView.setImageBitmap(ImageLoader.getInstance().loadBitmap(
						activity.frames.get(i).request.thumbPicUrl, PathConfig.FRAME_THUMB_DIR, null, false, App.screenShortSide,
						App.screenLongSide));
				activity.frameViews[i] = imageView;
				row.addView(imageView, params);
			}
			activity.photoView.setImageBitmap(App.cachedBitmap);
		}
	}

}
