/*
 * Grid adapter that binds each downloadable material item to a row with a thumbnail, a new badge,
 * a progress overlay and a download button. getView reads shared state on the owning MaterialUI:
 * pageCache maps an item's sourceId to its download progress, and having an entry marks a download
 * as running. Button clicks go to MaterialDownloadClickListener, whose chain later calls
 * startDownload. Progress then arrives through MaterialDownloadProgressListener, which finds row
 * views by the string tags getView sets. isDownloaded checks the file on disk to decide whether
 * the button stays enabled.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

public class MaterialAdapter extends BaseAdapter {
	/**
	 * Holds the items shown; getView casts each entry to ResourceItem, so an entry of any other
	 * type fails when its row is bound.
	 */
	ArrayList items;
	private LayoutInflater mInflater;
	final MaterialUI activity;
	/**
	 * One listener is shared by every row; it learns which item was clicked from the button's tag,
	 * which getView sets to the item's sourceId.
	 */
	View.OnClickListener clickListener = new MaterialDownloadClickListener(
			this);

	public MaterialAdapter(MaterialUI ui, Context context, ArrayList items) {
		this.activity = ui;
		this.mInflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Switches a row to its downloading look and enqueues the file download. view must be the
	 * row's download button, because it is cast to Button and its parent is searched for the
	 * overlay, prompt and progress views. Its tag must hold the item's sourceId as an Integer.
	 */
	final void startDownload(View view, String path) {
		Button actionBtn = (Button) view;
		actionBtn.setText(activity.getString(R.string.materialDown_downloading));
		actionBtn.setBackgroundResource(R.drawable.img_material_loading);
		actionBtn.setEnabled(false);
		View parentView = (View) view.getParent();
		ImageView btnTransparentLayer = (ImageView) parentView
				.findViewById(R.id.transparentLayer);
		TextView btnPromptText = (TextView) parentView
				.findViewById(R.id.progressPrompt);
		ProgressBar btnProgressBar = (ProgressBar) parentView
				.findViewById(R.id.progress);
		btnTransparentLayer.setVisibility(View.VISIBLE);
		btnPromptText.setVisibility(View.VISIBLE);
		btnProgressBar.setVisibility(View.VISIBLE);
		int mId = (Integer) actionBtn.getTag();
		// Putting 0 into pageCache marks the download as started, so if this row is rebound,
		// getView keeps the downloading state and shows the generic downloading text until
		// progress exceeds 0.
		activity.pageCache.put(mId, 0);
		// The file goes under the current resource directory; the listener carries the id so
		// progress reaches this item's row.
		DownloadRequest downLoadReq = new DownloadRequest(path, activity.currentDescRes, "");
		DownloadManager.getInstance().enqueue(downLoadReq,
				new MaterialDownloadProgressListener(this, mId));
	}

	/**
	 * Returns true only when data is non-empty and a file exists at currentDescRes +
	 * FileNameUtil.toFileName(data) + keyword; null or empty data counts as not downloaded.
	 */
	final boolean isDownloaded(String data) {
		if (TextUtils.isEmpty(data)) {
			return false;
		}
		String filePath = new StringBuilder().append(this.activity.currentDescRes).
                append(FileNameUtil.toFileName(data)).append(this.activity.keyword).toString();
        return PathConfig.exists(filePath);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		final View rootView;
		ViewHolder holder;
		if (view == null) {
			rootView = this.mInflater.inflate(
					R.layout.act_materialdownload_item, null);
			holder = new ViewHolder(this);
			rootView.setTag(holder);
			holder.thumbnail = (ImageView) rootView.findViewById(R.id.thumpic);
			holder.transparentLayer = (ImageView) rootView
					.findViewById(R.id.transparentLayer);
			holder.checkIcon = (ImageView) rootView
					.findViewById(R.id.newImg);
			holder.promptText = (TextView) rootView
					.findViewById(R.id.progressPrompt);
			holder.progressBar = (ProgressBar) rootView
					.findViewById(R.id.progress);
			holder.actionButton = (Button) rootView
					.findViewById(R.id.btnDownload);
		} else {
			rootView = view;
			holder = (ViewHolder) rootView.getTag();
		}
		ResourceItem item = (ResourceItem) this.items.get(pos);
		// The new badge shows when the item's sourceId is greater than the value typeLabels holds
		// for the current filter type. With a stored 40, item 41 gets the badge and item 40 does
		// not. The cast needs an Integer stored for that type.
		holder.checkIcon
				.setVisibility(item.sourceId > (Integer) this.activity.typeLabels
						.get(activity.currentFilter.type) ? View.VISIBLE
						: View.GONE);
		holder.checkIcon
				.setImageResource(item.sourceId > (Integer) this.activity.typeLabels
						.get(activity.currentFilter.type) ? R.drawable.img_material_new
						: 0);
		ImageView thumbnail = holder.thumbnail;
		// The URL tag lets MaterialThumbLoadCallback drop a bitmap that arrives after this view
		// was rebound to another item; the placeholder shows until the load completes.
		thumbnail.setTag(item.thumbPicUrl);
		thumbnail.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_material_loadingframe_2));
		Bundle thumbnailArg = new Bundle();
		thumbnailArg.putString("reqUrl", item.thumbPicUrl);
		thumbnailArg.putString("savaDir", activity.currentNameRes);
		ImageLoader.getInstance().load(thumbnailArg, new MaterialThumbLoadCallback(this, thumbnail));
		// Only type 103 gets a frame background; for other types 0 clears it.
		thumbnail
				.setBackgroundResource(this.activity.currentFilter.type == 103 ? R.drawable.img_material_loadingframe_1
						: 0);
		// These tags embed sourceId so MaterialProgressUpdateTask can find this row's overlay,
		// prompt and bar with findViewWithTag while the download runs.
		holder.transparentLayer.setTag("transparentLayerTag:" + item.sourceId);
		holder.promptText.setVisibility(View.INVISIBLE);
		holder.promptText.setTag("progressPromptTag:" + item.sourceId);
		holder.progressBar.setVisibility(View.INVISIBLE);
		holder.progressBar.setTag("mProgressTag:" + item.sourceId);
		// Cleared first so a recycled button never keeps the listener from the item it showed
		// before.
		holder.actionButton.setOnClickListener(null);
		holder.actionButton.setTag(item.sourceId);
		if (this.activity.pageCache.containsKey(item.sourceId)) {
			// Download in progress: show its current progress
			holder.transparentLayer.setVisibility(View.VISIBLE);
			int progress = (Integer)this.activity.pageCache.get(item.sourceId);
			holder.promptText.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			// A cached progress of 0 shows the downloading text instead of a number, and the bar
			// is set to the same clamped value.
			holder.promptText
					.setText(progress > 0 ? new StringBuilder().append(progress).toString() : activity.getString(R.string.materialDown_downloading));
			holder.progressBar.setProgress(progress > 0 ? progress : 0);
			holder.actionButton.setBackgroundResource(
					R.drawable.img_material_loading);
			holder.actionButton.setText(this.activity.getString(
					R.string.materialDown_downloading));
			holder.actionButton.setEnabled(false);
			holder.actionButton
					.setTextColor(Color.parseColor("#A6B077"));
		} else {
			holder.transparentLayer.setVisibility(View.INVISIBLE);
			holder.promptText.setText(this.activity.getString(
					R.string.materialDown_downloading));
			holder.progressBar.setProgress(0);
			// For items with no running download, the disk check chooses between a disabled
			// downloaded button with no listener and an enabled download button wired to the
			// shared click listener.
			boolean isDownloaded = isDownloaded(item.resourceUrl);
			holder.actionButton.setEnabled(!isDownloaded);
			holder.actionButton
					.setOnClickListener(isDownloaded ? null : clickListener);
			holder.actionButton
					.setText(this.activity
							.getString(isDownloaded ? R.string.materialDown_downloaded
									: R.string.materialDown_download));
			holder.actionButton.setTextColor(Color
					.parseColor(isDownloaded ? "#949494" : "#A6B077"));
			holder.actionButton
					.setBackgroundResource(isDownloaded ? R.drawable.img_material_download
							: R.drawable.selector_list_download);
		}
		return rootView;
	}
}
