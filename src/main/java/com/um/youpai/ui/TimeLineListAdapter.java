/*
 * Binds PhotoInfo records to timeline rows and reuses recycled views, so every field that can
 * differ is set or cleared on each call. The header record, found by its rank, shows the app name,
 * its raw path as picture, no bottom bar and no click action. Other rows load a thumbnail URL and
 * open TDetailUI with the record.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.App;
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
 * Rows of the user's own timeline: date, photo, share icons, text, comment and praise counts. The
 * header record shows the app name and no bottom bar, and opens nothing.
 */
class TimeLineListAdapter extends BaseAdapter {
	final TimeLineActivity activity;
	private final LayoutInflater inflater;
	private final ArrayList<PhotoInfo> items;
	private final int thumbHeight;
	/**
	 * Thumbnail size code for StringUtils.getThumbUrl, read once per adapter.
	 */
	private final int thumbMode = StringUtils.getThumbSize();

	TimeLineListAdapter(TimeLineActivity activity, Context context, ArrayList<PhotoInfo> items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		// Picture height is three quarters of the screen's short side less 36dp; a 720-pixel side
		// at 3 pixels per dp gives (720 - 108) * 0.75 = 459.
		thumbHeight = (int) ((App.screenShortSide - StorageUtil.dpToPx(context, 36.0F)) * 0.75D);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		final PhotoInfo record = items.get(i);
		// Matched by rank, so any record sharing the header's rank is drawn as the header.
		boolean header = record.rank == activity.headerRecord.rank;
		if (view == null) {
			view = inflater.inflate(R.layout.act_t_item, null);
			// Height is set only on inflation; recycled views keep it.
			view.findViewById(R.id.thumPic).getLayoutParams().height = thumbHeight;
		}
		((TextView) view.findViewById(R.id.date)).setText(header ? activity.getString(R.string.app_name)
				: DateUtils2.formatRelativeTime(record.dateAdded));
		((TextView) view.findViewById(R.id.time)).setText(DateUtils2.formatTime(record.dateAdded, "HH:mm"));
		((TextView) view.findViewById(R.id.itemContent)).setText(record.title);

		ImageView thumb = (ImageView) view.findViewById(R.id.thumPic);
		String url = header ? record.path : StringUtils.getThumbUrl(record.path, thumbMode);
		// Clears a recycled view's old picture before loading, and leaves it empty when there is
		// no URL.
		thumb.setImageBitmap(null);
		if (!TextUtils.isEmpty(url)) {
			thumb.setTag(url);
			Bundle params = new Bundle();
			params.putString("reqUrl", url);
			params.putString("savaDir", PathConfig.thumbDir);
			ImageLoader.getInstance().load(params, new TimeLineImageCallback(activity, thumb));
		}

		ArrayList<Integer> icons = new ArrayList<Integer>();
		TimeLineActivity.addPlatformIcons(icons, record.thumbPath);
		((ImageView) view.findViewById(R.id.snsResultImg)).setImageBitmap(icons.size() > 0 ? BitmapUtil.combineImages(
				activity, icons, activity.getResources().getDimensionPixelSize(R.dimen.act_timeline_list_item_sharegapsize)) : null);

		// The counts are set only for normal rows, because the header hides the bar that holds
		// them.
		view.findViewById(R.id.bottomView).setVisibility(header ? View.GONE : View.VISIBLE);
		if (!header) {
			((TextView) view.findViewById(R.id.tCommentCount)).setText(activity.getString(R.string.t_detail_commentText) + record.height);
			view.findViewById(R.id.praiseIcon).setBackgroundResource(record.rotation == 0 ? R.drawable.img_square_zan_un
					: R.drawable.img_square_zan_pressed);
			((TextView) view.findViewById(R.id.tPraise)).setText(String.valueOf(record.orientation));
		}
		// A null listener also removes one left on a recycled normal row.
		view.setOnClickListener(header ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record gets the current account's id, nickname and head portrait before
				// going to the detail screen.
				record.settings.wallpaper = App.getInstance().getAccount().getUmId();
				record.settings.sortName = App.getInstance().getAccount().getNickName();
				record.settings.sortOrder = App.getInstance().getAccount().getHeadPortrait();
				Intent intent = new Intent(activity.getApplicationContext(), TDetailUI.class);
				intent.putExtra("extra_from", 3);
				intent.putExtra("extra_data", record);
				activity.startActivity(intent);
			}
		});
		// The last row has no bottom line.
		view.findViewById(R.id.bottomLineParent).setVisibility(i != items.size() - 1 ? View.VISIBLE : View.GONE);
		return view;
	}
}
