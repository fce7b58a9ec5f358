/*
 * Supplies a fixed two-row list adapter that shows two localized option labels, read from string
 * resources once at construction, as plain centered single-line TextViews. The list view asks
 * getCount for the size, then calls getView per row and passes recycled rows back in.
 */
package com.um.youpai.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.um.youpai.R;

public class OptionListAdapter extends BaseAdapter {
	private Context context;
	private String [] options;
	
	public OptionListAdapter(Context context){
		this.context = context;
		// The array is only ever given two entries, so getCount is always 2, and any position
		// other than 0 or 1 throws ArrayIndexOutOfBoundsException in getItem and getView.
		options = new String[2];
		options[0] = this.context.getString(R.string.mokaalbum_timesearch);
		options[1] = this.context.getString(R.string.mokaalbum_import);
	}
	
	@Override
	public int getCount() {
		return options.length;
	}
	
	@Override
	public Object getItem(int item) {
		return options[item];
	}
	
	@Override
	public long getItemId(int item) {
		return item;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Styling is done only when a row is first built; a recycled convertView is cast to
		// TextView and only gets new text.
		if (rowView == null) {
			TextView tv = new TextView(context);
			tv.setTextColor(Color.rgb(138, 133, 123));
			tv.setTextSize(16);
			tv.setPadding(8, 8, 8, 8);
			tv.setSingleLine(true);
			tv.setGravity(Gravity.CENTER);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			rowView = tv;
		}
		TextView textView = (TextView)rowView;
		textView.setText(options[position]);
		
		return rowView;
	}
}
