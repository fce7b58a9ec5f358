/*
 * Drives both arrange dialogs for the checked entries, chosen by the build flag. In build mode the
 * OK button sends a request that makes a new event album. Otherwise the dialog's list shows the
 * loaded event albums, with this class as its adapter, and a tap sends a request adding the
 * checked entries not yet in that album. The field added keeps the ranks sent, so onResult, run on
 * the activity's handler, can copy those entries from activity.entries into the album, sort it and
 * clear the checks.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.um.widget.CommonDialog;
import com.um.widget.CommonDialogListener;
import com.um.youpai.R;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.album.model.PhotoRankComparator;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.AddEventRequest;
import com.um.youpai.request.EventActionRequest;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.StringUtils;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fills either arrange dialog: the event album list, where a tap adds the checked entries not yet
 * in that album, or the name input for a new album holding the checked entries.
 */
class TimeLineAlbumDialogListener extends BaseAdapter implements CommonDialogListener, View.OnClickListener,
		AdapterView.OnItemClickListener, ResultCallback {
	final TimeLineArrangeActivity activity;
	private final CommonDialog dialog;
	/**
	 * True for the name-input layout, false for the album list; onDialogCreated wires only that
	 * layout's views, and onResult picks where the album comes from.
	 */
	private final boolean build;
	/**
	 * The album tapped in list mode; onResult fills it, since that reply's result_obj is not read.
	 */
	private AlbumInfo target;
	/**
	 * Ranks sent with the pending request, read again in onResult to find the entries in
	 * activity.entries.
	 */
	private ArrayList<Integer> added;

	TimeLineAlbumDialogListener(TimeLineArrangeActivity activity, CommonDialog dialog, boolean build) {
		this.activity = activity;
		this.dialog = dialog;
		this.build = build;
	}

	@Override
	public void onDialogCreated(Bundle savedInstanceState) {
		if (build) {
			dialog.findViewById(R.id.timealbum_thinginput_ok).setOnClickListener(this);
			dialog.findViewById(R.id.timealbum_thinginput_cancel).setOnClickListener(this);
		} else {
			ListView list = (ListView) dialog.findViewById(R.id.timealbum_thinginput_listview);
			list.setAdapter(this);
			list.setOnItemClickListener(this);
		}
	}

	@Override
	public void onButtonClick(View v) {
	}

	@Override
	public void onClick(View v) {
		// Cancel skips this block and reaches the cancel at the end.
		if (v.getId() == R.id.timealbum_thinginput_ok) {
			String title = ((EditText) dialog.findViewById(R.id.timealbum_thinginput_edittext)).getText().toString().trim();
			// A blank or all-space name becomes the current date as yyyyMMdd, so every new album
			// gets a title.
			if (TextUtils.isEmpty(title)) {
				title = DateUtils2.formatTime(System.currentTimeMillis(), "yyyyMMdd");
			}
			// Titles must differ from every loaded event album; a match shows a toast and closes
			// the dialog without sending anything.
			if (activity.selectedIds != null) {
				for (Object album : activity.selectedIds) {
					if (((AlbumInfo) album).title.equals(title)) {
						activity.showToast(activity.getString(R.string.timeline_arrange_eventAlbumNameRepeated), true);
						dialog.cancel();
						return;
					}
				}
			}
			// Copied, so later changes to the checked set do not alter what onResult matches.
			added = new ArrayList<Integer>(activity.checkedTags);
			send(new AddEventRequest(IdGenerator.nextId(), this, activity.userId, title, added));
			UsageReporter.countUsageByResource(activity.getApplicationContext(), ReportType.ReportType_Share_UseCnt,
					R.string.TimeLine_toablum, null);
		}
		// Also reached after a send, so the name dialog closes while the waiting dialog shows.
		dialog.cancel();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		target = (AlbumInfo) activity.selectedIds.get(position);
		added = new ArrayList<Integer>();
		// Keeps checked ranks the album lacks; checked 5, 7 and 9 against an album holding 7
		// leaves 5 and 9.
		for (Integer tag : activity.checkedTags) {
			if (indexOf(target.items, tag) < 0) {
				added.add(tag);
			}
		}
		if (added.size() == 0) {
			activity.showToast(activity.getString(R.string.timeline_arrange_addRepeated), true);
		} else {
			// The request names the album by its type value, not its title.
			send(new EventActionRequest(IdGenerator.nextId(), this, activity.userId, target.type, added));
		}
	}

	private void send(com.um.youpai.request.BaseRequest request) {
		RequestManager.getInstance().enqueue(request);
		// The waiting dialog stays up until onResult dismisses it.
		activity.showDialog(activity.getString(R.string.waitting));
	}

	/**
	 * Linear search by rank, -1 when absent; used on an album's items and on the activity's
	 * entries.
	 */
	private static int indexOf(ArrayList<PhotoInfo> items, int rank) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).rank == rank) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onResult(int requestId, final Bundle result) {
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.dismissDialog();
				boolean success = result.getInt("result_code") == 0;
				// Build mode reads the new album from result_obj; list mode uses the tapped
				// target.
				AlbumInfo album = build ? (AlbumInfo) result.getSerializable("result_obj") : target;
				activity.showToast(activity.getString(build ? R.string.timeline_arrange_newEventAlbum : R.string.timeline_arrange_addText)
						+ activity.getString(success ? R.string.timeline_arrange_success : R.string.timeline_arrange_failed), true);
				// Lists and checks change only on success with an album; a failure keeps the
				// selection for another try.
				if (success && album != null) {
					if (build) {
						if (activity.selectedIds == null) {
							activity.selectedIds = new ArrayList();
						}
						// The new album goes first in the add dialog's list, which is created if
						// none was loaded.
						activity.selectedIds.add(0, album);
					}
					for (Integer tag : added) {
						int i = indexOf(activity.entries, tag);
						if (i >= 0) {
							album.items.add(activity.entries.get(i));
						}
					}
					// Sorted after the appends, so the first item, which getView uses as the
					// thumbnail, follows PhotoRankComparator order.
					Collections.sort(album.items, new PhotoRankComparator());
					activity.clearCheckedViews();
					activity.checkedTags.clear();
				}
				activity.arrangeAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		return false;
	}

	/**
	 * Read only in list mode, which TimeLineArrangeClickListener opens only when selectedIds holds
	 * an album.
	 */
	@Override
	public int getCount() {
		return activity.selectedIds.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.selectedIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AlbumInfo album = (AlbumInfo) activity.selectedIds.get(position);
		// A new row is inflated each time; the passed view is not reused.
		view = activity.getLayoutInflater().inflate(R.layout.eventalbum_list_item, null);
		((TextView) view.findViewById(R.id.eventName)).setText(album.title);
		if (album.items.size() > 0) {
			ImageView thumb = (ImageView) view.findViewById(R.id.thumPic);
			String url = StringUtils.getThumbUrl(album.items.get(0).path, activity.limit);
			thumb.setTag(url);
			Bundle params = new Bundle();
			params.putString("reqUrl", url);
			params.putString("savaDir", PathConfig.imageDir);
			ImageLoader.getInstance().load(params, new TimeLineImageCallback(activity, thumb));
		}
		return view;
	}
}
