/*
 * Shows a paged list of recommended items and opens an item's link in a viewer when it is tapped.
 * Pages come from RecommendListRequest objects queued on RequestManager, with the count already
 * held as the offset; scroll callbacks and taps past the last item start them, and loadCallback
 * receives the replies. requestId is -1 while nothing is in flight, and every trigger checks it
 * before starting, so no trigger starts a second request while one is pending. On destroy the
 * pending request is cancelled and any held items are saved to shared preferences.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.um.widget.CircleProgressBar;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.RecommendItem;
import com.um.youpai.request.RecommendListRequest;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendListActivity extends BaseActivity implements OnClickListener, OnScrollListener, OnItemClickListener {

	ArrayList recommendItems;
	HashMap itemCache;
	RecommendAdapter adapter;
	ImageView tipsImage;
	private ListView listView;
	LinearLayout footerView;
	CircleProgressBar loadingProgress;
	TextView footerLabel;

	/**
	 * Prefs file and key prefixes; each item's fields are stored under a prefix plus the item
	 * index, and countKey holds how many indexes were written.
	 */
	private final String prefsName = "recommend_setting";
	private final String countKey = "recommend_data_num";
	private final String nameKey = "rd_name";
	private final String introKey = "rd_introduction";
	private final String picKey = "rd_picuri";
	private final String downloadKey = "rd_downloaduri";

	/**
	 * Set to a fresh id when a load starts, so no new load starts until it is back at -1;
	 * onDestroy cancels whatever id it holds.
	 */
	int requestId = -1;
	boolean hasMore = true;
	boolean loading = false;

	/**
	 * Only the back button registers this activity as its click listener, so any click here closes
	 * the screen.
	 */
	@Override
	public void onClick(View v) {

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommendedlist_activity);

		((ImageButton)findViewById(R.id.RecommendedList_back)).setOnClickListener(this);
		listView = (ListView)findViewById(R.id.RecommendedList_listView);
		listView.setOnItemClickListener(this);

		itemCache = new HashMap();
		recommendItems = new ArrayList();
		tipsImage = (ImageView)findViewById(R.id.RecommendedList_tips);

		footerView = (LinearLayout)LayoutInflater.from(getApplicationContext()).inflate(R.layout.pulldown_more, null);
		loadingProgress = (CircleProgressBar)footerView.findViewById(R.id.moreProgress);
		footerLabel = (TextView)footerView.findViewById(R.id.moreLabel);
		footerView.setPadding(0, footerView.getPaddingTop(), 0, footerView.getPaddingBottom());
		((TextView)footerView.findViewById(R.id.moreLabel)).setText(R.string.recommendedlist_loadmore);
		footerView.setTag(false);

		adapter = new RecommendAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	@Override
	protected void onDestroy() {
		RequestManager.getInstance().cancel(requestId);
		listView.removeAllViewsInLayout();
		itemCache.clear();
		if (recommendItems != null && !recommendItems.isEmpty()) {
			// Rewrites the stored list on every close that holds items. The old keys are cleared and committed
			// first, then the count and indexed keys such as "rd_name0" are written.
			SharedPreferences setting = getSharedPreferences(prefsName, Activity.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = setting.edit();
			prefsEditor.clear();
			prefsEditor.commit();

			prefsEditor.putInt(countKey, recommendItems.size());
			for (int i = 0; i < recommendItems.size(); i++) {
				RecommendItem item = ((RecommendItem)recommendItems.get(i));
				prefsEditor.putString(nameKey + i, item.title);
				// introKey stores summary and picKey stores imageUrl, so readers of these prefs
				// must use the same mapping.
				prefsEditor.putString(introKey + i, item.summary);
				prefsEditor.putString(picKey + i, item.imageUrl);
				prefsEditor.putString(downloadKey + i, item.linkUrl);
			}
			prefsEditor.commit();
		}

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions below the item count first count the tap by the item's title, then open its
		// link; a link with no activity to handle it, or any other failure, shows a toast instead
		// of crashing.
		if (position < recommendItems.size()) {
			UsageReporter.countAppUsage(getApplicationContext(), ((RecommendItem)recommendItems.get(position)).title);
			try {
				startActivity(new Intent("android.intent.action.VIEW",
						Uri.parse(((RecommendItem)recommendItems.get(position)).linkUrl)));
			} catch (Exception e) {
				showToast(getString(R.string.recommendedlist_url_exception), true);
			}
		} else if (requestId == -1 && hasMore) {
			footerView.setTag(true);
			footerLabel.setText(R.string.recommendedlist_refreshing);
			loadingProgress.setVisibility(View.VISIBLE);

			requestId = IdGenerator.nextId();
			RecommendListRequest request = new RecommendListRequest(requestId, loadCallback, recommendItems.size());
			RequestManager.getInstance().enqueue(request);
		} else if (!hasMore) {
			// 回点顶部
			listView.setSelection(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still falls through to the default handling; the search
		// key is consumed, so it has no effect here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Any scroll callback starts a load when none is in flight, more is expected and no load
		// has failed, which also fetches the first page. The offset is the number of items already
		// held.
		if (requestId == -1 && hasMore && !loading) {
			footerView.setTag(true);
			footerLabel.setText(R.string.recommendedlist_refreshing);
			loadingProgress.setVisibility(View.VISIBLE);
			// Refresh
			if (view.getCount() == 0) {
				showDialog(requestId, getString(R.string.waitting));
			}
			requestId = IdGenerator.nextId();
			RecommendListRequest request = new RecommendListRequest(requestId, loadCallback, recommendItems.size());
			RequestManager.getInstance().enqueue(request);
		}
	}

	/**
	 * Shared by every load trigger, so all page replies go through one RecommendResultCallback
	 * bound to this activity.
	 */
	private ResultCallback loadCallback = new RecommendResultCallback(this);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_FLING:
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				// 滚动到最后
				if (view.getLastVisiblePosition() == view.getCount() - 1 && requestId == -1 && hasMore) {
					footerView.setTag(true);
					footerLabel.setText(R.string.recommendedlist_refreshing);
					loadingProgress.setVisibility(View.VISIBLE);

					// Refresh
					requestId = IdGenerator.nextId();
					RecommendListRequest request = new RecommendListRequest(requestId, loadCallback, recommendItems.size());
					RequestManager.getInstance().enqueue(request);
				}
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	Handler handler = new ImageLoadHandler(this);
}
