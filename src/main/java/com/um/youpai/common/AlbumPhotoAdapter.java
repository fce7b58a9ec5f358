/*
 * Feeds one group's photos into a grid of thumbnails. getView returns a view still waiting for its
 * image if one exists; otherwise bindView builds a fresh cell and either shows a cached thumbnail
 * at once or records the cell in pendingViews and asks ImageLoader for it. AlbumBitmapCallback
 * then posts the result to handler, and AlbumPhotoHandler takes the cell back out of pendingViews
 * and fades the bitmap in. A cell's tag holds its PhotoInfo only once its image is shown.
 */
package com.um.youpai.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumPhotoAdapter extends BaseAdapter {
	/**
	 * A Handler built with no looper argument is bound to the thread that creates the adapter, so
	 * results are applied there.
	 */
	Handler handler = new AlbumPhotoHandler(this);

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returning the same pending view on repeated calls keeps the cell that the load callback
		// will fill; the convertView passed in is not reused, since bindView is given null.
		View delayView = (View) pendingViews.get(position);
		return delayView != null ? delayView : bindView(position, delayView);
	}

	ArrayList photos;
	/**
	 * Cells awaiting their thumbnail, keyed by position; AlbumPhotoHandler removes each entry when
	 * its result arrives.
	 */
	HashMap pendingViews;
	private Context context;
	private final int thumbSize;

	public AlbumPhotoAdapter(Context context, ArrayList photos) {
		thumbSize = StringUtils.getThumbSize();
		this.context = context;
		this.photos = photos;
		pendingViews = new HashMap();
	}

	/**
	 * When AlbumGroupAdapter.gridWidth > 0 the image is the item size minus 2, leaving room for the 1 px
	 * margin on each side; otherwise it fills the parent.
	 */
	public static View createImageView(Context context, Drawable drawable) {
		LinearLayout.LayoutParams imageParams;
		if (AlbumGroupAdapter.gridWidth > 0) {
			imageParams = new LinearLayout.LayoutParams(AlbumGroupAdapter.itemWidth - 2,
					AlbumGroupAdapter.itemHeight - 2);
		} else {
			imageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		LinearLayout holder = (LinearLayout) LayoutInflater
				.from(context).inflate(R.layout.mokaalbum_photoview, null);
		ImageView view = (ImageView) holder
				.findViewById(R.id.mokaalbum_photoview_imageview);
		view.setImageDrawable(drawable);
		// One pixel of margin on each side makes the image plus its margins equal the cell; e.g.
		// 176 px cells get a 174 px image.
		imageParams.setMargins(1, 1, 1, 1);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setLayoutParams(imageParams);
		return holder;
	}

	private View bindView(int position, View convertView) {
		if (convertView == null) {
			convertView = createImageView(context, null);
		}
		PhotoInfo item = (PhotoInfo) photos.get(position);
		// Tags are cleared first so that a cell keeps no photo or bitmap from an earlier binding
		// while it loads.
		convertView.setTag(null);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.mokaalbum_photoview_imageview);
		imageView.setImageResource(0);
		imageView.setTag(null);
		// The cache key is the thumbnail URL for thumbSize, the same string the callback compares
		// results against.
		String reqPath = StringUtils.getThumbUrl(item.path, thumbSize);
		Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(reqPath);
		if (bitmap == null) {
			pendingViews.put(position, convertView);
			// 1x1 placeholder; the callback drops results of this width
			Bitmap defaultImg = Bitmap.createBitmap(1, 1,
					android.graphics.Bitmap.Config.RGB_565);
			Bundle args = new Bundle();
			args.putString("reqUrl", reqPath);
			args.putString("savaDir", PathConfig.imageCacheDir);
			args.putParcelable("defaultImg", defaultImg);
			ImageLoader.getInstance().load(args,
					new AlbumBitmapCallback(this, reqPath, position));
		} else {
			fadeInBitmap(imageView, bitmap);
			imageView.setTag(bitmap);
			convertView.setTag(item);
		}

		return convertView;
	}

	/**
	 * Cross-fades from the black drawable to the bitmap over 500 ms.
	 */
	void fadeInBitmap(ImageView imageView, Bitmap bitmap) {
		Drawable drawableToCross[] = new Drawable[2];
		BitmapDrawable tempDrawable;
		tempDrawable = new BitmapDrawable(bitmap);
		drawableToCross[0] = context.getResources().getDrawable(
				R.drawable.img_all_black_2);
		drawableToCross[1] = tempDrawable;
		TransitionDrawable transImage = new TransitionDrawable(drawableToCross);
		imageView.setImageDrawable(transImage);
		transImage.startTransition(500);
		imageView.setImageDrawable(transImage);
	}
}
