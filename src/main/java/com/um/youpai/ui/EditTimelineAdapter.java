/*
 * Builds the rows of the timeline arrange list from a list of PhotoInfo entries. Each row binds a
 * check box whose tag is the entry's rank and whose state mirrors activity.checkedTags. It also
 * loads a thumbnail through ImageLoader, shows the entry's time, date and title, and combines the
 * platform icons into one bitmap. A recycled row is rebound in full on every call, so no state
 * from its previous entry survives.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.widget.TimeLineTextView;
import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;

/**
 * Rows of the arrange list, each with a check box tagged with the entry's rank.
 */
class EditTimelineAdapter extends BaseAdapter {
	final TimeLineArrangeActivity activity;
	private final LayoutInflater inflater;
	private final ArrayList<PhotoInfo> items;
	private final int thumbSize;

	EditTimelineAdapter(TimeLineArrangeActivity activity, Context context, ArrayList<PhotoInfo> items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		// Thumbnails are limited to 100 dp on each side, converted to pixels once here.
		thumbSize = StorageUtil.dpToPx(context, 100.0F);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PhotoInfo item = items.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.act_edittimeline_item, null);
		}
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
		// The listener is detached before setChecked so that rebinding a recycled row does not
		// report a change for the new rank; it is attached again right after.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setTag(Integer.valueOf(item.rank));
		checkBox.setChecked(activity.checkedTags.contains(item.rank));
		checkBox.setOnCheckedChangeListener(activity.checkChangeListener);

		ImageView thumb = (ImageView) view.findViewById(R.id.thumImg);
		String url = StringUtils.getThumbUrl(item.path, activity.limit);
		// Cleared first so a recycled row does not keep the previous entry's picture while the new
		// one loads, or when there is no URL at all.
		thumb.setImageDrawable(null);
		if (!TextUtils.isEmpty(url)) {
			thumb.setTag(url);
			Bundle params = new Bundle();
			params.putString("reqUrl", url);
			params.putString("savaDir", PathConfig.imageDir);
			// Width and height are both capped at thumbSize, and the file is saved in the shared
			// image folder.
			params.putInt("maxWidth", thumbSize);
			params.putInt("maxHeight", thumbSize);
			ImageLoader.getInstance().load(params, new TimeLineImageCallback(activity, thumb));
		}
		((TextView) view.findViewById(R.id.time)).setText(DateUtils2.formatTime(item.dateAdded, "HH:mm"));
		((TextView) view.findViewById(R.id.date)).setText(DateUtils2.formatTime(item.dateAdded, "yyyy-MM-dd"));
		((TimeLineTextView) view.findViewById(R.id.shareOpenText)).setText(item.title, 3);

		// Icons are collected from item.thumbPath. With none, the icon view gets a null bitmap
		// instead of an empty combined image.
		ArrayList<Integer> icons = new ArrayList<Integer>();
		TimeLineActivity.addPlatformIcons(icons, item.thumbPath);
		((ImageView) view.findViewById(R.id.openresultImg)).setImageBitmap(icons.size() > 0 ? BitmapUtil.combineImages(
				activity, icons, activity.getResources().getDimensionPixelSize(R.dimen.act_timeline_list_item_sharegapsize)) : null);
		return view;
	}
}
