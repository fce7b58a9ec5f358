/*
 * Binds another user's posts to timeline rows. Each row shows the date and time from dateAdded,
 * text from title, a thumbnail from path, share icons from thumbPath, the comment count from
 * height, and the praise count from orientation. The praise icon comes from rotation. A tap copies
 * the activity's umid, nickName and portraitUrl into the item's settings, then opens TDetailUI
 * with extra_from 4.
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
 * Rows of another user's timeline; a tap opens the post's detail with that user as its author.
 */
class TOtherAdapter extends BaseAdapter {
	final TOtherActivity activity;
	private final LayoutInflater inflater;
	private final ArrayList<PhotoInfo> items;
	/**
	 * Three quarters of the screen's short side less 36dp. For example, a short side of 720px at
	 * density 2 gives (720 - 72) * 0.75 = 486px.
	 */
	private final int thumbHeight;
	/**
	 * The thumb size used to build each row's thumbnail URL.
	 */
	private final int thumbMode = StringUtils.getThumbSize();

	TOtherAdapter(TOtherActivity activity, Context context, ArrayList<PhotoInfo> items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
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
		final PhotoInfo item = items.get(i);
		if (view == null) {
			view = inflater.inflate(R.layout.act_t_item, null);
			// The height is set only when the row is inflated. Recycled rows keep it.
			view.findViewById(R.id.thumPic).getLayoutParams().height = thumbHeight;
		}
		((TextView) view.findViewById(R.id.date)).setText(DateUtils2.formatRelativeTime(item.dateAdded));
		((TextView) view.findViewById(R.id.time)).setText(DateUtils2.formatTime(item.dateAdded, "HH:mm"));
		((TextView) view.findViewById(R.id.itemContent)).setText(item.title);

		ImageView thumb = (ImageView) view.findViewById(R.id.thumPic);
		String url = StringUtils.getThumbUrl(item.path, thumbMode);
		// Cleared so a recycled row does not show the previous item's thumbnail, whether or not a
		// new one is loaded.
		thumb.setImageBitmap(null);
		// An empty URL skips the load, so the thumbnail stays blank.
		if (!TextUtils.isEmpty(url)) {
			thumb.setTag(url);
			Bundle params = new Bundle();
			params.putString("reqUrl", url);
			params.putString("savaDir", PathConfig.thumbDir);
			ImageLoader.getInstance().load(params, new TimeLineImageCallback(activity, thumb));
		}

		ArrayList<Integer> icons = new ArrayList<Integer>();
		// When addPlatformIcons adds nothing, the icon view gets a null bitmap and shows no icons.
		TimeLineActivity.addPlatformIcons(icons, item.thumbPath);
		((ImageView) view.findViewById(R.id.snsResultImg)).setImageBitmap(icons.size() > 0 ? BitmapUtil.combineImages(
				activity, icons, activity.getResources().getDimensionPixelSize(R.dimen.act_timeline_list_item_sharegapsize)) : null);

		((TextView) view.findViewById(R.id.tCommentCount)).setText(activity.getString(R.string.t_detail_commentText) + item.height);
		// A rotation of 0 shows the un-praised icon. Any other value shows the pressed icon.
		view.findViewById(R.id.praiseIcon).setBackgroundResource(item.rotation == 0 ? R.drawable.img_square_zan_un
				: R.drawable.img_square_zan_pressed);
		((TextView) view.findViewById(R.id.tPraise)).setText(String.valueOf(item.orientation));
		// A new listener is set on each bind and captures this row's final item, so a recycled row
		// never opens the previous item.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes into the list item itself before it is sent, so the detail screen gets
				// this user's id, name and portrait with the post.
				item.settings.wallpaper = activity.umid;
				item.settings.sortName = activity.nickName;
				item.settings.sortOrder = activity.portraitUrl;
				Intent intent = new Intent(activity.getApplicationContext(), TDetailUI.class);
				intent.putExtra("extra_from", 4);
				intent.putExtra("extra_data", item);
				activity.startActivity(intent);
			}
		});
		// The divider is hidden only on the last row. For example, with 3 items the row at index 2
		// has no line.
		view.findViewById(R.id.bottomLineParent).setVisibility(i != items.size() - 1 ? View.VISIBLE : View.GONE);
		return view;
	}
}
