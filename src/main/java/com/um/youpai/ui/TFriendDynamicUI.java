/*
 * Shows the friend activity feed as a pull-to-refresh list of PhotoInfo items and keeps it in step
 * with the detail screen. Loads go through FriendDynamicRequest with one shared requestId: the
 * first page, newer items keyed on the first item's rank, and older items keyed on the last item's
 * rank, each with its own callback. A detail screen returns the edited post as "backData";
 * onActivityResult swaps it into place by binary search, and onResume restores the saved scroll
 * position. onResume also rebuilds the list header whenever the unread notification count changes,
 * and onPause releases the feed's images.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.um.widget.OnRefreshListener;
import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.NotificationDao;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.AlbumGroup;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.FriendDynamicRequest;
import com.um.youpai.util.CacheStore;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;

/**
 * 我的好友动态主控制类
 *
 */
public class TFriendDynamicUI extends BaseActivity {
    /** 好友动态展示控件(带下拉刷新) */
	PullListView timelineList;
	/** 动态列表data */
	ArrayList timelines = new ArrayList();
	/** 数据Adapter */
	DynamicAdapter adapter;
	/** ListView顶部布局 */
	private View topView;
	
	/** 请求分页参数 */
	private final int pageSize = 20;
	/** 请求ID */
	private int requestId = IdGenerator.nextId();
	
	/** 详情请求（变化的数据列表） */
	private final int requestCode = 1001;
	/** 缓存目录 */
	String cacheDir = "";
	CacheStore dataCache = new CacheStore();
	
	/**
	 * 下拉监听器
	 */
	private OnRefreshListener refreshListener = new FriendDynamicListener(this);

	/**
	 * 设定列表选中行位置。
	 */
	private int selectedPosition = -1;
	/**
	 * 未读通知状况。-1未知， 0： 无，大于0：个数
	 */
	private int notificationCount = -1;

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		// Per-account cache path; umId 42 gives DATA_DIR + "/fdyn_42".
		cacheDir = new StringBuilder(String.valueOf(PathConfig.DATA_DIR)).append("/").append("fdyn_")
				.append(App.getInstance().getAccount().getUmId()).toString();
		adapter = new DynamicAdapter(this, this, timelines);

		timelineList = (PullListView) findViewById(R.id.timelineContents);
	}
	
	/**
	 * 初始化视图子项
	 */
	private void initTopView() {
		topView = LayoutInflater.from(this).inflate(R.layout.act_dynamic_top_view, null);
	}


	final void loadUnreadCount() {
		RequestManager.getInstance().submit(new CacheLoadRunnable(this));
	}

	/**
	 * 加载第一页
	 */
	final void loadFirstPage() {
		// The first page is bounded by Integer.MAX_VALUE with flag 0, the same shape loadOlder
		// uses with a real rank.
		FriendDynamicRequest request = new FriendDynamicRequest(App.getInstance().getAccount().getUmId(), pageSize,
				Integer.MAX_VALUE, 0, 1, requestId,
				new RefreshResultCallback(this));
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * 加载更新的数据
	 */
	final void loadNewer() {
		// Needs at least one item. The first item's rank bounds newer data with flag 1, while
		// loadOlder uses the last item's rank with flag 0.
		FriendDynamicRequest request = new FriendDynamicRequest(App
				.getInstance().getAccount().getUmId(), pageSize,
				((PhotoInfo) timelines.get(0)).rank, 1, 1,
				requestId, new PrependResultCallback(this));
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * 加载更早的数据
	 */
	final void loadOlder() {
		FriendDynamicRequest request = new FriendDynamicRequest(App
				.getInstance().getAccount().getUmId(), pageSize,
				((PhotoInfo) timelines.get(timelines.size() - 1)).rank, 0, 1,
				requestId, new AppendResultCallback(this));
		RequestManager.getInstance().enqueue(request);
	}


	final void loadSquareInfo() {
		RequestManager.getInstance().submit(new CacheImageRunnable(this));
	}

	@Override
	public void finish() {
		// Clears the app redirect and cancels the feed request before closing; onDestroy cancels
		// the same id again.
		App.getInstance().clearRedirect();

		RequestManager.getInstance().cancel(requestId);

		super.finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Reset so that onResume only jumps when a post came back.
		selectedPosition = -1;
		// The parameter shadows the field, so the field is reached through TFriendDynamicUI.this.
		// A returned post replaces the item with the same rank, and the first visible row is saved
		// for onResume.
		if (requestCode == TFriendDynamicUI.this.requestCode && intent != null) {
			PhotoInfo info = (PhotoInfo) intent
					.getSerializableExtra("backData");
			if (info != null) {
				int i = findIndexById(timelines, info.rank);
				if (i > -1) {
					timelines.set(i, info);
					adapter.notifyDataSetChanged();
				}

				final ListView listView = timelineList.getRefreshableView();
				selectedPosition = listView.getFirstVisiblePosition();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_t_frienddyn);

		initViews(); // 初始化家视图控件
		initTopView(); // 初始化子项View

		UsageReporter.countUsageByResource(this.getApplicationContext(),
				ReportType.ReportType_TimeSquare_UseCnt,
				R.string.TimeSquare_friend_update, null);

	}

	@Override
	protected void onDestroy() {
		RequestManager.getInstance().cancel(requestId);

		super.onDestroy();

	}

	@Override
	protected void onPause() {
		// images to preload
		// 预加载图片
		ArrayList downloads = new ArrayList();
		// Collects each item's avatar URL, main image path and every tag's label, skipping empty
		// ones, and hands them to ImageLoader to release while the screen is hidden.
		for (PhotoInfo ti : (ArrayList<PhotoInfo>) timelines) {
			if (!TextUtils.isEmpty(ti.settings.sortOrder)) {
				downloads.add(ti.settings.sortOrder);
			}
			if (!TextUtils.isEmpty(ti.path)) {
				downloads.add(ti.path);
			}
			for (AlbumGroup al : (ArrayList<AlbumGroup>) ti.tags) {
				if (!TextUtils.isEmpty(al.label)) {
					downloads.add(al.label);
				}
			}
		}
		ImageLoader.getInstance().releaseImages(downloads);

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Counts notifications with read flag 0. notificationCount starts at -1, so the first
		// resume takes the rebuild path unless the DAO also returns -1.
		int count = new NotificationDao().countByReadFlag(
				"notification_list", 0);
		if (notificationCount != count) {
			notificationCount = count;
			// The adapter is detached before the header is added and attached again afterwards,
			// since older ListView versions reject headers added once an adapter is set.
			timelineList.getRefreshableView().removeHeaderView(topView);
			timelineList.getRefreshableView().setAdapter(null);

			if (notificationCount > 0) {
				// With 3 unread, the format string is filled with 3 and the header is shown; with
				// none, the header stays removed.
				String text = String.format(
						getString(R.string.t_friendDyn_notification),
						notificationCount);
				TextView topTextView = (TextView) topView
						.findViewById(R.id.dynamic_top_text);
				topTextView.setText(text);
				topView.setVisibility(View.VISIBLE);
				topTextView.setOnClickListener(new NotificationClickListener(this));
				timelineList.getRefreshableView().addHeaderView(topView, null, false);
			} else {
				timelineList
						.getRefreshableView().removeHeaderView(topView);
			}
			timelineList.getRefreshableView().setAdapter(adapter);

			Drawable d1 = new BitmapDrawable(BitmapFactory.decodeResource(
					getResources(), R.drawable.list_item_ganline));
			timelineList.getRefreshableView().setDivider(d1);
			timelineList.setOnRefreshListener(refreshListener);
		} else {
			// An unchanged count only refreshes the rows, posted to the list's message queue.
			timelineList.getRefreshableView().post(new NotifyDataRunnable(this));
		}

		if (selectedPosition > -1) {
			timelineList.getRefreshableView().setSelection(selectedPosition);
		}
		super.onResume();
	}
	
	
	/**
	 * 折半取当前ID的位置.
	 */
	private int findIndexById(ArrayList list, int id) {
		// Binary search that assumes the list is ordered by rank from high to low. With ranks [30,
		// 20, 10] and id 10, mid 1 has 20 > 10 so low becomes 2, then mid 2 matches and 2 is
		// returned; a missing id returns -1. The unsigned shift keeps the midpoint positive even
		// if low + high overflows.
		int low = 0;
		int high = list.size() - 1;

		while (low <= high) {
			int mid = (low + high) >>> 1;
			PhotoInfo midVal = (PhotoInfo) list.get(mid);

			if (midVal.rank == id) {
				// key found
				return mid;
			} else if (midVal.rank > id) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}

		}
		return -1;
	}

}
