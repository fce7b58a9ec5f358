/*
 * Backs the square grid with the list it is given, which it keeps by reference, so callers change
 * that list and then call notifyDataSetChanged. Each cell first shows a placeholder and then asks
 * ImageLoader for a thumbnail of thumbSize saved under squareDir. ImageLoadCallback2 applies the
 * result only if the cell still expects that URL.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.ImageRef;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;

/** 图片网格适配器 */
class ImageListAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;
	final TSquareUI activity;
	/**
	 * Thumbnail size passed to getThumbUrl for every cell.
	 */
	private int thumbSize;

	public ImageListAdapter(TSquareUI tsquareui, Context context, ArrayList l) {
		super();
		thumbSize = 200;
		activity = tsquareui;
		inflater = LayoutInflater.from(context);
		items = l;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int i) {
		// Positions double as ids, so an item's id shifts whenever items are prepended.
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null) {
			view = inflater.inflate(R.layout.ui_maskimageview, null);
			// The square columnWidth size is set only when a view is inflated, so recycled views
			// keep the size they were first given.
			view.setLayoutParams(new AbsListView.LayoutParams(
					activity.columnWidth, activity.columnWidth));
		}
		ImageView imageview = (ImageView) view.findViewById(R.id.img);
		// The placeholder is set first, so a recycled cell never shows the previous item's image
		// while its own image loads.
		imageview.setImageResource(R.drawable.img_square_morenpic);
		ImageRef imageref = (ImageRef) items.get(i);
		String s = StringUtils.getThumbUrl(imageref.label, thumbSize);
		// The tag records which URL this view currently expects, so a late callback for an older
		// URL is ignored.
		imageview.setTag(s);
		Bundle bundle = new Bundle();
		bundle.putString("reqUrl", s);
		bundle.putString("savaDir", PathConfig.squareDir);
		bundle.putParcelable("defaultImg", null);
		ImageLoader.getInstance().load(bundle,
				new ImageLoadCallback2(this, imageview));

		return view;
	}

}
