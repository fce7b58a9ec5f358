package com.um.youpai.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

/**
 * ThumbnailAdapter for a grid of photo paths that reports taps to an OnFileChangeListener.
 */
public class PhotoGridAdapter2 extends ThumbnailAdapter implements AdapterView.OnItemClickListener {

	private OnFileChangeListener fileChangeListener;

	public PhotoGridAdapter2(Context context, ArrayList paths, int w, int h, GridView grid) {
		super(context, paths, w, h);
		grid.setOnScrollListener(this);
		grid.setOnItemClickListener(this);
	}

	public void setOnFileChangeListener(OnFileChangeListener listener) {
		fileChangeListener = listener;
	}

	/**
	 * Shows the paths again, loading the visible ones as when a scroll comes to rest.
	 */
	public void refresh() {
		resetScroll();
		notifyDataSetChanged();
	}

	/**
	 * Positions whose file is gone, so their photo cannot load.
	 */
	public ArrayList getFailedPositions() {
		ArrayList failed = new ArrayList();
		for (int i = 0; i < paths.size(); i++) {
			if (!new File((String) paths.get(i)).exists())
				failed.add(Integer.valueOf(i));
		}
		return failed;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (fileChangeListener == null)
			return;
		boolean shown = view.getTag() != null;
		// The image view holds its path once loaded and null when the load failed.
		View imageView = ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0);
		fileChangeListener.onFileChange(view, shown, shown && imageView.getTag() == null ? 1 : 0);
	}
}
