/*
 * Adapter for the event albums in the add-to-album dialog. Each row shows the album title and,
 * when the album has photos, a cover loaded asynchronously from the first photo's thumbnail URL.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;

public class EventAlbumAdapter extends BaseAdapter {
    final TPhotoArrangeUI ui;
    /**
     * This is the list passed in, read at every call, and a null list gives zero rows.
     */
    private ArrayList albums;
    private LayoutInflater inflater;

    public EventAlbumAdapter(TPhotoArrangeUI ui, Context ctx, ArrayList albums) {
        this.ui = ui;
        inflater = LayoutInflater.from(ctx);
        this.albums = albums;
    }

    @Override
    public int getCount() {
        if (albums != null) {
            return albums.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the AlbumInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumInfo item = (AlbumInfo) albums.get(position);

        // A new row is inflated on every call and convertView is ignored, so rows are never
        // reused.
        convertView = inflater.inflate(R.layout.eventalbum_list_item, null);
        // Albums with no photos get no cover load request.
        if (item.items.size() > 0) {
            ImageView thumb = (ImageView) convertView.findViewById(R.id.thumPic);
            String url = StringUtils.getThumbUrl(item.items.get(0).path, ui.cacheKey);

            // The tag records the URL this view expects, and AlbumThumbLoadCallback compares
            // against it before setting the bitmap.
            thumb.setTag(url);
            Bundle params = new Bundle();
            params.putString("reqUrl", url);
            params.putString("savaDir", PathConfig.imageDir);
            ImageLoader.getInstance().load(params, new AlbumThumbLoadCallback(this, thumb));
        }

        TextView tv = (TextView) convertView.findViewById(R.id.eventName);
        tv.setText(item.title);

        return convertView;
    }
}
