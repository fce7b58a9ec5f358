/*
 * Adapts a map from folder names to lists of file paths for a two-column grid: each cell shows the
 * thumbnail of the folder's first path, the file count and a formatted name. The constructor
 * snapshots the map's keys into an array that fixes item count and order, so keys added to the map
 * later are not shown. Missing thumbnails are loaded synchronously inside getView and stored in
 * the shared ImageCache, and a bundled failure bitmap stands in when loading fails. After
 * release() the adapter's fields are nulled and it must not be used again.
 */
package com.um.youpai.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageCache;
import com.um.youpai.util.BitmapUtil;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class AlbumFolderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Values are ArrayLists of String paths, and each list needs at least one element because
     * getView reads index 0.
     */
    private HashMap folderMap;
    private String[] folderNames;
    private int columnWidth = 0;
    private int imageHeight = 0;
    private ImageCache thumbCache;
    private Bitmap failBitmap;

    public AlbumFolderAdapter(Context context, HashMap infoMap) {
        this.context = context;
        this.folderMap = infoMap;
        folderNames = new String[infoMap.size()];
        Resources res = this.context.getResources();

        failBitmap = BitmapFactory.decodeResource(res, R.drawable.photoload_fail);

        Set keySet = infoMap.keySet();
        // The HashMap's key iteration order at this moment decides which folder each position
        // shows.
        keySet.toArray(folderNames);

        // two columns with 16px of spacing in total
        columnWidth = (App.displayWidth - 16) / 2;
        // With a display width of 736, columnWidth is (736 - 16) / 2 = 360 and imageHeight is 360
        // / 4 * 3 = 270; dividing first drops any remainder of columnWidth / 4.
        imageHeight = columnWidth / 4 * 3;

        thumbCache = ImageCache.getInstance();
    }

    /**
     * Recycles the failure bitmap and releases the shared cache; any getView call after this hits
     * the nulled fields.
     */
    public void release() {
        context = null;
        folderNames = null;
        failBitmap.recycle();
        failBitmap = null;
        thumbCache.release();
        thumbCache = null;
    }

    public int getCount() {
        return folderNames.length;
    }

    public Object getItem(int position) {
        return folderMap.get(folderNames[position]);
    }

    public long getItemId(int position) {
        return position;
    }

  public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.albumlist_folderitem, null);
            view.setLayoutParams(new AbsListView.LayoutParams(columnWidth, imageHeight));
        } else {
            view = convertView;
        }

        // The first path supplies the cover thumbnail and the list size supplies the count shown
        // twice below.
        ArrayList files = (ArrayList)folderMap.get(folderNames[position]);
        String filePath = (String)files.get(0);
        Bitmap bitmap = thumbCache.get(filePath);

        if (bitmap == null) {
            try {
                bitmap = BitmapUtil.loadThumbnail(context, filePath,
                        columnWidth, imageHeight, null);
            } catch(OutOfMemoryError e) {
                e.printStackTrace();
            } catch(IOException e) {
                e.printStackTrace();
            } catch(URISyntaxException e) {
                e.printStackTrace();
            }

            // A loaded bitmap is cached under its path so later calls skip loading; if the cache
            // is already gone, the bitmap is recycled and the failure image is shown instead.
            if (bitmap == null) {
                bitmap = failBitmap;
            } else if (thumbCache != null) {
                thumbCache.put(bitmap, filePath);
            } else {
                bitmap.recycle();
                bitmap = failBitmap;
            }
        }

        ImageView albumImage =
                (ImageView)view.findViewById(R.id.albumlist_folderitem_image);
        albumImage.setImageBitmap(bitmap);

        TextView albumNum =
                (TextView)view.findViewById(R.id.albumlist_folderitem_num);
        albumNum.setText(String.valueOf(files.size()));

        TextView albumName =
                (TextView)view.findViewById(R.id.albumlist_folderitem_name);
        albumName.setText(String.format(
                context.getString(R.string.mokaalbum_folder_name),
                folderNames[position], files.size()));

        // The folder name on the cell lets a listener find the folder from the view alone.
        view.setTag(folderNames[position]);

        return view;
    }
}
