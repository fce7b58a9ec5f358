/*
 * Adapter over a raw list of FriendItem rows that reuses row views. Each getView resets the avatar
 * to a placeholder and tags it with its URL. It then starts an asynchronous ImageLoader load into
 * the avatar folder, and gives the avatar and name a ProfileListener. The follow button carries
 * its FriendItem in its tag. This lets the shared onClick send a follow or unfollow request, store
 * the returned relation and redraw the list.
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
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.FollowActionRequest;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

/**
 * Friend rows: avatar and name open the friend's timeline, the right button follows or unfollows.
 */
class AddFriendAdapter extends BaseAdapter implements View.OnClickListener {
	final BaseActivity activity;
	private final LayoutInflater inflater;
	/**
	 * An unchecked list; getView casts every element to FriendItem.
	 */
	private final ArrayList items;

	AddFriendAdapter(BaseActivity activity, Context context, ArrayList items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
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
		// The row position serves as its id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated with a null parent, so the layout params of the XML root are not applied.
			view = inflater.inflate(R.layout.r_friend_item, null);
		}
		FriendItem entry = (FriendItem) items.get(position);
		ImageView avatar = (ImageView) view.findViewById(R.id.left);
		// The placeholder is set first so that a reused row does not show the previous friend's
		// avatar while the new load runs.
		avatar.setImageResource(R.drawable.img_timeline_touxiang_un);
		avatar.setTag(entry.avatarUrl);
		Bundle params = new Bundle();
		params.putString("reqUrl", entry.avatarUrl);
		params.putString("savaDir", PathConfig.avatarDir);
		// With no defaultImg, maxWidth or maxHeight keys, a failed load delivers null, and
		// decoding is bounded by the display size.
		ImageLoader.getInstance().load(params, new TimeLineImageCallback(activity, avatar));
		avatar.setOnClickListener(new ProfileListener(entry));

		TextView name = (TextView) view.findViewById(R.id.middle);
		// Falls back to umId when the nickname is null or empty.
		name.setText(!TextUtils.isEmpty(entry.nickname) ? entry.nickname : entry.umId);
		name.setOnClickListener(new ProfileListener(entry));

		View follow = view.findViewById(R.id.right);
		// A friend who is followed or mutual gets the minus image; any other relation gets the add
		// selector.
		follow.setBackgroundResource(entry.relation == FriendItem.RELATION_FOLLOWING || entry.relation == FriendItem.RELATION_MUTUAL
				? R.drawable.img_square_friend_minus : R.drawable.selector_img_square_friend_add);
		follow.setTag(entry);
		follow.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		final FriendItem entry = (FriendItem) v.getTag();
		// Uses the same relation test as the button image: action 2 for a followed or mutual
		// friend, 1 otherwise.
		int action = entry.relation == FriendItem.RELATION_FOLLOWING || entry.relation == FriendItem.RELATION_MUTUAL ? 2 : 1;
		RequestManager.getInstance().enqueue(new FollowActionRequest(App.getInstance().getAccount().getUmId(), entry.umId,
				action, Integer.valueOf(entry.umId), new ResultCallback() {
			@Override
			public boolean onResult(int requestId, final Bundle result) {
				// runOnUiThread moves the update to the UI thread, so the entry changes and the
				// adapter is notified there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result.getInt("result_code") == 0) {
							// The new relation is read from result_obj and is RELATION_NONE when
							// the key is absent. notifyDataSetChanged then redraws the button's
							// image.
							entry.relation = result.getInt("result_obj", FriendItem.RELATION_NONE);
							notifyDataSetChanged();
						} else {
							String message = result.getString("result_msg");
							// A non-empty server message is shown; otherwise the stock failure
							// text is used.
							activity.showToast(TextUtils.isEmpty(message) ? activity.getString(R.string.addFriend_handleFailed) : message, false);
						}
					}
				});
				return true;
			}
		}));
	}

	/**
	 * Opens TPhotoOtherUI for the friend. umId, nickname and avatar URL are passed in a
	 * DisplaySettings under "extra", in its wallpaper, sortName and sortOrder fields.
	 */
	private class ProfileListener implements View.OnClickListener {
		private final FriendItem entry;

		ProfileListener(FriendItem entry) {
			this.entry = entry;
		}

		@Override
		public void onClick(View v) {
			DisplaySettings user = new DisplaySettings();
			user.wallpaper = entry.umId;
			user.sortName = entry.nickname;
			user.sortOrder = entry.avatarUrl;
			Intent intent = new Intent(activity.getApplicationContext(), TPhotoOtherUI.class);
			intent.putExtra("extra", user);
			activity.startActivity(intent);
		}
	}
}
