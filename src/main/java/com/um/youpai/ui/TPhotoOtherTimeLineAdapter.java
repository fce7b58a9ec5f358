/*
 * Supplies the rows of the other-user timeline, one per PhotoInfo in the list given at
 * construction, and reuses a TimelineItemHolder kept in each row's tag. Each row shows a relative
 * date, a thumbnail loaded asynchronously, the time, combined share icons, the comment count, a
 * praise row and the text. A tap on a row opens its detail screen. A tap on the praise row sends a
 * request whose callbacks later redraw that same row.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.widget.TimeLineTextView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;

public class TPhotoOtherTimeLineAdapter extends BaseAdapter {

	final TPhotoOtherUI activity;
	
	/**
	 * thumbSize is read once, so every thumbnail URL built by this adapter uses the same size.
	 */
	private int thumbSize = StringUtils.getThumbSize();
	private final int picWidth;
	
	private LayoutInflater inflater;
	/**
	 * The list is kept by reference, so changes the owner makes to it show here after
	 * notifyDataSetChanged.
	 */
	private ArrayList items;

	public TPhotoOtherTimeLineAdapter(TPhotoOtherUI activity, Context context, ArrayList items) {
		this.activity = activity;
		
		float horizPadding = StorageUtil.dipToPx(this.activity.getApplicationContext(), 36.0F);
		// picWidth is three quarters of the screen's short side minus 36dp of padding. For
		// example, a 720 px side with 36dp = 54 px gives (720 - 54) * 0.75 = 499.5, which is
		// truncated to 499.
		picWidth = (int) ((App.screenShortSide - horizPadding) * 0.75);
		inflater = LayoutInflater.from(context);
		this.items = items;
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
		// Ids are positions, so they shift when items are inserted at the head.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PhotoInfo item = (PhotoInfo) items.get(position);
		TimelineItemHolder holder;
		// A new row inflates the layout and caches its views in a holder; a recycled row reads the
		// holder back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.act_t_item, null);
			holder = new TimelineItemHolder(this);
			//dateHeader
			holder.dateText = (TextView) convertView.findViewById(R.id.date);
			//thumbUrl
			holder.thumbImage = (ImageView) convertView.findViewById(R.id.thumPic);
			//photoHeader
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.snsResultImage = (ImageView) convertView.findViewById(R.id.snsResultImg);
			//content
			holder.contentText = (TimeLineTextView) convertView.findViewById(R.id.itemContent);
			//bottom
			holder.bottomLineParent = convertView.findViewById(R.id.bottomLineParent);
			holder.bottomView = convertView.findViewById(R.id.bottomView);
			holder.commentCountText = (TextView) convertView.findViewById(R.id.tCommentCount);
			//praise
			holder.praiseParent = (LinearLayout) convertView.findViewById(R.id.praiseParent);
			// The thumbnail height is set to picWidth once, when the row is created.
			holder.thumbImage.getLayoutParams().height = picWidth;
			convertView.setTag(holder);
		} else {
			holder = (TimelineItemHolder) convertView.getTag();
		}

		//呈现dateHeader
		String temp = DateUtils2.formatRelativeTime(item.dateAdded);
		holder.dateText.setText(temp);

		String thumbUrl = StringUtils.getThumbUrl(item.path, thumbSize);
		// Clearing the bitmap and retagging before the load keeps a recycled row from showing its
		// old photo. The tag is also the key the thumb listener compares against.
		holder.thumbImage.setImageBitmap(null);
		holder.thumbImage.setTag(thumbUrl);
		// An empty URL skips loading and leaves the thumbnail blank.
		if (!TextUtils.isEmpty(thumbUrl)) {
			ImageView imageView = holder.thumbImage;
			imageView.setTag(thumbUrl);
			Bundle params = new Bundle();
			params.putString("reqUrl", thumbUrl);
			params.putString("savaDir", PathConfig.thumbDir);
			ImageLoader.getInstance().load(params, new TPhotoOtherThumbListener(this, imageView));
		}
		// Listeners are created on every bind so that they hold the current item, not the one the
		// recycled row showed before.
		convertView.setOnClickListener(new TPhotoOtherItemClickListener(this, item));

		// 呈现photoHeader
		temp = DateUtils2.formatTime(item.dateAdded, "HH:mm");
		holder.timeText.setText(temp);
		// The share icons are rebuilt from item.thumbPath; when parsing yields no ids, the image
		// stays cleared.
		holder.snsResultImage.setImageBitmap(null);
		ArrayList imgsIds = new ArrayList();
		TPhotoUI.parseIconTypes(imgsIds, item.thumbPath);
		if (imgsIds.size() > 0) {
			Bitmap bitmap = BitmapUtil.combineImages(activity, imgsIds, activity.getResources()
					.getDimensionPixelSize(
							R.dimen.act_timeline_list_item_sharegapsize));
			holder.snsResultImage.setImageBitmap(bitmap);
		}
		// The label is the comment prefix string followed by item.height.
		temp = activity.getString(R.string.t_detail_commentText)+item.height;
		holder.commentCountText.setText(temp);
		// 点赞
		LinearLayout praiseRow = holder.praiseParent;
		// The praise row's tag is the photo's rank.
		praiseRow.setTag(Integer.valueOf(item.rank));
		ImageView imageView = (ImageView) praiseRow.findViewById(R.id.praiseIcon);
		TextView textView = (TextView) praiseRow.findViewById(R.id.tPraise);
		// Uses the same rotation rule as TPhotoOtherPraiseRunnable, so the row looks the same
		// before and after a praise response.
		imageView.setBackgroundResource(item.rotation == 0 ? R.drawable.img_square_zan_un : R.drawable.img_square_zan_pressed);
		textView.setText(new StringBuilder().append(item.orientation).toString());
		praiseRow.setOnClickListener(new TPhotoOtherPraiseClickListener(this, 
				item, imageView, textView));
		
		//呈现content
		temp = item.title;
		holder.contentText.setText(temp);
		// The divider is hidden only on the last row.
		holder.bottomLineParent.setVisibility((position == items.size() -1) ? View.GONE : View.VISIBLE);

		return convertView;
	}

}
