package com.um.youpai.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.image.ImageLoadCallback;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.ui.TPhotoUI;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

/**
 * Pages of the sound diary preview: the picture, its date and voice length, where it was shared,
 * and play and delete buttons that go to the click listener. release() ends the picture loads.
 */
public class MediaReleaser extends BaseAdapter {
	private Context context;
	private final ArrayList items;
	private View.OnClickListener clickListener;

	public MediaReleaser(Context context, ArrayList items, View.OnClickListener clickListener) {
		this.context = context;
		this.items = items;
		this.clickListener = clickListener;
	}

	public void release() {
		ImageLoader.getInstance().cancelAll();
		context = null;
		clickListener = null;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.act_t_voice_preview_item, null);
		PhotoInfo item = (PhotoInfo) items.get(position);
		((TextView) view.findViewById(R.id.timeText)).setText(DateUtils2.formatTime(item.dateAdded, "MM-dd HH:mm"));
		((TextView) view.findViewById(R.id.voiceLengthText)).setText(
				String.format(context.getString(R.string.sounddiary_show_playtime), item.width));
		View playButton = view.findViewById(R.id.playBtn);
		playButton.setBackgroundResource(R.drawable.selector_button_diary_play);
		playButton.setOnClickListener(clickListener);
		view.findViewById(R.id.delBtn).setOnClickListener(clickListener);

		ArrayList<Integer> icons = new ArrayList<Integer>();
		TPhotoUI.parseIconTypes(icons, item.thumbPath);
		ImageView shared = (ImageView) view.findViewById(R.id.openResultImg);
		shared.setImageBitmap(icons.size() > 0 ? BitmapUtil.combineImages(context, icons,
				context.getResources().getDimensionPixelSize(R.dimen.act_timeline_list_item_sharegapsize)) : null);
		view.findViewById(R.id.openText).setVisibility(icons.size() > 0 ? View.VISIBLE : View.GONE);

		final ImageView cover = (ImageView) view.findViewById(R.id.oriImg);
		final View progress = view.findViewById(R.id.loadImgProBar);
		cover.setImageBitmap(null);
		cover.setTag(item.path);
		progress.setVisibility(View.VISIBLE);
		Bundle bundle = new Bundle();
		bundle.putString("reqUrl", item.path);
		bundle.putString("savaDir", PathConfig.imageDir);
		ImageLoader.getInstance().load(bundle, new ImageLoadCallback() {
			public void onImageLoaded(final String url, final Bitmap bitmap) {
				cover.post(new Runnable() {
					public void run() {
						// A page rebound to another entry meanwhile keeps its own picture.
						if (url != null && url.equals(cover.getTag())) {
							cover.setImageBitmap(bitmap);
							progress.setVisibility(View.GONE);
						}
					}
				});
			}
		});
		return view;
	}
}
