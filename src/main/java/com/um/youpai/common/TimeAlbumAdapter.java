/*
 * Lists PhotoGroup rows, each showing a date line and a four-column grid. Its PhotoGridAdapter is
 * built anew on every getView, and all of them share one two-thread pool. Groups arrive one at a
 * time through addGroup, and release stops the pool and empties the list. Cell sizes are static,
 * so the most recent constructor sets them for all instances, and the failed-id list passed in
 * replaces the static one. Taps in an inner grid are reported through ItemClickListener.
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

import com.um.youpai.R;
import com.um.youpai.mgr.PhotoGroup;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TimeAlbumAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	public static int minSize = 0;
	private Context context;
	private ArrayList photoGroups;
	private ItemClickListener itemClickListener;
	private ThreadPoolExecutor executor;
	/**
	 * Ids of photos whose thumbnail failed to load, to be deleted by the owner.
	 */
	public static ArrayList failedIds = new ArrayList();

	/**
	 * Sizes the cells for four columns across width, the same for every instance.
	 */
	public TimeAlbumAdapter(Context context, ArrayList failedIds, int width) {
		this.context = context;
		TimeAlbumAdapter.failedIds = failedIds;
		photoGroups = new ArrayList();
		executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);
		minSize = width - spacing * 3;
		// E.g. width 720 gives minSize 708, cells 177 px wide and cells 132 px tall.
		itemWidth = minSize / 4;
		itemHeight = itemWidth * 3 / 4;
	}

	public void addGroup(PhotoGroup group) {
		photoGroups.add(group);
	}

	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	public void release() {
		executor.shutdownNow();
		photoGroups.clear();
		itemClickListener = null;
	}

	@Override
	public int getCount() {
		return photoGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return photoGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * These defaults hold until a constructor runs, and itemHeight is 120 until then.
	 */
	public static int itemWidth = 160;
	public static int itemHeight = itemWidth * 3 / 4;
	public static int spacing = 4;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.timealbum_photoitem, null);
			GridView gridView = (GridView) convertView.findViewById(R.id.timealbum_photoitem_gridView);
			gridView.setNumColumns(4);
			gridView.setVerticalSpacing(spacing);
			gridView.setHorizontalSpacing(spacing);
			gridView.setOnItemClickListener(this);
		}

		PhotoGroup group = (PhotoGroup) photoGroups.get(position);
		TextView dateText = (TextView) convertView
				.findViewById(R.id.timealbum_photoitem_datetext);
		// An empty group shows no date or label, and its grid gets zero height below.
		dateText.setText(group.items.size() == 0 ? "" : String.format(
				context.getString(R.string.mokaalbum_month_day), group.month,
				group.day));
		TextView weekDateText = (TextView) convertView
				.findViewById(R.id.timealbum_photoitem_weektext);
		weekDateText.setText(group.items.size() == 0 ? "" : group.label);

		GridView gridView = (GridView) convertView
				.findViewById(R.id.timealbum_photoitem_gridView);
		PhotoGridAdapter adapter = new PhotoGridAdapter(context, group,
				executor);
		// Rows round up, and each row adds one cell height plus one gap; e.g. 5 photos with 132 px
		// cells give 2 rows and 272 px.
		int rows = group.items.size() / 4;
		if (group.items.size() % 4 > 0) {
			rows++;
		}

		rows = rows * (itemHeight + spacing);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, rows));
		// The tag is keyed by the grid's id and read back in onItemClick.
		gridView.setTag(R.id.timealbum_photoitem_gridView, position);
		gridView.setAdapter(adapter);

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (itemClickListener != null) {
			// The group index is the row this inner grid was last bound to, followed by the photo's
			// position in its inner grid.
			itemClickListener.onItemClick3(view,
					(Integer) parent.getTag(R.id.timealbum_photoitem_gridView), position);
		}
	}
}
