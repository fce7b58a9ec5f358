/*
 * Turns a list of PhotoInfo items into timeline rows for TFriendDynamicUI. getView reuses rows
 * through a DetailViewHolder kept as the view's tag. It resets each image to a placeholder, tags
 * it with its request url and starts ImageLoader requests whose callbacks apply a bitmap only
 * while that tag still matches. Each row gets name, time, text, comment count, a praise bar, an
 * optional location bar and up to three comments, plus click listeners. The list is held by
 * reference, so changes to it appear after notifyDataSetChanged.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.widget.TDetailImageView;
import com.um.widget.TimeLineTextView;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.AlbumGroup;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

public class DynamicAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Every element must be a PhotoInfo, since getView casts without checking; getCount and
     * getItem index this list directly.
     */
    private ArrayList items;
    final TFriendDynamicUI owner;

    public DynamicAdapter(TFriendDynamicUI ui,
            Context context, ArrayList list) {
        this.owner = ui;
        inflater = LayoutInflater.from(context);
        this.items = list;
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
        // Ids are positions, so an id follows the slot rather than the item, for example after
        // items are inserted at index 0.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PhotoInfo item = (PhotoInfo) items.get(position);
        DetailViewHolder holder;
        int[] wh;
        // Child views are looked up once per inflated row and cached in the holder; a recycled row
        // carries old content, so every value below is set again on each call.
        if (view == null) {
            view = inflater.inflate(R.layout.act_t_frienddyn_item, null);
            holder = new DetailViewHolder(this);
            holder.avatar = (ImageView) view.findViewById(R.id.imgHeadPortrait);
            holder.title = (TextView) view.findViewById(R.id.tNickName);
            holder.time = (TextView) view.findViewById(R.id.tDate);
            holder.photoView = (TDetailImageView) view
                    .findViewById(R.id.imgThumpic);
            holder.content = (TimeLineTextView) view.findViewById(R.id.tText);
            holder.bottomDivider = view.findViewById(R.id.locationParent);
            holder.countView = (TextView) view.findViewById(R.id.tCommentCount);
            holder.topDivider = (View) view.findViewById(R.id.praiseParent);
            holder.container = (LinearLayout) view
                    .findViewById(R.id.commentParent);
            view.setTag(holder);
        } else
            holder = (DetailViewHolder) view.getTag();
        ImageView avatar = holder.avatar;
        // Tagging with the url before loading lets DetailImageCallback reject a late bitmap once
        // this view is reused for another item; the placeholder shows meanwhile.
        avatar.setTag(item.settings.sortOrder);
        avatar.setImageResource(R.drawable.img_timeline_touxiang_un);
        Bundle param = new Bundle();
        param.putString("reqUrl", item.settings.sortOrder);
        param.putString("savaDir", PathConfig.avatarDir);
        ImageLoader.getInstance().load(param,
                new DetailImageCallback(this, avatar));
        // A single listener serves both the avatar and the name, opening TPhotoOtherUI with
        // item.settings.
        ImageClickListener clickListener = new ImageClickListener(this, item);
        avatar.setOnClickListener(clickListener);
        holder.title
                .setText(TextUtils.isEmpty(item.settings.sortName) ? item.settings.wallpaper
                        : item.settings.sortName);
        holder.title.setOnClickListener(clickListener);
        holder.time.setText(DateUtils2.formatTime(item.dateAdded,
                "MM\u6708dd\u65e5 HH:mm") + "");
        TDetailImageView photoView = holder.photoView;
        // Clearing first keeps a recycled row from showing the previous item's photo until the new
        // one loads.
        photoView.setDrawable(null);
        // The ratio comes from the file under photoDir: 800 by 600 gives 1.33. If either side is
        // not positive the view keeps its old ratio, which on a recycled row is the previous
        // item's.
        wh = BitmapUtil.getImageSize(PathConfig.photoDir
                + FileNameUtil.getFileName(item.path));
        if (wh[0] > 0 && wh[1] > 0)
            photoView.setRationWH((float) wh[0] / wh[1]);
        photoView.setTag(item.path);
        param = new Bundle();
        param.putString("reqUrl", item.path);
        param.putString("savaDir", PathConfig.photoDir);
        ImageLoader.getInstance().load(param,
                new DetailImageLoadCallback(this, photoView));
        holder.content.setText(item.title + "");
        // The comment label is followed directly by item.height as the count.
        holder.countView
                .setText(owner.getString(R.string.timeline_detail_comment)
                        + item.height);
        View bottomBarPraise = holder.topDivider;
        bottomBarPraise.setTag(item.rank);
        ImageView icon = (ImageView) bottomBarPraise.findViewById(R.id.praiseIcon);
        TextView count = (TextView) bottomBarPraise.findViewById(R.id.tPraise);
        // rotation 0 selects the un-pressed icon and any other value the pressed one; orientation
        // is shown as the praise count.
        icon.setBackgroundResource(item.rotation == 0 ? R.drawable.img_square_zan_un
                : R.drawable.img_square_zan_pressed);
        count.setText(item.orientation + "");
        // findViewById checks the view itself first, so this resolves to the praise bar; its
        // listener carries this row's item, icon and count.
        bottomBarPraise.findViewById(R.id.praiseParent).setOnClickListener(
                new PraiseClickListener2(this, item, icon, count));
        // Both coordinates must be positive, so a zero or negative value hides the location bar;
        // an empty description clears the text so a recycled row shows no stale place.
        if (item.longitude > 0 && item.latitude > 0) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
            View locImg = holder.bottomDivider.findViewById(R.id.locImg);
            locImg.setOnClickListener(new EmptyClickListener(this));
            if (!TextUtils.isEmpty(item.description)) {
                TextView locText = (TextView) holder.bottomDivider
                        .findViewById(R.id.tLocation);
                locText.setText(item.description);
            } else {
                ((TextView) holder.bottomDivider.findViewById(R.id.tLocation)).setText("");
            }
        } else
            holder.bottomDivider.setVisibility(View.GONE);

        LinearLayout container = holder.container;
        // When tags is empty the container is only hidden, not emptied; it is rebuilt from scratch
        // only when comments exist.
        container.setVisibility(item.tags.size() > 0 ? View.VISIBLE
                : View.GONE);
        if (item.tags.size() > 0) {
            container.removeAllViews();
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // At most three comments are shown: with five tags real_size is 3, giving three rows
            // separated by two dividers.
            int real_size = Math.min(3, item.tags.size());
            for (int i = 0; i < real_size; i++) {
                AlbumGroup comment = (AlbumGroup) item.tags.get(i);
                View commentItem = inflater.inflate(R.layout.act_tdetail_list_item,
                        null);
                TextView commentPeople = (TextView) commentItem
                        .findViewById(R.id.tNickName);
                TextView commentTime = (TextView) commentItem
                        .findViewById(R.id.tDate);
                TimeLineTextView commentText = (TimeLineTextView) commentItem
                        .findViewById(R.id.tText);
                commentItem.setTag(item);
                // The commenter name is folderPath, or coverPath when folderPath is empty.
                commentPeople.setText(TextUtils
                        .isEmpty(((AlbumGroup) item.tags.get(i)).folderPath) ? ((AlbumGroup) item.tags
                        .get(i)).coverPath : ((AlbumGroup) item.tags.get(i)).folderPath);
                commentTime.setText(DateUtils2.formatRelativeTime(
                        ((AlbumGroup) item.tags.get(i)).timestamp)
                        + "");
                commentText.setText(((AlbumGroup) item.tags.get(i)).name + "");
                ImageView commentAvatar = (ImageView) commentItem
                        .findViewById(R.id.imgHeadPortrait);
                // label serves as both the comment avatar's tag and its request url.
                commentAvatar.setTag(((AlbumGroup) item.tags.get(i)).label);
                commentAvatar
                        .setImageResource(R.drawable.img_timeline_touxiang_un);
                param = new Bundle();
                param.putString("reqUrl", ((AlbumGroup) item.tags.get(i)).label);
                param.putString("savaDir",
                        PathConfig.avatarDir);
                ImageLoader.getInstance().load(param,
                        new AvatarLoadCallback3(this, commentAvatar));
                commentAvatar.setOnClickListener(new OpenPhotoClickListener(
                        this, comment));
                container.addView(commentItem);
                if (i != real_size - 1) {
                    View divider = new View(owner.getApplicationContext());
                    divider.setBackgroundResource(R.drawable.list_item_ganline);
                    container.addView(divider, linearParams);
                }
            }
        }
        // A fresh listener bound to this item replaces whatever the recycled row had.
        view.setOnClickListener(new OpenDetailClickListener(this, item));
        return view;
    }
}
