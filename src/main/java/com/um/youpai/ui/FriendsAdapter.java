/*
 * Binds FriendItem entries to list rows for ROpenFriendsAddedUI, showing the avatar, the name, the
 * source account and a follow/unfollow button. Rows are recycled through a FriendViewHolder2 kept
 * in the view tag. Avatars load asynchronously through ImageLoader and AvatarLoadCallback2, which
 * checks the ImageView tag set here. Taps on the avatar or name open the profile. The button's
 * listener, shared by all rows, finds its FriendItem through the button tag.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.share.ShareManager;
import com.um.widget.ListItemImageView;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

public class FriendsAdapter extends BaseAdapter {
	final ROpenFriendsAddedUI activity;
	private ArrayList friends;
	private LayoutInflater inflater;
	/**
	 * One listener serves every row and learns which friend was tapped from the tag that getView
	 * sets on the button.
	 */
	private View.OnClickListener itemClickListener = new AddFriendClickListener(this);

	public FriendsAdapter(ROpenFriendsAddedUI ui, Context context,
			ArrayList arrayList) {
		this.activity = ui;
		this.inflater = LayoutInflater.from(context);
		this.friends = arrayList;
	}

	@Override
	public int getCount() {
		return this.friends.size();
	}

	@Override
	public Object getItem(int i) {
		return this.friends.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are just positions, so they change when the list is reordered.
		return (long) i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		FriendViewHolder2 friendViewHolder2;
		if (view == null) {
			view = this.inflater.inflate(R.layout.r_openfriend_join_item, null);
			friendViewHolder2 = new FriendViewHolder2(this);
			friendViewHolder2.avatar = (ImageView) view
					.findViewById(R.id.left);
			friendViewHolder2.name = (TextView) view.findViewById(R.id.middle);
			friendViewHolder2.source = (TextView) view
					.findViewById(R.id.comesFrom);
			friendViewHolder2.addButton = (ListItemImageView) view
					.findViewById(R.id.right);
			view.setTag(friendViewHolder2);
		} else {
			friendViewHolder2 = (FriendViewHolder2) view.getTag();
		}
		FriendItem friendItem = (FriendItem) this.friends.get(i);
		ImageView imageView = friendViewHolder2.avatar;
		// Tagging the view with the URL before loading lets the callback discard images that
		// arrive after this row has been rebound, and the placeholder hides the previous row's
		// avatar in the meantime.
		imageView.setTag(friendItem.avatarUrl);
		imageView.setImageResource(R.drawable.img_timeline_touxiang_un);
		Bundle bundle = new Bundle();
		bundle.putString("reqUrl", friendItem.avatarUrl);
		bundle.putString("savaDir", PathConfig.avatarDir);
		ImageLoader.getInstance().load(bundle,
				new AvatarLoadCallback2(this, imageView));
		FriendProfileClickListener profileClickListener = new FriendProfileClickListener(
				this, friendItem);
		imageView.setOnClickListener(profileClickListener);
		friendViewHolder2.name.setOnClickListener(profileClickListener);
		// A null or empty nickname falls back to umId.
		friendViewHolder2.name
				.setText(!TextUtils.isEmpty(friendItem.nickname) ? friendItem.nickname
						: friendItem.umId);
		friendViewHolder2.source.setText(String.format(":%s",
				new Object[] { friendItem.openNickName }));
		friendViewHolder2.source
				.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(
						ShareManager.getInstance().loadBitmap(
								friendItem.comefrom)), null, null, null);
		// Following and mutual relations show the minus icon; follower and none show the add
		// selector.
		if (friendItem.relation == FriendItem.RELATION_FOLLOWING
				|| friendItem.relation == FriendItem.RELATION_MUTUAL) {
			friendViewHolder2.addButton
					.setBackgroundResource(R.drawable.img_square_friend_minus);
		} else if (friendItem.relation == FriendItem.RELATION_FOLLOWER
				|| friendItem.relation == FriendItem.RELATION_NONE) {
			friendViewHolder2.addButton
					.setBackgroundResource(R.drawable.selector_img_square_friend_add);
		}
		// The tag must be set on every bind, or a recycled row would hand its old friend to the
		// click listener.
		friendViewHolder2.addButton.setTag(friendItem);
		friendViewHolder2.addButton.setOnClickListener(this.itemClickListener);
		return view;
	}
}
