/*
 * Each page is a freshly inflated view that a PhotoLoadTask, run on executor, fills later, and
 * PhotoLoadHandler finishes it through handler. release nulls handler, items and imageCache and
 * stops the executor. A task that is still running checks imageCache and handler and drops its
 * result once they are null. Taps on a page are forwarded to the listener set with
 * setOnClickListener.
 */
package com.um.youpai.common;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.um.widget.ViewFlow;
import com.um.youpai.R;
import com.um.youpai.image.ImageCache;
import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One full-size page per PhotoInfo; every getView starts a background load for its page.
 */
public class PhotoViewAdapter extends BaseAdapter implements View.OnClickListener {

	Handler handler = new PhotoLoadHandler(this);
	private ArrayList items;
	private ThreadPoolExecutor executor;
	private LinkedBlockingQueue taskQueue;
	ImageCache imageCache;
	Context context;

	public PhotoViewAdapter(Context context, ArrayList items, ViewFlow viewFlow) {
		this.context = context;
		this.items = items;

		taskQueue = new LinkedBlockingQueue();
		// Because taskQueue is unbounded, the pool never grows past its core size of at most three
		// threads, so the maximum of 40 is not reached and extra loads wait in the queue.
		executor = new ThreadPoolExecutor(
				Math.min(items.size(), 3), Math.max(1, 40),
				50L, TimeUnit.SECONDS, taskQueue);
		imageCache = ImageCache.getInstance();
	}

	public void release() {
		handler = null;
		context = null;
		items = null;
		taskQueue.clear();
		taskQueue = null;
		executor.shutdownNow();
		executor = null;
		imageCache.clear();
		imageCache = null;
		clickListener = null;
	}

	private View.OnClickListener clickListener;

	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused, so every call inflates a new page and queues a new load, even
		// for a position shown before.
		View itemView = inflater.inflate(R.layout.photoview_image_item, null);
		itemView.setOnClickListener(this);

		PhotoLoadTask task = new PhotoLoadTask(this, position, (PhotoInfo) items
				.get(position), itemView);
		executor.execute(task);

		return itemView;
	}

	@Override
	public void onClick(View view) {
		if (clickListener != null) {
			clickListener.onClick(view);
		}
	}

}
