/*
 * Binds the material download grid and runs each download in two steps. First, a click asks the
 * server through RequestManager for the file's address. Then startDownload records that address on
 * the material, saves it through MaterialDao and queues the file with DownloadManager. Progress is
 * kept in activity.resultCache by source id, so getView can rebuild the overlay, percent text and
 * button of any recycled cell. Running downloads also update visible views directly by finding
 * them through string tags. Request and download callbacks move every UI change to the UI thread
 * first.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.dao.MaterialDao;
import com.um.youpai.dao.TaskManager;
import com.um.youpai.image.ImageLoadCallback;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.DownloadListener;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.DownloadResult;
import com.um.youpai.request.SourceDownloadRequest;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.NetworkUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;

/**
 * Material grid cells: thumbnail, a "new" mark for materials stored after the screen opened, and a
 * download button. A download first asks the server for the file's address, then fetches it into
 * the type's folder; activity.resultCache holds the progress of running downloads by source id.
 */
class MaterialDownAdapter extends BaseAdapter {
	final MaterialDownActivity activity;
	private final LayoutInflater inflater;
	private final ArrayList items;

	MaterialDownAdapter(MaterialDownActivity activity, Context context, ArrayList items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * A material counts as downloaded when the file named from its URL exists between
	 * unpressedImageName and pendingName. An empty or null URL is never counted as downloaded.
	 */
	private boolean isDownloaded(String url) {
		return !TextUtils.isEmpty(url)
				&& PathConfig.exists(activity.unpressedImageName + FileNameUtil.toFileName(url) + activity.pendingName);
	}

	/**
	 * The dialog is kept in activity.loadingDialog as well as shown.
	 */
	private void showFailure(int messageRes) {
		activity.loadingDialog = new MaterialDownFailDialog(activity, activity.getString(messageRes));
		activity.loadingDialog.show();
	}

	/**
	 * A linear scan by source id that returns null when the material is not in the list. In that
	 * case startDownload still fetches the file but stores no address.
	 */
	private ResourceItem findItem(int sourceId) {
		for (int i = 0; i < items.size(); i++) {
			if (((ResourceItem) items.get(i)).sourceId == sourceId)
				return (ResourceItem) items.get(i);
		}
		return null;
	}

	private final View.OnClickListener downloadClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Each click is counted before the network check, so attempts made offline are counted
			// too.
			UsageReporter.countUsageByResource(activity.getApplicationContext(),
					ReportType.ReportType_Material_UseCnt, R.string.Material_load, null);
			if (!NetworkUtil.isNetworkAvailable()) {
				showFailure(R.string.network_exception);
				return;
			}
			// The button's tag is the source id, which getView sets.
			final int sourceId = (Integer) view.getTag();
			RequestManager.getInstance().enqueue(new SourceDownloadRequest(sourceId, App.getInstance().getAccount(),
					sourceId + 10000, new ResultCallback() {
						public boolean onResult(int requestId, Bundle result) {
							// A server error ends here, and nothing is shown to the user.
							if (result.getInt("result_code") != 0)
								return false;
							final DownloadResult download = (DownloadResult) result.getSerializable("result_obj");
							// The download is started on the UI thread because it changes the
							// adapter and the grid.
							if (download.isSuccess())
								activity.runOnUiThread(new Runnable() {
									public void run() {
										startDownload(sourceId, download.getPath());
									}
								});
							return download.isSuccess();
						}
					}));
		}
	};

	/** Stores the file's address with the material, then fetches the file unless it is here. */
	private void startDownload(final int sourceId, final String url) {
		ResourceItem item = findItem(sourceId);
		if (item != null) {
			item.resourceUrl = url;
			// The address is saved under the type name that typeNames gives for the current
			// material type, and the save runs as a task on TaskManager.
			TaskManager.getInstance().submit(new MaterialDao().createUpdate(
					(String) MaterialDownActivity.typeNames.get(activity.currentMaterial.type), item, 0, null));
		}
		// A file already present skips the download, but the grid is still refreshed below so the
		// button shows downloaded.
		if (!isDownloaded(url)) {
			// Putting 0 marks the material as downloading before any progress arrives, so getView
			// shows the overlay and the downloading text instead of 0%.
			activity.resultCache.put(sourceId, 0);
			DownloadManager.getInstance().enqueue(new DownloadRequest(url, activity.unpressedImageName, ""),
					new DownloadListener() {
						public void onProgress(String path, final int progress) {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									// The cache is updated before the views so that a cell rebuilt
									// later shows the same percent. The tagged views are null when
									// the cell is off screen or was rebound to another material,
									// and are then skipped.
									activity.resultCache.put(sourceId, progress);
									TextView prompt = (TextView) activity.materialGrid.findViewWithTag("progressPromptTag:" + sourceId);
									ProgressBar bar = (ProgressBar) activity.materialGrid.findViewWithTag("mProgressTag:" + sourceId);
									if (prompt != null)
										prompt.setText(progress + "%");
									if (bar != null)
										bar.setProgress(progress);
								}
							});
						}

						public void onResult(final String path, final int state) {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									// Removing the entry ends the downloading state for getView,
									// whatever the outcome.
									activity.resultCache.remove(sourceId);
									// 1 is done; what another result left behind is removed.
									if (state != 1)
										PathConfig.deleteFile(activity.unpressedImageName + FileNameUtil.toFileName(path) + activity.pendingName);
									// Only state 2 shows the failure dialog; other states besides
									// 1 only remove the file.
									if (state == 2)
										showFailure(R.string.materialDown_download_failed);
									notifyDataSetChanged();
								}
							});
						}
					});
		}
		// Refreshes the grid in every case, so the clicked cell switches to its downloading or
		// downloaded look.
		notifyDataSetChanged();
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
		View view = convertView != null ? convertView : inflater.inflate(R.layout.act_materialdownload_item, null);
		ResourceItem item = (ResourceItem) items.get(position);
		// typeQueryKeys holds a number for each material type, and a source id above it marks the
		// material new. With 250 stored, source 251 gets the mark and 250 does not; with no entry
		// for the type, nothing is marked.
		Integer storedMax = (Integer) activity.typeQueryKeys.get(activity.currentMaterial.type);
		ImageView newMark = (ImageView) view.findViewById(R.id.newImg);
		boolean isNew = storedMax != null && item.sourceId > storedMax;
		newMark.setVisibility(isNew ? View.VISIBLE : View.GONE);
		newMark.setImageResource(isNew ? R.drawable.img_material_new : 0);

		final ImageView thumb = (ImageView) view.findViewById(R.id.thumpic);
		// The URL tag lets the callback below drop a bitmap that arrives after the cell was
		// rebound to another material.
		thumb.setTag(item.thumbPicUrl);
		// The loading bitmap shows until the real one arrives, and is also passed to the loader as
		// its default image.
		thumb.setImageBitmap(activity.loadingBitmap);
		Bundle bundle = new Bundle();
		bundle.putString("reqUrl", item.thumbPicUrl);
		bundle.putString("savaDir", activity.pressedImageName);
		bundle.putParcelable("defaultImg", activity.loadingBitmap);
		ImageLoader.getInstance().load(bundle, new ImageLoadCallback() {
			public void onImageLoaded(final String url, final Bitmap bitmap) {
				// Posted to the thumb view so the bitmap is set on the UI thread.
				thumb.post(new Runnable() {
					public void run() {
						if (bitmap != null && url != null && url.equals(thumb.getTag()))
							thumb.setImageBitmap(bitmap);
					}
				});
			}
		});

		Integer progress = (Integer) activity.resultCache.get(item.sourceId);
		boolean downloading = progress != null;
		// While a download runs the file check is skipped, and the cell shows only the downloading
		// state.
		boolean downloaded = !downloading && isDownloaded(item.resourceUrl);
		view.findViewById(R.id.transparentLayer).setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
		TextView prompt = (TextView) view.findViewById(R.id.progressPrompt);
		prompt.setTag("progressPromptTag:" + item.sourceId);
		prompt.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
		// Progress 0, as put when the download starts, shows the downloading text instead of 0%;
		// progress 35 shows 35%.
		prompt.setText(downloading && progress > 0 ? progress + "%" : activity.getString(R.string.materialDown_downloading));
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.progress);
		bar.setTag("mProgressTag:" + item.sourceId);
		bar.setVisibility(downloading ? View.VISIBLE : View.INVISIBLE);
		bar.setProgress(downloading ? progress : 0);

		Button button = (Button) view.findViewById(R.id.btnDownload);
		button.setTag(item.sourceId);
		// A downloading or downloaded cell is disabled and also loses its listener, so only a
		// material not yet fetched can start a request.
		button.setEnabled(!downloading && !downloaded);
		button.setOnClickListener(downloading || downloaded ? null : downloadClickListener);
		button.setText(activity.getString(downloading ? R.string.materialDown_downloading
				: downloaded ? R.string.materialDown_downloaded : R.string.materialDown_download));
		button.setTextColor(Color.parseColor(downloaded ? "#949494" : "#A6B077"));
		button.setBackgroundResource(downloading ? R.drawable.img_material_loading
				: downloaded ? R.drawable.img_material_download : R.drawable.selector_list_download);
		return view;
	}
}
