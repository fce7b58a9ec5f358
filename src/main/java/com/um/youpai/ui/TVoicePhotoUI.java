/*
 * Shows the voice diary timeline as a pull list headed by a fixed placeholder entry. Rows come
 * first from the local TimeLineDao table "t_p_voice" and fall back to a TimeAxisListRequest when
 * the local page is empty; after a local load the ranks of the loaded rows are sent with a
 * TimeAxisSyncRequest. Paging takes as cursor the rank of the first or last row that is neither
 * the placeholder (Integer.MIN_VALUE) nor a locally saved entry (Integer.MAX_VALUE - 1, set by
 * TVoicePhotoWriteUI). List requests share requestSeq, which finish cancels.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.um.widget.OnRefreshListener;
import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.mgr.AudioPlayer;
import com.um.youpai.mgr.MessageCenter;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.album.model.PhotoRankComparator;
import com.um.youpai.request.TimeAxisListRequest;
import com.um.youpai.request.TimeAxisSyncRequest;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Observer;

public class TVoicePhotoUI extends BaseActivity {
	PullListView pullList;
	VoiceItemAdapter adapter;
	ArrayList items = new ArrayList();
	PhotoInfo headerItem = new PhotoInfo();
	private final int pageSize = 20;
	/**
	 * One id for this screen's list requests, so finish can cancel them together.
	 */
	private int requestSeq = IdGenerator.nextId();
	TimeLineDao dbHelper = new TimeLineDao();
	public Observer diaryObserver = new DiaryUpdateObserver(this);

	private void initHeadItem() {
		adapter = new VoiceItemAdapter(this, this, items);
		// Integer.MIN_VALUE marks this row as the placeholder; the page scans skip it and
		// TVoicePhotoPreviewUI drops it.
		headerItem.rank = Integer.MIN_VALUE;
		headerItem.dateAdded = -2209017600000L;
		headerItem.title=getString(R.string.Sounddiary_default_diary);
		headerItem.thumbPath="1,2,5,3";
		headerItem.path="file:///android_res/2130837751";
		headerItem.mimeType="file:///android_res/2131099650";
		headerItem.width = 13;
	}

	private void uploadVoiceIds(ArrayList localList) {
		// Joins the ranks with commas, e.g. ranks 12 and 15 give "12,15"; an empty list gives an
		// empty string because the trailing comma is removed only when something was appended.
		StringBuffer idsbuffer = new StringBuffer();
		Iterator it = localList.iterator();
		while (it.hasNext()) {
			PhotoInfo info = (PhotoInfo) it.next();
			idsbuffer.append(info.rank);
			idsbuffer.append(",");
		}
		if (idsbuffer.length()>0) {
			idsbuffer.deleteCharAt(idsbuffer.length() - 1);
		}
		final String postids = idsbuffer.toString();
		// Uses a fresh id rather than requestSeq, so cancelling requestSeq in finish does not
		// cover this request.
		TimeAxisSyncRequest request = new TimeAxisSyncRequest(currentUserId(),
				postids, 2, IdGenerator.nextId(),
				new VoiceCallbackBridge(this));
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * Matches on dateAdded only; a null or empty list gives false.
	 */
	boolean containsItem(long taxis, ArrayList localList) {
		if (localList != null && localList.size() > 0) {
			Iterator it = localList.iterator();
			while (it.hasNext()) {
				PhotoInfo info = (PhotoInfo) it.next();
				if (info.dateAdded == taxis) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.topText))
				.setText(getString(R.string.Soundiary_book_title));
		findViewById(R.id.topBackBtn).setOnClickListener(clickListener);
		View head = getLayoutInflater().inflate(
				R.layout.act_t_voice_head, null);
		((TextView) head.findViewById(R.id.writeDiaryBtn))
				.setOnClickListener(clickListener);
		pullList = (PullListView) findViewById(R.id.timelineContents);
		// Passing false makes the header row not selectable.
		pullList.getRefreshableView().addHeaderView(head, null, false);
		pullList.getRefreshableView().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		pullList.getRefreshableView().setAdapter(adapter);
		// The list starts with only the placeholder until a load replaces or extends it.
		items.add(headerItem);
		adapter.notifyDataSetChanged();
		pullList.onRefreshComplete();
		pullList.setOnRefreshListener(refreshListener);
		final TextView backLine = (TextView) findViewById(R.id.backLine);
		pullList.setOnPaddingTopListener(new ListHeightListener(this,backLine));
	}

	private String currentUserId() {
		// Falls back to "-1" when no account is signed in.
		return App.getInstance().getAccount() != null ? App.getInstance()
				.getAccount().getUid() : "-1";
	}

	final void reloadList() {
		// Passes Integer.MAX_VALUE where loadNewerPage passes a rank.
		ArrayList localList = dbHelper.queryPage("t_p_voice",
				true, Integer.MAX_VALUE, 0, false, pageSize);
		if (localList != null && localList.size() > 0) {
			// Replaces the whole list, placeholder included, with the local page in
			// PhotoRankComparator order.
			items.clear();
			items.addAll(localList);
			Collections.sort(items, new PhotoRankComparator());
			adapter.notifyDataSetChanged();
			pullList.onRefreshComplete();
			pullList.setRefreshResult(false, "");
			pullList.setLoadMoreEnabled(true);
			uploadVoiceIds(localList);
		} else {
			TimeAxisListRequest request = new TimeAxisListRequest(currentUserId(),
					pageSize, Integer.MAX_VALUE, 0, 2, requestSeq,
					new ListFirstLoadCallback(this));
			RequestManager.getInstance().enqueue(request);
		}
	}

	final void loadPreviousPage() {
		if (items.size() > 0) {
			int rank = headerItem.rank;
			int i = 0;
			// Scans from the front for the first rank strictly between 0 and Integer.MAX_VALUE -
			// 1; e.g. items [placeholder, saved entry, 40, 38] give 40.
			while (i < items.size()) {
				if (((PhotoInfo) items.get(i)).rank > 0
						&& ((PhotoInfo) items.get(i)).rank < Integer.MAX_VALUE-1) {
					rank = ((PhotoInfo) items.get(i)).rank;
					break;
				}
				i++;
			}
			// Still holding the placeholder's rank means no usable row was found, so the list is
			// reloaded instead.
			if (rank == headerItem.rank) {
				reloadList();
			} else {
				TimeAxisListRequest request = new TimeAxisListRequest(
						currentUserId(), pageSize, rank, 1, 2, requestSeq,
						new ListAppendCallback(this));
				RequestManager.getInstance().enqueue(request);
			}
		} else {
			reloadList();
		}
	}

	final void loadNewerPage() {
		if (items.size() > 0) {
			int rank = headerItem.rank;
			int i = items.size() - 1;
			// Scans from the end over the same range, so the example list gives 38.
			while (i >= 0) {
				if (((PhotoInfo) items.get(i)).rank > 0
						&& ((PhotoInfo) items.get(i)).rank < Integer.MAX_VALUE-1) {
					rank = ((PhotoInfo) items.get(i)).rank;
					break;
				}
				i--;
			}
			if (rank == headerItem.rank) {
				reloadList();
			} else {
				// Tries the local table from that rank before falling back to the network, passing
				// 0 where loadPreviousPage passes 1.
				ArrayList localList = dbHelper.queryPage("t_p_voice",
						true, rank, 0, false, pageSize);
				if (localList != null && localList.size() > 0) {
					items.addAll(localList);
					adapter.notifyDataSetChanged();
					pullList.setLoadMoreEnabled(true);
					pullList.onRefreshComplete();
					pullList.setRefreshResult(false, "");
					pullList.setLoadMoreEnabled(true);
					uploadVoiceIds(localList);
				} else {
					TimeAxisListRequest request = new TimeAxisListRequest(
							currentUserId(), pageSize, rank, 0, 2, requestSeq,
							new ListRefreshCallback(this));
					RequestManager.getInstance().enqueue(request);
				}
			}
		} else {
			reloadList();
		}

	}

	@Override
	protected void onDestroy() {
		MessageCenter.getInstance().deleteObserver(diaryObserver);
		super.onDestroy();
	}

	@Override
	public void finish() {
		MessageCenter.getInstance().deleteObserver(diaryObserver);
		AudioPlayer.stop(); 
		App.getInstance().clearRedirect();
		// Cancels pending list requests tied to requestSeq when leaving the screen.
		RequestManager.getInstance().cancel(requestSeq);
		super.finish();
	}

	/**
	 * Field initializers run before onCreate, so both listeners exist when initViews attaches
	 * them.
	 */
	private OnRefreshListener refreshListener = new TopBarListener(this);

	private View.OnClickListener clickListener = new ActionClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_t_voice);
        // Must precede initViews, which sets the adapter on the list and adds the placeholder row.
        initHeadItem();
		initViews();
		MessageCenter.getInstance().addObserver(diaryObserver);
		UsageReporter.countUsageByResource(getApplicationContext(),
				ReportType.ReportType_SoundDiary_UseCnt,
				R.string.VoiceDiary, null);
	}

	@Override
	protected void onPause() {
		// Stops playback before the screen goes to the background.
		AudioPlayer.stop(); 
		super.onPause();
	}	
	
}
