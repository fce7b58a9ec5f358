/*
 * Binds a list of FriendItem objects to rows for RFriendsOtherUI, each showing an avatar, a name
 * and a follow toggle. Each bind starts an asynchronous avatar load, and its callback checks the
 * view tag before drawing. Each bind also wires click listeners that open the friend's page or
 * send a follow request. The list is held by reference, so callers add to it and then call
 * notifyDataSetChanged.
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
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

public class FriendListAdapter extends BaseAdapter {
    final RFriendsOtherUI ui;
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * This is the tab kind the adapter serves; UpdateInterestStateTask treats 2 as fans and 1 as
     * idols when choosing which adapters to refresh.
     */
    int type;
    /**
     * One listener serves every follow button and finds the row's friend through the button's tag.
     */
    private View.OnClickListener interestListener = new InterestClickListener(
            this);

    public FriendListAdapter(RFriendsOtherUI a, Context context,
            ArrayList items, int type) {
        ui = a;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.type = type;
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
        FriendItemHolder holder;
        // Row views are recycled: only a fresh row is inflated and given a holder, and later binds
        // reuse the holder stored in the row's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.r_friend_item, null);
            holder = new FriendItemHolder(this);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.left);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.middle);
            holder.interestButton = (ListItemImageView) convertView
                    .findViewById(R.id.right);
            convertView.setTag(holder);
        } else {
            holder = (FriendItemHolder) convertView.getTag();
        }
        FriendItem entry = (FriendItem) items.get(position);

        ImageView imageView = holder.avatarView;
        // The tag is set before the load starts so AvatarLoadCallback can compare it with the
        // loaded URL. The placeholder replaces any avatar left over from a recycled row.
        imageView.setTag(entry.avatarUrl);
        imageView.setImageResource(R.drawable.img_timeline_touxiang_un);
        
        Bundle bundle = new Bundle();
        bundle.putString("reqUrl", entry.avatarUrl);
        bundle.putString("savaDir", PathConfig.avatarDir);
        ImageLoader.getInstance().load(bundle,
                new AvatarLoadCallback(this, imageView));
        imageView.setOnClickListener(new AvatarClickListener(this, entry));

        // A null or empty nickname falls back to showing umId.
        holder.nameView.setText((!TextUtils.isEmpty(entry.nickname)) ? entry.nickname
                : entry.umId);
        holder.nameView.setOnClickListener(new NameClickListener(this, entry));

        // Following or mutual shows a minus button, and follower or none shows the add selector;
        // any other relation value leaves the background unchanged.
        if (entry.relation == FriendItem.RELATION_FOLLOWING
                || entry.relation == FriendItem.RELATION_MUTUAL) {
            holder.interestButton
                    .setBackgroundResource(R.drawable.img_square_friend_minus);
        } else if (entry.relation == FriendItem.RELATION_FOLLOWER
                || entry.relation == FriendItem.RELATION_NONE) {
            holder.interestButton
                    .setBackgroundResource(R.drawable.selector_img_square_friend_add);
        }
        holder.nameView.setOnClickListener(new ContentClickListener(this, entry));

        holder.interestButton.setTag(entry);
        holder.interestButton.setOnClickListener(interestListener);
        return convertView;
    }
}
