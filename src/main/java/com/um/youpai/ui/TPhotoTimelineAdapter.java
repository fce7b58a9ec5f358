/*
 * Binds PhotoInfo records to timeline rows, each showing a thumbnail loaded by URL, a date title,
 * a time, share icons combined into one bitmap and the text. Real records also get a comment count
 * and a praise control. The placeholder record, recognised by sharing photoUi.defaultRecord's
 * rank, gets the app name as title, its own image path, no click action and no bottom bar. Rows
 * are recycled through ViewHolder2, so every field is reset on each bind.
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

/**
 * 此类用于：TPhotoUI照片时间线Adapter
 */
public class TPhotoTimelineAdapter extends BaseAdapter {
    private final int thumbHeight;
    final TPhotoUI photoUi;
    private int thumbMode = StringUtils.getThumbSize();
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the caller's later additions and removals are what
     * getCount and getView see.
     */
    private ArrayList items;

    public TPhotoTimelineAdapter(TPhotoUI ui, Context context, ArrayList records) {
        photoUi = ui;

        // Three quarters of the screen's short side minus 36 dp; for example 720 px with 36 dp at
        // 2x density (72 px) gives (720 - 72) * 0.75 = 486 px.
        thumbHeight = (int) ((double) ((float) (App.screenShortSide) -
                StorageUtil.dpToPx(ui.getApplicationContext(), 36.0F)) * 0.75D);
        inflater = LayoutInflater.from(context);
        items = records;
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
    public View getView(int i, View view, ViewGroup viewgroup) {
        final PhotoInfo record = (PhotoInfo) items.get(i);
        ViewHolder2 holder;

        // Child views are looked up once per inflated row; recycled rows reuse the holder stored
        // in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.act_t_item, null);
            holder = new ViewHolder2(this);
            holder.titleText = (TextView) view.findViewById(R.id.date);
            holder.avatarImage = (ImageView) view.findViewById(R.id.thumPic);
            holder.nameText = (TextView) view.findViewById(R.id.time);
            holder.photoImage = (ImageView) view.findViewById(R.id.snsResultImg);
            holder.contentText = (TimeLineTextView) view.findViewById(R.id.itemContent);
            holder.topView = view.findViewById(R.id.bottomLineParent);
            holder.bottomView = view.findViewById(R.id.bottomView);
            holder.dateText = (TextView) view.findViewById(R.id.tCommentCount);
            holder.extraLayout = (LinearLayout) view.findViewById(R.id.praiseParent);
            holder.avatarImage.getLayoutParams().height = thumbHeight;
            view.setTag(holder);
        } else {
            holder = (ViewHolder2) view.getTag();
        }
        holder.titleText.setText(photoUi.defaultRecord.rank == record.rank ? photoUi.getString(R.string.app_name) :
                DateUtils2.formatRelativeTime(record.dateAdded));
        String thumbPath;
        if (photoUi.defaultRecord.rank == record.rank) {
            thumbPath = photoUi.defaultRecord.path;
        } else {
            thumbPath = StringUtils.getThumbUrl(record.path, thumbMode);
        }
        // Cleared before loading so a recycled row never shows the previous record's thumbnail
        // while the new one loads.
        holder.avatarImage.setImageBitmap(null);
        if (!TextUtils.isEmpty(thumbPath)) {
            // The tag marks the URL this view now waits for; ItemAvatarLoadCallback drops any load
            // whose URL no longer matches.
            holder.avatarImage.setTag(thumbPath);
            Bundle bundle = new Bundle();

            bundle.putString("reqUrl", thumbPath);
            bundle.putString("savaDir", PathConfig.thumbDir);

            ImageLoader.getInstance().load(bundle, new ItemAvatarLoadCallback(this, holder.avatarImage));
        }
        if (record.rank != photoUi.defaultRecord.rank) {
            view.setOnClickListener(new OpenDetailClickListener2(this, record));
        } else {
            // The listener is removed because a recycled view may still hold one from a real
            // record.
            view.setOnClickListener(null);
        }
        holder.nameText.setText(DateUtils2.formatTime(record.dateAdded, "HH:mm"));
        // Cleared first so rows without share icons show nothing left over from a reused view.
        holder.photoImage.setImageBitmap(null);

        ArrayList imgNames = new ArrayList();

        // When parseIconTypes puts names into the list from the record's thumbPath, they are
        // joined into one bitmap with the dimension gap between them.
        TPhotoUI.parseIconTypes(imgNames, record.thumbPath);
        if (imgNames.size() > 0) {
            Bitmap shareCard = BitmapUtil.combineImages(photoUi, imgNames,
                    photoUi.getResources().getDimensionPixelSize(R.dimen.act_timeline_list_item_sharegapsize));

            holder.photoImage.setImageBitmap(shareCard);
        }
        if (record.rank == photoUi.defaultRecord.rank) {
            holder.bottomView.setVisibility(View.GONE);
        } else {
            holder.bottomView.setVisibility(View.VISIBLE);
            holder.dateText.setText((new StringBuilder(photoUi.getString(R.string.t_detail_commentText))).append(record.height).toString());

            LinearLayout lnLayout = holder.extraLayout;

            lnLayout.setTag(Integer.valueOf(record.rank));

            ImageView praiseIcon = (ImageView) lnLayout.findViewById(R.id.praiseIcon);
            TextView praiseNums = (TextView) lnLayout.findViewById(R.id.tPraise);

            // Rotation 0 shows the unpressed praise icon and any other value the pressed one;
            // orientation is the count shown beside it.
            praiseIcon.setBackgroundResource(record.rotation == 0 ? R.drawable.img_square_zan_un : R.drawable.img_square_zan_pressed);
            praiseNums.setText((new StringBuilder()).append(record.orientation).toString());
            // A fresh listener per bind ties the tap to this record and these two views, not to
            // whatever the row showed before.
            lnLayout.setOnClickListener(new PraiseClickListener3(this, record, praiseIcon, praiseNums));
        }
        holder.contentText.setText(record.title);
        // The divider is hidden on the last row.
        holder.topView.setVisibility(i != -1 + items.size() ? View.VISIBLE : View.GONE);

        return view;
    }
}
