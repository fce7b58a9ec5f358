/*
 * Lists photo groups, one row per group, and each row holds a four-column GridView backed by its
 * own AlbumPhotoAdapter. The constructor copies the groups, sorts each group's photos with
 * PhotoRankComparator and appends an empty group that renders as a blank row. It also sets the
 * static cell sizes that AlbumPhotoAdapter.createImageView reads, so the most recently constructed
 * instance decides them for all. Taps in any inner grid come back to onItemClick and are reported
 * through ItemClickListener as group index and photo index.
 */
package com.um.youpai.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.album.model.PhotoRankComparator;
import com.um.youpai.util.DateUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class AlbumGroupAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private Context context;
	private ArrayList groups;
	private ItemClickListener listener;

	public AlbumGroupAdapter(Context context, ArrayList list, int width) {
		this.context = context;
		// Three gaps separate four columns, so the cell width is what is left divided by four, and
		// cells are square; e.g. width 720 with spacing 5 gives gridWidth 705 and 176 px cells.
		spacing = App.screenShortSide < 480 ? 3 : 5;
		gridWidth = width - spacing * 3;
		itemWidth = gridWidth / 4;
		itemHeight = itemWidth;
		shadowHeight = context.getResources().getDrawable(
				R.drawable.img_moka_album_photo_shadow).getMinimumHeight();
		groups = new ArrayList(list.size() + 1);
		groups.addAll(list);
		AlbumInfo group;
		// The update clause runs after each body, so each copied group is sorted once it has been
		// assigned; the blank group added below is not sorted.
		for (Iterator i = groups.iterator(); i.hasNext(); Collections.sort(
				group.items, new PhotoRankComparator()))
			group = (AlbumInfo) i.next();

		// empty trailing group
		groups.add(new AlbumInfo());
	}

	public void release() {
		groups.clear();
		context = null;
		listener = null;
	}

	public void removeGroup(AlbumInfo info) {
		groups.remove(info);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		listener = itemClickListener;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * These are static and shared by every instance; the initial values hold only until a
	 * constructor runs, with itemHeight starting at 120.
	 */
	public static int gridWidth = 0;
	public static int itemWidth = 160;
	public static int itemHeight = itemWidth * 3 / 4;
	public static int shadowHeight = 0;
	public static int spacing = 4;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mokaalbum_photoitem, null);
			GridView gridview = (GridView) convertView.findViewById(R.id.mokaalbum_photoitem_gridView);
			gridview.setNumColumns(4);
			gridview.setVerticalSpacing(spacing);
			gridview.setHorizontalSpacing(spacing);
			gridview.setOnItemClickListener(this);
		}
		GridView gridView = (GridView) convertView
				.findViewById(R.id.mokaalbum_photoitem_gridView);
		// The row index is stored on the grid so that onItemClick can tell which group was tapped.
		gridView.setTag(position);
		AlbumInfo group = (AlbumInfo) groups.get(position);
		if (group.items.size() > 0) {
			TextView dateText = (TextView) convertView
					.findViewById(R.id.mokaalbum_photoitem_datetext);
			dateText.setText(group.title);
			TextView weekDateText = (TextView) convertView
					.findViewById(R.id.mokaalbum_photoitem_weektext);
			weekDateText
					.setText(DateUtils2.getWeekdayOfMillis(context, group.createdTime));
			AlbumPhotoAdapter adapter = new AlbumPhotoAdapter(context,
					group.items);
			// Rows round up, and the height covers each cell plus its shadow and the gaps between
			// rows; e.g. 6 photos with 176 px cells, shadow 0 and spacing 5 give 2 rows and 357
			// px.
			int rows = group.items.size() / 4;
			if (group.items.size() % 4 > 0) {
				rows++;
			}

			rows = rows * (itemHeight + shadowHeight) + (rows - 1) * spacing;
			gridView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, rows));
			gridView.setAdapter(adapter);
		} else {
			TextView dateText = (TextView) convertView
					.findViewById(R.id.mokaalbum_photoitem_datetext);
			dateText.setText("");
			TextView weekDateText = (TextView) convertView
					.findViewById(R.id.mokaalbum_photoitem_weektext);
			weekDateText.setText("");
			// An empty group still takes one cell's height plus a gap, and its grid has no
			// adapter.
			int rows = (itemHeight + spacing);
			gridView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, rows));
			gridView.setAdapter(null);
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (listener != null) {
			listener.onItemClick3(view, (Integer) parent.getTag(), position);
		}
	}
}
