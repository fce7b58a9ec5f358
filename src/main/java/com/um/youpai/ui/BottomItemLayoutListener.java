/*
 * Builds the bottom row of pendant thumbnails once the activity's layout has been measured. On the
 * first global layout pass it sizes activity.pendantViews to match activity.pendants. It then
 * inflates one image view per pendant and tags it with its ResourceItem, so the activity's click
 * handler can tell which one was tapped. Each view is stored in pendantViews and added to the
 * given table row.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TableRow;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;

class BottomItemLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ScrawActivity activity;

	private final TableRow row;

	boolean layoutPending;

	BottomItemLayoutListener(ScrawActivity activity, TableRow row) {
		this.activity = activity;
		this.row = row;
		this.layoutPending = true;
	}

	@Override
	public void onGlobalLayout() {
		// fill the pendant row only on the first layout pass
		if (layoutPending) {
			// Cleared before the row is filled, because adding views triggers further layout
			// passes that would otherwise add a second set.
			layoutPending = false;
			activity.pendantViews = new ImageView[activity.pendants.size()];
			LayoutInflater inflater = activity.getLayoutInflater();
			// Every cell is a fixed 70 dp square; at a density of 2 that is 140 by 140 pixels.
			TableRow.LayoutParams params = new TableRow.LayoutParams(StorageUtil.dp2px(activity,
					70.0F), StorageUtil.dp2px(activity, 70.0F));
			ImageView view;
			for (int i = 0; i < activity.pendants.size(); i++) {
				view = (ImageView) inflater.inflate(
						R.layout.act_frame_bottomitem, null);
				view.setTag(activity.pendants.get(i));
				view.setOnClickListener(activity);
				view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				view.setBackgroundResource(R.drawable.img_edit_pendant_00);

				Bitmap b = ImageLoader.getInstance().loadBitmap(
						((ResourceItem) activity.pendants.get(i)).thumbPicUrl,
						PathConfig.pendantDir, null, false, App.displayWidth,
						App.displayHeight);
				view.setImageBitmap(b);
				activity.pendantViews[i] = view;
				row.addView(view, params);
			}
		}
	}
}
