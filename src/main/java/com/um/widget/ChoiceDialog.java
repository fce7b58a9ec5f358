/*
 * A dialog with a title and a list whose adapter reads two parallel arrays: thumbnail file paths
 * and names. setItems replaces both arrays and refreshes the list. The row count comes from names,
 * so thumbPaths must be at least as long. Clicks go to the listener set through setListener, which
 * can read a row's name from its tag or from getItem.
 */
package com.um.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.um.youpai.R;

/**
 * A list of choices, each an image file shown small beside its name. Each row is tagged with its
 * name.
 */
public class ChoiceDialog extends Dialog {

	private final TextView headerText;
	private final ListView list;
	/**
	 * Both arrays start empty, so the list has no rows until setItems is called.
	 */
	private String[] thumbPaths = new String[0];
	private String[] names = new String[0];

	public ChoiceDialog(Context context) {
		super(context, R.style.common_dialog_no_transparent);
		setContentView(R.layout.dlg_choice);
		headerText = (TextView) findViewById(R.id.choice_title);
		list = (ListView) findViewById(R.id.choice_list);
		list.setAdapter(adapter);
	}

	public void setHeaderText(String text) {
		headerText.setText(text);
	}

	public void setItems(String[] thumbPaths, String[] names) {
		this.thumbPaths = thumbPaths;
		this.names = names;
		adapter.notifyDataSetChanged();
	}

	public void setListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}

	/**
	 * Field initialisers run before the constructor body, so the adapter already exists when the
	 * constructor passes it to setAdapter.
	 */
	private final BaseAdapter adapter = new BaseAdapter() {

		public int getCount() {
			return names.length;
		}

		public Object getItem(int position) {
			return names[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.dlg_choice_item, parent, false);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the image size, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(thumbPaths[position], options);
			// The sample size shrinks the longest side to roughly 100 px: a 1600x1200 file gives
			// 16 and decodes at 100x75, while files under 200 px on their longest side keep size
			// 1.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 100);
			options.inJustDecodeBounds = false;
			((ImageView) view.findViewById(R.id.choice_item_thumb))
					.setImageBitmap(BitmapFactory.decodeFile(thumbPaths[position], options));
			((TextView) view.findViewById(R.id.choice_item_name)).setText(names[position]);
			// The tag holds the name, not the position, for click handlers.
			view.setTag(names[position]);
			return view;
		}
	};
}
