/*
 * Shows a grid of thumbnails for a list of file paths, decoding missing ones on a small pool and
 * holding back loads while the list scrolls. getView builds each cell and either shows a cached
 * bitmap or, before any scroll has been reported, queues a ThumbnailLoadTask. Once the list
 * settles, onScrollStateChanged queues loads for the visible cells. Tasks hand results to
 * ThumbnailHandler through handler, and pendingTasks tracks queued loads by position so they can
 * be cancelled. A cell's tag holds its position once bound; its image's tag holds a Bitmap
 * awaiting display, the path once shown, or null after a failed load.
 */
package com.um.youpai.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThumbnailAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	Context context;
	ArrayList paths;
	ImageCache imageCache;
	HashMap pendingTasks;
	Handler handler = new ThumbnailHandler(this);
	int thumbWidth = 0;
	int thumbHeight = 0;
	private ThreadPoolExecutor executor;
	/**
	 * A scrollCount below zero means no scroll has been seen since construction or resetScroll,
	 * and only then does getView queue loads.
	 */
	private int scrollFirst = -1;
	private int scrollCount = -1;
	private LinkedBlockingQueue taskQueue;

	public ThumbnailAdapter(Context context, ArrayList photos, int w, int h) {
		this.context = context;
		this.paths = photos;
		this.thumbWidth = w;
		this.thumbHeight = h;
		imageCache = ImageCache.getInstance();
		taskQueue = new LinkedBlockingQueue<Runnable>();
		// Because the queue is unbounded, at most two threads run and the other loads wait.
		executor = new ThreadPoolExecutor(Math.min(photos.size(), 2),
				Integer.MAX_VALUE, 2147483647L, TimeUnit.SECONDS, taskQueue);
		pendingTasks = new HashMap();
	}

	public void release() {
		// Queued messages are removed by position before the map is cleared, because the message
		// code is the position.
		for (Iterator i = pendingTasks.keySet().iterator(); i.hasNext();) {
			handler.removeMessages(((Integer) i.next()).intValue());
		}
		handler = null;
		context = null;
		paths = null;
		pendingTasks.clear();
		pendingTasks = null;
		executor.shutdownNow();
		executor = null;
		taskQueue.clear();
		taskQueue = null;
	}

	public void resetScroll() {
		scrollFirst = 0;
		scrollCount = -1;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public long getItemId(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell already bound to this position is returned untouched, whether it shows a bitmap
		// or a failure.
		if (convertView != null && convertView.getTag() != null) {
			int oldPosition = ((Integer) (convertView.getTag())).intValue();
			if (position == oldPosition) {
				return convertView;
			}
		}
		// Any earlier queued load for this position is dropped. The map holds the Futures returned
		// by submit, and these are the Runnables sitting in the queue, so executor.remove can find
		// them.
		Runnable task = (Runnable) pendingTasks
				.remove(Integer.valueOf(position));
		if (task != null) {
			executor.remove(task);
		}

		Bitmap bitmap = imageCache.get((String) paths.get(position));
		// createItemView always builds a new cell, so the view passed in is not reused.
		convertView = createItemView(convertView, bitmap);

		if (bitmap == null) {
			// no new loads while the list is scrolling
			if (scrollCount < 0) {
				task = new ThumbnailLoadTask(this, convertView, position);
				pendingTasks.put(Integer.valueOf(position), executor.submit(task));
			}
		} else {
			convertView.setTag(Integer.valueOf(position));
			ViewGroup viewGroup = (ViewGroup) ((ViewGroup) convertView)
					.getChildAt(0);
			viewGroup.getChildAt(0).setTag(paths.get(position));
		}

		return convertView;
	}

	private View createItemView(View convertView, Bitmap bitmap) {
		LinearLayout imageHolder = new LinearLayout(context);
		LinearLayout imageFrame = new LinearLayout(context);
		imageHolder.setGravity(Gravity.CENTER);
		ImageView imageView = new ImageView(context);

		// Frame and image are inset so that a grey border shows; e.g. 120x120 thumbnails on a 720
		// px short side give paddingInner 2 and paddingInnerPx 1, a 116 px frame and a 114 px
		// image with 1 px margins. Below 480, paddingInnerPx is 0 and the image fills its 118 px
		// frame.
		int paddingInner = (App.screenShortSide >= 480 ? 2 : 1);
		int paddingInnerPx = paddingInner / 2;
		AbsListView.LayoutParams imageHolderParams = new AbsListView.LayoutParams(
				thumbWidth, thumbHeight);
		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
				thumbWidth - (paddingInner + paddingInnerPx) * 2,
				thumbHeight - (paddingInner + paddingInnerPx) * 2);
		LinearLayout.LayoutParams imageFrameParams = new LinearLayout.LayoutParams(
				thumbWidth - paddingInner * 2, thumbHeight - paddingInner
						* 2);
		imageViewParams.setMargins(paddingInnerPx, paddingInnerPx,
				paddingInnerPx, paddingInnerPx);
		imageView.setLayoutParams(imageViewParams);
		imageFrame.setLayoutParams(imageFrameParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bitmap);
		imageFrame.addView(imageView);
		imageHolder.addView(imageFrame);
		imageHolder.setLayoutParams(imageHolderParams);
		imageFrame.setBackgroundColor(Color.rgb(164, 164, 164));
		imageHolder
				.setBackgroundResource(R.drawable.img_all_black_2);

		return imageHolder;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		scrollFirst = firstVisibleItem;
		scrollCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ThumbnailLoadTask task;
		// States 1, 0 and 2 are touch scrolling, idle and fling. Touching cancels every queued
		// load, while a fling only zeroes the window, which onScroll then refills.
		switch (scrollState) {
		case 1:
			scrollFirst = 0;
			scrollCount = 0;
			for (Iterator i = pendingTasks.values().iterator(); i.hasNext(); executor
					.remove((Runnable) i.next()))
				;
			pendingTasks.clear();
			break;

		case 0:
			int firstItem = 0;
			// Each visible position is paired with the list child at the same offset; e.g.
			// scrollFirst 12 and scrollCount 4 load positions 12 to 15 into children 0 to 3.
			for (int i = scrollFirst; i < scrollFirst + scrollCount; i++) {
				task = new ThumbnailLoadTask(this, view
						.getChildAt(firstItem++), i);
				pendingTasks.put(Integer.valueOf(i), executor.submit(task));
			}

			break;

		case 2:
			scrollFirst = 0;
			scrollCount = 0;
			break;
		}
	}

}
