/*
 * Turns a list of strings into single-line rows: an entry ending with the localized year label
 * becomes a large right-aligned header, and any other entry becomes a smaller left-aligned row.
 * The constructor and setItems copy the caller's list, so later edits to it show only after
 * setItems, which also notifies the view.
 */
package com.um.youpai.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.um.youpai.R;

import java.util.ArrayList;

public class YearGroupAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;
	private String yearLabel;

	public YearGroupAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = new ArrayList(items);
		this.yearLabel = this.context.getString(R.string.mokaalbum_year);
	}

	public void setItems(ArrayList items) {
		this.items = new ArrayList(items);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old style, so each branch below sets size, color, gravity and
		// tag on every call.
		TextView rowView = (TextView) convertView;
		if (rowView == null) {
			rowView = new TextView(this.context);
			rowView.setPadding(8, 8, 8, 8);
			rowView.setSingleLine(true);
		}
		String str = (String) this.items.get(position);
		if (str.endsWith(this.yearLabel)) {
			rowView.setTextSize(20);
			rowView.setTextColor(Color.rgb(111, 95, 80));
			rowView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
			rowView.setTag(Integer.valueOf(-1));
		} else {
			rowView.setTextSize(16);
			rowView.setTextColor(Color.rgb(177, 167, 157));
			rowView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// tag holds the item's index with the year header rows left out
			int _yearCount = 0;
			// Rescans all earlier items on each call, so cost grows with position; for items [Y1,
			// a, b, Y2, c], where Y1 and Y2 end with the year label, c at position 4 gets tag 4 -
			// 2 = 2, and headers get -1.
			for (int i = 0; i < position; i++) {
				if (((String) this.items.get(i)).endsWith(this.yearLabel))
					_yearCount++;
			}
			rowView.setTag(Integer.valueOf(position - _yearCount));
		}
		
		rowView.setText(str);

		return rowView;
	}
}
