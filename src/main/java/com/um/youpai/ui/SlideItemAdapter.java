/*
 * Adapter for the introduction slides. Each item is one bitmap bound to a recycled slide view, and
 * only the last slide shows the entry button, whose clicks go to the activity.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.um.youpai.R;

import java.util.ArrayList;

class SlideItemAdapter extends BaseAdapter {

	/**
	 * Raw list of Bitmap objects; each element is cast to Bitmap when it is bound.
	 */
	private ArrayList bitmaps;
	final UserIntroductionActivity activity;
	
	

	public SlideItemAdapter(final UserIntroductionActivity userIntroductionActivity,
			final ArrayList photoBitmaps) {
		activity = userIntroductionActivity;
		bitmaps = photoBitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View holder;

		// The click listener is attached only when a view is inflated; recycled views keep the
		// listener they already have.
		if (convertView == null) {
			holder = LayoutInflater.from(activity.getApplicationContext()).inflate(
					R.layout.userintroduction_slideitem, null);

			Button entryButton = ((Button) holder
					.findViewById(R.id.userIntroduction_slideitem_button));
			entryButton.setOnClickListener(activity);
		} else {
			holder = convertView;
		}

		ImageView pictureView = (ImageView) holder.findViewById(R.id.userIntroduction_slideitem_image);
		pictureView.setImageBitmap((Bitmap) bitmaps.get(position));

		// 如果是最后一个，显示一个按钮
		if (position == bitmaps.size() - 1) {
			// Both branches set visibility because a recycled view may still carry the last
			// slide's state. With 5 bitmaps, position 4 shows the button and positions 0 to 3 hide
			// it. INVISIBLE keeps its layout space.
			holder.findViewById(R.id.userIntroduction_slideitem_button).setVisibility(View.VISIBLE);
		} else {
			holder.findViewById(R.id.userIntroduction_slideitem_button).setVisibility(View.INVISIBLE);
		}

		return holder;
	}

}
