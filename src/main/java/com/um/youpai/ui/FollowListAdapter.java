/*
 * Backs a friend list in RFriendsUI with FriendItem rows, each showing an avatar, a name and a
 * follow or unfollow button. getView reuses row views through a FriendViewHolder stored as the
 * view tag and resets the avatar to a placeholder. It then starts an asynchronous avatar load, and
 * FriendAvatarLoadCallback applies the bitmap only if the ImageView's tag still holds the same
 * URL. Avatar and name taps open TPhotoOtherUI. tabType is read later by FriendFollowUpdateTask to
 * decide which of the activity's lists to change.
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

import com.um.widget.ListItemImageView;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.R;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

public class FollowListAdapter extends BaseAdapter {

	final RFriendsUI activity;
	private LayoutInflater inflater;
	private ArrayList items;
	int tabType;

	public FollowListAdapter(RFriendsUI activity, Context context,
			ArrayList items, int tabType) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.tabType = tabType;
	}

	/**
	 * One listener serves every row, so each row's FriendItem must be set as its button's tag for
	 * the listener to find it; getView does this near its end.
	 */
	private View.OnClickListener checkClickListener = new FriendFollowClickListener(
			this);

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
		FriendViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.r_friend_item, null);
			holder = new FriendViewHolder(this);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.left);
			holder.nameView = (TextView) convertView.findViewById(R.id.middle);
			holder.actionButton = (ListItemImageView) convertView.findViewById(R.id.right);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}
		FriendItem item = (FriendItem) items.get(position);

		ImageView imageView= (ImageView) holder.avatarView;
		
		// The URL tag is the guard the load callback compares against. When this view is recycled
		// for another row, the tag changes and a late bitmap for the old URL is dropped.
		imageView.setTag(item.avatarUrl);
		// Reset to the placeholder first so a recycled view does not keep the previous row's
		// avatar while the new one loads.
		imageView.setImageResource(R.drawable.img_timeline_touxiang_un);

		Bundle arg = new Bundle();
		arg.putString("reqUrl", item.avatarUrl);
		arg.putString("savaDir", PathConfig.avatarDir);
		ImageLoader.getInstance().load(arg,new FriendAvatarLoadCallback(this,imageView));

		imageView.setOnClickListener(new FriendPhotoClickListener(this,item));	


		// Falls back to umId when nickname is null or empty.
		holder.nameView.setText(TextUtils.isEmpty(item.nickname) ? item.umId
				: item.nickname);
		
		// FOLLOWING and MUTUAL get the minus icon. FOLLOWER and NONE get the
		// add icon.
		if (item.relation == FriendItem.RELATION_FOLLOWING|| item.relation == FriendItem.RELATION_MUTUAL) {
			holder.actionButton.setBackgroundResource(R.drawable.img_square_friend_minus);
		} else if (item.relation == FriendItem.RELATION_FOLLOWER
				|| item.relation == FriendItem.RELATION_NONE) {
			holder.actionButton.setBackgroundResource(R.drawable.selector_img_square_friend_add);
		}
		
		holder.nameView.setOnClickListener(new FriendNameClickListener(this,item));

		holder.actionButton.setTag(item);
		holder.actionButton.setOnClickListener(checkClickListener);


		return convertView;
	}

	
}
