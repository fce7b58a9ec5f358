/*
 * Adapter for the arrangement timeline. Each row shows a photo thumbnail, time, date, title, an
 * icon strip built from the photo's thumbPath, and a checkbox tied to the shared set of checked
 * ranks. Rows are recycled through TimeLineViewHolder, so each bound field is reset for the
 * current photo. Thumbnails load asynchronously, with the view tag guarding against late results.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.widget.TimeLineTextView;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;

public class TimeLineAdapter extends BaseAdapter {
    final TPhotoArrangeUI ui;
    private ArrayList items;
    private LayoutInflater inflater;
    /**
     * These values are replaced in the constructor by 100dp converted to pixels, which is then
     * sent to the loader as the maximum thumbnail size.
     */
    private int thumbWidth = 200, thumbHeight = 200;

    public TimeLineAdapter(TPhotoArrangeUI ui, Context ctx, ArrayList items) {
        this.ui = ui;
        inflater = LayoutInflater.from(ctx);
        this.items = items;

        thumbWidth = StorageUtil.dpToPx(ctx, 100.0F);
        thumbHeight = StorageUtil.dpToPx(ctx, 100.0F);
    }

    @Override
    public int getCount() {
        // items must not be null here.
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
        PhotoInfo item = (PhotoInfo) items.get(position);

        TimeLineViewHolder holder = null;

        // Only a new row inflates the layout and looks up its views. A recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.act_edittimeline_item, null);
            holder = new TimeLineViewHolder(this);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumImg);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.shareText = (TimeLineTextView) convertView.findViewById(R.id.shareOpenText);
            holder.resultImage = (ImageView) convertView.findViewById(R.id.openresultImg);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (TimeLineViewHolder) convertView.getTag();
        }

        // The tag and listener are set before setChecked, so if restoring the state fires the
        // listener, it sees this row's rank and not that of the recycled row's previous photo.
        holder.checkBox.setTag(Integer.valueOf(item.rank));
        holder.checkBox.setOnCheckedChangeListener(ui.checkChangeListener); // set checkbox listener
        // checked if the item's rank is in checkedTags
        holder.checkBox.setChecked(ui.checkedTags.contains(item.rank));
        String url = StringUtils.getThumbUrl(item.path, ui.cacheKey);

        // Clearing first keeps a recycled row from showing the previous photo while the new image
        // loads.
        holder.thumb.setImageDrawable(null);
        if (!TextUtils.isEmpty(url)) {
            ImageView imageView = holder.thumb;
            // The tag is the URL this view now expects. TimeLineImageCallback drops any bitmap
            // whose URL differs, such as a late result for the row's previous photo.
            imageView.setTag(url);
            Bundle params = new Bundle();
            params.putString("reqUrl", url);
            params.putString("savaDir", PathConfig.imageDir);
            // The 100dp pixel bounds from the constructor are passed to the loader.
            params.putInt("maxWidth", thumbWidth);
            params.putInt("maxHeight", thumbHeight);
            ImageLoader.getInstance().load(params, new TimeLineImageCallback(ui, imageView));
        }
        // The same dateAdded value fills two fields, one formatted as HH:mm and one as yyyy-MM-dd.
        holder.time.setText(DateUtils2.formatTime(item.dateAdded, "HH:mm"));
        holder.date.setText(DateUtils2.formatTime(item.dateAdded, "yyyy-MM-dd"));
        holder.shareText.setText(item.title, 3);

        // The icon strip is cleared, then set again only when parsing thumbPath yields at least
        // one icon.
        holder.resultImage.setImageBitmap(null);

        ArrayList resList = new ArrayList();
        // parseIconTypes fills resList from thumbPath, and combineImages joins those icons into
        // one bitmap spaced by act_timeline_list_item_sharegapsize.
        TPhotoUI.parseIconTypes(resList, item.thumbPath);
        if (resList.size() > 0) {
            holder.resultImage.setImageBitmap(BitmapUtil.combineImages(
                    ui, resList, ui.getResources().getDimensionPixelSize(
                    R.dimen.act_timeline_list_item_sharegapsize)));
        }

        return convertView;
    }
}
