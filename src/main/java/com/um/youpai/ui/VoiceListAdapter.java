/*
 * Builds the voice diary rows and runs their playback. A play button's tag carries the voice path;
 * its click listener starts that voice through play or stops it. playCallback feeds progress and
 * the end back to the rows through showState, which finds them by tag. playingPath marks the voice
 * this adapter treats as playing, so getView can redraw its stop icon when rows are rebuilt.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.image.ImageLoadCallback;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.AudioController;
import com.um.youpai.mgr.DownloadListener;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StringUtils;
import com.um.youpai.util.UsageReporter;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the diary list. A row's play button and length text are tagged "A:" and "B:" plus the
 * entry's voice path, so playback updates find them again; a thumbnail opens the preview.
 */
class VoiceListAdapter extends BaseAdapter {
	final TVoiceActivity activity;
	private final LayoutInflater inflater;
	private final ArrayList items;
	/**
	 * Voice path of the row being played, or null; set by the play button and cleared when that
	 * voice finishes.
	 */
	private String playingPath;

	VoiceListAdapter(TVoiceActivity activity, Context context, ArrayList items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * A recording on the card plays at once; a remote one from its copy in voiceDir, which is
	 * fetched first when missing.
	 */
	static void play(String path, final com.um.youpai.mgr.PlaybackListener listener) {
		// A path under ROOT_PATH is a local recording; a missing file is reported finished at
		// once, so the row resets to play.
		if (path.startsWith(PathConfig.ROOT_PATH)) {
			if (new File(path).exists())
				AudioController.getInstance().playFile(new File(path), listener);
			else
				listener.onFinished(path);
		} else if (PathConfig.exists(PathConfig.voiceDir + FileNameUtil.toFileName(path))) {
			// A remote voice already downloaded plays from voiceDir, under the name FileNameUtil
			// gives its URL.
			AudioController.getInstance().playUrl(PathConfig.voiceDir, path, listener);
		} else {
			// Posting through a main-looper handler runs the playback or cleanup on the main
			// thread, whatever thread reports the download.
			final Handler handler = new Handler(Looper.getMainLooper());
			DownloadManager.getInstance().enqueue(new DownloadRequest(path, PathConfig.voiceDir, ""), new DownloadListener() {
				public void onProgress(String url, int progress) {
				}

				public void onResult(final String url, final int result) {
					handler.post(new Runnable() {
						public void run() {
							// Only result 1 counts as a finished download; any other value deletes
							// the file under that name and ends playback as finished.
							if (result == 1) {
								AudioController.getInstance().playUrl(PathConfig.voiceDir, url, listener);
							} else {
								PathConfig.deleteFile(PathConfig.voiceDir + FileNameUtil.toFileName(url));
								listener.onFinished(url);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Both events post to the UI thread before touching views.
	 */
	private final com.um.youpai.mgr.PlaybackListener playCallback = new com.um.youpai.mgr.PlaybackListener() {
		public void onProgress(final String path, final int pos) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					showState(path, R.drawable.selector_img_diary_stop, pos);
				}
			});
		}

		public void onFinished(final String path) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (path.equals(playingPath))
						playingPath = null;
					// Integer.MAX_VALUE lets showState's Math.min show the full length; an entry
					// of length 12 shows 12.
					showState(path, R.drawable.selector_img_diary_play, Integer.MAX_VALUE);
				}
			});
		}
	};

	/** Shows the played seconds, at most the entry's length, on the row of that voice. */
	private void showState(String path, int buttonRes, int seconds) {
		// Only rows currently in the list view can be found by tag; a row off screen is updated
		// when getView rebuilds it.
		ListView list = activity.listView.getRefreshableView();
		View button = list.findViewWithTag("A:" + path);
		if (button != null)
			button.setBackgroundResource(buttonRes);
		TextView length = (TextView) list.findViewWithTag("B:" + path);
		// Finds the entry with this voice path to cap the seconds at its length; skipped when no
		// length view is on screen.
		for (int i = 0; length != null && i < items.size(); i++) {
			PhotoInfo item = (PhotoInfo) items.get(i);
			if (path.equals(item.mimeType)) {
				length.setText(String.format(activity.getString(R.string.sounddiary_show_playtime),
						Math.min(seconds, item.width)));
				break;
			}
		}
	}

	private final View.OnClickListener playClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Drops the two-character prefix to get the voice path.
			String path = ((String) v.getTag()).substring(2);
			// The playing entry's button stops it; any other starts it instead.
			boolean stop = path.equals(playingPath);
			// Any current playback is released first, both when stopping and before a new start.
			AudioController.getInstance().releasePlayer();
			playingPath = stop ? null : path;
			if (!stop) {
				play(path, playCallback);
				if (AppConfig.statsEnabled)
					UsageReporter.countUsageByResource(activity.getApplicationContext(),
							ReportType.ReportType_SoundDiary_UseCnt, R.string.VoiceDiary_Play, null);
			}
		}
	};

	private final View.OnClickListener thumbClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// The sentinel row opens nothing; others open SoundPhotoViewActivity at the tagged
			// position with the whole list.
			if (items.get(position) != activity.sentinelItem) {
				Intent intent = new Intent(activity, SoundPhotoViewActivity.class);
				intent.putExtra(WriteSoundDiaryActivity.DIARY_RESULT_KEY, position);
				intent.putExtra("CHOICE_MODE", items);
				activity.startActivity(intent);
			}
		}
	};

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
		PhotoInfo item = (PhotoInfo) items.get(position);
		// Rows are inflated anew each time, so no state carries over from a recycled view.
		View view = inflater.inflate(R.layout.act_t_voice_item, null);
		view.findViewById(R.id.bottomLineParent).setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
		((TextView) view.findViewById(R.id.date)).setText(item == activity.sentinelItem
				? activity.getString(R.string.app_name) : DateUtils2.formatRelativeTime(item.dateAdded));
		((TextView) view.findViewById(R.id.time)).setText(DateUtils2.formatTime(item.dateAdded, "HH:mm"));
		TextView length = (TextView) view.findViewById(R.id.vLength);
		length.setText(String.format(activity.getString(R.string.sounddiary_show_playtime), item.width));
		// Tags use mimeType, which holds the voice path that showState and the play button match.
		length.setTag("B:" + item.mimeType);
		View playButton = view.findViewById(R.id.DiaryBook_PlaySound);
		playButton.setTag("A:" + item.mimeType);
		playButton.setOnClickListener(playClickListener);
		// Redraws the stop icon for the playing voice when its row is rebuilt during playback.
		if (item.mimeType != null && item.mimeType.equals(playingPath))
			playButton.setBackgroundResource(R.drawable.selector_img_diary_stop);

		ArrayList<Integer> icons = new ArrayList<Integer>();
		TPhotoUI.parseIconTypes(icons, item.thumbPath);
		if (icons.size() > 0)
			((ImageView) view.findViewById(R.id.snsResultImg)).setImageBitmap(BitmapUtil.combineImages(activity, icons,
					activity.getResources().getDimensionPixelSize(R.dimen.act_timeline_list_item_sharegapsize)));

		final ImageView thumb = (ImageView) view.findViewById(R.id.thumPic);
		thumb.setTag(position);
		thumb.setOnClickListener(thumbClickListener);
		// Local and built-in pictures are shown whole; server pictures by their thumbnail.
		final String url = item == activity.sentinelItem || item.path.startsWith(PathConfig.ROOT_PATH)
				? item.path : StringUtils.getThumbUrl(item.path, StringUtils.getThumbSize());
		Bundle bundle = new Bundle();
		bundle.putString("reqUrl", url);
		bundle.putString("savaDir", PathConfig.thumbDir);
		ImageLoader.getInstance().load(bundle, new ImageLoadCallback() {
			// A null bitmap leaves the layout's default picture; the set is posted to the view's
			// thread.
			public void onImageLoaded(String loaded, final Bitmap bitmap) {
				if (bitmap != null)
					thumb.post(new Runnable() {
						public void run() {
							thumb.setImageBitmap(bitmap);
						}
					});
			}
		});
		return view;
	}
}
