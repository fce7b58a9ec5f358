/*
 * Adapter for the recommendation list, backed by the activity's recommendItems, with
 * activity.footerView appended as a last row once there is at least one item. Each row is built
 * for a position and, while its icon is still loading, kept in activity.itemCache under that
 * position. ImageLoadHandler later removes the row and sets the icon. convertView is not used.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.request.RecommendItem;
import com.um.youpai.util.PathConfig;

class RecommendAdapter extends BaseAdapter {

	final RecommendListActivity activity;

	public RecommendAdapter(RecommendListActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		// one extra row for the footer when there are items
		int size = activity.recommendItems.size();
		if (size == 0) {
			size = 0;
		} else if (activity.recommendItems.size() > 0) {
			size++;
		}
		return size;
	}

	public Object getItem(int position) {
		if (position < activity.recommendItems.size()) {
			return activity.recommendItems.get(position);
		} else {
			return activity.footerView;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, final View convertView, ViewGroup parent) {
		View view = null;
		if (position < activity.recommendItems.size()) {
			// Within this adapter rows enter itemCache only while their icon load is pending, so
			// such a row is returned as is rather than rebuilt.
			view = (View) activity.itemCache.get(position);
			if (null == view) {
				RecommendItem item = (RecommendItem) activity.recommendItems.get(position);
				view = LayoutInflater.from(activity.getApplicationContext())
						.inflate(R.layout.recommendedlist_item, null);
				RecommendViewHolder holder = new RecommendViewHolder(activity);
				holder.iconView = (ImageView) view
						.findViewById(R.id.RecommendedList_item_imageview);
				holder.nameView = (TextView) view
						.findViewById(R.id.RecommendedList_item_name);
				holder.introductionView = (TextView) view
						.findViewById(R.id.RecommendedList_item_introduction);
				view.setTag(holder);
				holder.introductionView.setText(item.summary);
				holder.nameView.setText(item.title);
				// Default icon shown until the loaded image arrives.
				holder.iconView.setImageResource(R.drawable.icon);

				Bitmap mBitmap = ImageLoader.getInstance().getCachedBitmap(
						item.imageUrl);
				// Only a row awaiting a download enters itemCache; once the bitmap is cached, a
				// rebuilt row gets it straight away.
				if (null == mBitmap) {
					activity.itemCache.put(position, view);

					Bundle params = new Bundle();
					params.putString("reqUrl",
							item.imageUrl);
					params.putString("savaDir",
							PathConfig.recommendImageDir);
					params.putParcelable("defaultImg", null);

					ImageLoader.getInstance().load(
							params,
							new RecommendImageCallback(this, position));

				} else {
					holder.iconView.setImageBitmap(mBitmap);

				}
			}
		} else {
			view = activity.footerView;
		}

		return view;
	}
}
