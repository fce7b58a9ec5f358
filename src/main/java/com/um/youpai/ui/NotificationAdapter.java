/*
 * Binds the notification list to row views. Each row shows the time, sender name, info and an
 * optional comment or reply label, and loads the sender's avatar plus a reference image for every
 * type except TYPE_FUN. Rows reuse convertView, with a NotificationViewHolder kept in the view's
 * tag. Image results come back through AvatarImageCallback and ReferenceImageCallback, which
 * compare the URL with the ImageView tag set here before posting the bitmap to the UI thread. Taps
 * on the avatar or name open the sender's photos, and a tap elsewhere on the row goes to
 * NotificationItemClickListener.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.NotificationItem;
import com.um.youpai.service.NotificationService;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {
	/**
	 * Read by position in getView and by NotificationItemClickListener at click time.
	 */
	ArrayList items = null;
	private LayoutInflater inflater;
	final TNotificationUI owner;

	public NotificationAdapter(final TNotificationUI owner, final ArrayList items, final Context context) {
		super();
		this.owner = owner;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final NotificationItem item = (NotificationItem) this.items.get(position);
		NotificationViewHolder holder = null;

		// A null convertView means no recycled row is available: a row is inflated and its
		// children are cached in a holder stored as the view tag. Otherwise the cached holder is
		// reused.
		if (convertView == null) {
			final View target = this.inflater.inflate(R.layout.act_notificaiton_list, null);
			holder = new NotificationViewHolder(this.owner);
			holder.avatar = (ImageView) target.findViewById(R.id.notification_friend_photo);
			holder.referenceView = (ImageView) target.findViewById(R.id.notification_reference_pic);
			holder.timeView = (TextView) target.findViewById(R.id.notification_action_time);
			holder.nameView = (TextView) target.findViewById(R.id.notification_friend_name);
			holder.infoView = (TextView) target.findViewById(R.id.notification_friend_info);
			holder.tagView = (TextView) target.findViewById(R.id.notification_friend_tag);
			target.setTag(holder);
			convertView = target;
		} else {
			holder = (NotificationViewHolder) convertView.getTag();
		}

		holder.timeView.setText(item.time);
		// Falls back to userId when nickName is null or empty.
		holder.nameView.setText(!TextUtils.isEmpty(item.nickName) ? item.nickName : item.userId);
		holder.infoView.setText(item.info);

		// Only comment and reply items show the label. Other types hide it with GONE, so it takes
		// no space.
		if (item.type == NotificationService.TYPE_COMMENT || item.type == NotificationService.TYPE_REPLY) {
			holder.tagView.setVisibility(View.VISIBLE);
			if (item.type == NotificationService.TYPE_COMMENT) {
				holder.tagView.setText(R.string.t_detail_commentText);
			} else {
				holder.tagView.setText(R.string.t_detail_replyText);
			}
		} else {
			holder.tagView.setVisibility(View.GONE);
		}

		// Clearing both images first stops a recycled row from showing the previous item's
		// pictures until the new loads arrive.
		holder.avatar.setImageBitmap(null);
		holder.referenceView.setImageBitmap(null);
		final ImageView avatar = holder.avatar;
		// The tag records which URL this view now expects; the callback compares against it to
		// drop results meant for an earlier item.
		avatar.setTag(item.avatarUrl);
		final Bundle bundle = new Bundle();
		// Request parameters for ImageLoader: the source URL, the cache directory and the owner's
		// defaultAvatar under "defaultImg".
		bundle.putString("reqUrl", item.avatarUrl);
		bundle.putString("savaDir", PathConfig.IMAGE_CACHE_DIR);
		bundle.putParcelable("defaultImg", this.owner.defaultAvatar);
		ImageLoader.getInstance().load(bundle, new AvatarImageCallback(this, avatar));
		holder.avatar.setOnClickListener(new OpenAvatarPhotoListener(this, item));
		holder.nameView.setOnClickListener(new OpenNamePhotoListener(this, item));

		// TYPE_FUN rows show no reference picture. INVISIBLE still keeps its space, so the row
		// layout stays the same width as other rows.
		if (item.type == NotificationService.TYPE_FUN) {
			holder.referenceView.setVisibility(View.INVISIBLE);
		} else {
			holder.referenceView.setVisibility(View.VISIBLE);
			final ImageView referenceView = holder.referenceView;
			referenceView.setTag(item.referenceUrl);
			final Bundle bundle2 = new Bundle();
			bundle2.putString("reqUrl", item.referenceUrl);
			bundle2.putString("savaDir", PathConfig.IMAGE_CACHE_DIR);
			// Unlike the avatar request, no default image is given for the reference picture.
			bundle2.putParcelable("defaultImg", null);
			ImageLoader.getInstance().load(bundle2, new ReferenceImageCallback(this, referenceView));
		}
		// A new listener is attached on every bind, so a recycled row always opens the item at its
		// current position.
		convertView.setOnClickListener(new NotificationItemClickListener(this, position));
		return convertView;
	}
}
