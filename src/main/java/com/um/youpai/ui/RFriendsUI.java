/*
 * Shows the logged-in user's own idols and fans in a two-page ViewPager, reading each page from
 * the local FriendDao cache first and falling back to or topping up from the server. onCreate
 * reads the user and starting tab, builds the views and registers a broadcast receiver for
 * "com.um.rchanged", which onDestroy unregisters under the same null check. loadPage appends older
 * cached rows and refreshPage prepends newer ones, each sending a network request when the cache
 * returns nothing. userType holds the selected tab (1 idols, 2 fans) and drives button
 * backgrounds, pager position, usage counts and dismissal of the fans notification.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.um.widget.OnRefreshListener;
import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.FriendDao;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.request.FansListRequest;
import com.um.youpai.request.FriendIdsRequest;
import com.um.youpai.service.NotificationService;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;

public class RFriendsUI extends BaseActivity{
	public static String typeKey = "r_key_type";
 
	private ViewPager viewPager;
	/**
	 * The idols page is added first and the fans page second, matching pager positions 0 and 1.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();
	
	DisplaySettings user;
	/**
	 * Backing lists shared with the two FollowListAdapters; loadPage appends to them and
	 * refreshPage inserts at index 0.
	 */
	ArrayList idols = new ArrayList();
	ArrayList fans = new ArrayList();
	
	FollowListAdapter idolsAdapter;
	FollowListAdapter fansAdapter;
	/**
	 * Per-instance ids used both to tag requests and to decide in loadPage/refreshPage which list
	 * a call is for.
	 */
	int idolsRequestId = IdGenerator.nextId();
	int fansRequestId = IdGenerator.nextId();
	private final int pageSize = 20;
	
	TextView fansPrompt;
	PullListView fansList;
	TextView idolsPrompt;
	PullListView idolsList;
	TextView idolsButton;
	TextView fansButton;
	int userType;
	/**
	 * Checked by loadPage: while false, a page shown from cache is followed by a server request
	 * for the newest page.
	 */
	boolean idolsLoaded = false;
	boolean fansLoaded = false;
	private ViewPager.OnPageChangeListener pageChangeListener = new FriendsTabPageListener(this);
	
	OnRefreshListener idolsRefreshListener = new IdolsLoadMoreListener(this);
	OnRefreshListener fansRefreshListener = new FansLoadMoreListener(this);
	private ResultCallback idolsCallback = new LoadFriendsResultCallback(this);
	ResultCallback requestCallback = new FriendsResultCallback(
			this);
	/**
	 * Used for the server request sent when the cache had nothing for loadPage.
	 */
	private ResultCallback emptyCallback = new FriendsResultWithFlagCallback(this);
	
	
	private android.view.View.OnClickListener clickListener = new FriendsTopBarClickListener(this);

	private BroadcastReceiver refreshReceiver = new FriendsChangeReceiver(this);
	
	/**
	 * Opening straight on the fans tab also clears the TYPE_FUN notification, as showFans does on
	 * a later switch.
	 */
	private void initData() {

		user = (DisplaySettings) getIntent().getSerializableExtra("extra");
		userType = getIntent().getIntExtra("extraUType", 1);

		idolsAdapter = new FollowListAdapter(this, this, idols,
				1);
		fansAdapter = new FollowListAdapter(this, this, fans, 2);

		UsageReporter
				.countUsageByResource(
						this.getApplicationContext(),
						ReportType.ReportType_TimeSquare_UseCnt,
						R.string.TimeSquare_findFriend_info, null);
		if (userType == 1) {
			UsageReporter.countUsageByResource(this.getApplicationContext(),
					ReportType.ReportType_TimeSquare_UseCnt,
					R.string.TimeSquare_findLikes_info, null);
		} else if (userType == 2) {
			UsageReporter.countUsageByResource(this.getApplicationContext(),
					ReportType.ReportType_TimeSquare_UseCnt,
					R.string.TimeSquare_findFuns_info, null);
			App.getInstance().dismissNotification(NotificationService.TYPE_FUN);
		}

	}

	/**
	 * Starts a list over by passing Integer.MAX_VALUE as the oldest id, so the cache query and any
	 * request begin from the top.
	 */
	void refresh(int requestId) {
		loadPage(requestId, Integer.MAX_VALUE);
	}

	/**
	 * Reads the cache with the order flags reversed from loadPage and inserts any rows at the
	 * head, marking the pull as done; only an empty result goes to the server, with 1 as the last
	 * request argument and requestCallback.
	 */
	void refreshPage(int requestId, int oldestId) {
		if (requestId == idolsRequestId) {
			// "r_idols" and "r_fans" select which cached list queryByFid reads; pageSize (20) is
			// passed as the count.
			ArrayList items = new FriendDao().queryByFid("r_idols",
					false, oldestId, true, pageSize);
			// Any cached row counts as success, so the prompt is hidden and the pull view is told
			// the refresh finished without waiting for the network.
			if (items.size() > 0) {
				idols.addAll(0, items);
				idolsAdapter.notifyDataSetChanged();
				idolsPrompt.setVisibility(View.GONE);
				idolsList.onRefreshComplete();

				idolsList.setRefreshResult(true, "");
			} else {
				FriendIdsRequest request = new FriendIdsRequest(idolsRequestId,
						requestCallback, user.wallpaper, 20, oldestId,
						1);
				RequestManager.getInstance().enqueue(request);
			}

		} else if (requestId == fansRequestId) {

			ArrayList items = new FriendDao().queryByFid("r_fans",
					false, oldestId, true, pageSize);
			if (items.size() > 0) {
				fans.addAll(0, items);
				fansAdapter.notifyDataSetChanged();
				fansPrompt.setVisibility(View.GONE);
				fansList.onRefreshComplete();
				fansList.setRefreshResult(true, "");
			} else {
				FansListRequest request = new FansListRequest(fansRequestId,
						requestCallback, user.wallpaper, 20, oldestId,
						1);
				RequestManager.getInstance().enqueue(request);
			}

		}
	}

	/**
	 * Appends cached rows for the list owning requestId and updates the page; an empty cache sends
	 * a server request for the same oldestId with emptyCallback instead.
	 */
	final void loadPage(int requestId, int oldestId) {

		if (requestId == idolsRequestId) {
			ArrayList items = new FriendDao().queryByFid("r_idols",
					true, oldestId, false, pageSize);
			if (items.size() > 0) {
				// Appended at the end, so repeated calls with older ids grow the list downward.
				idols.addAll(items);
				idolsAdapter.notifyDataSetChanged();
				idolsPrompt.setVisibility(View.GONE);
				idolsList.onRefreshComplete();

				idolsList.setRefreshResult(true, "");
				// cached entries are shown; fetch the newest page from the server once
				if (!idolsLoaded) {
					// Asks for the first page from Integer.MAX_VALUE, not from oldestId, so newer
					// server entries are fetched even when an older cached page was shown.
					FriendIdsRequest request = new FriendIdsRequest(
							idolsRequestId, idolsCallback, user.wallpaper, 20,
							Integer.MAX_VALUE, 0);
					RequestManager.getInstance().enqueue(request);
				}
			} else {
				FriendIdsRequest request = new FriendIdsRequest(idolsRequestId,
						emptyCallback, user.wallpaper, 20, oldestId,
						0);
				RequestManager.getInstance().enqueue(request);
			}

		}

		if (requestId == fansRequestId) {

			ArrayList items = new FriendDao().queryByFid("r_fans",
					true, oldestId, false, pageSize);
			if (items.size() > 0) {
				fans.addAll(items);
				fansAdapter.notifyDataSetChanged();
				fansPrompt.setVisibility(View.GONE);
				fansList.onRefreshComplete();
				fansList.setRefreshResult(true, "");

				if (!fansLoaded) {
					FansListRequest request = new FansListRequest(fansRequestId,
							idolsCallback, user.wallpaper, 20, Integer.MAX_VALUE,
							0);
					RequestManager.getInstance().enqueue(request);
				}
			} else {
				FansListRequest request = new FansListRequest(fansRequestId,
						emptyCallback, user.wallpaper, 20, oldestId,
						0);
				RequestManager.getInstance().enqueue(request);
			}

		}
	}

	/**
	 * Same two-page layout as the other-user screen, plus an add-friend entry that shares the one
	 * click listener.
	 */
	private void initViews() {
		TextView textView = (TextView) findViewById(R.id.topText);
		textView.setText(String.format(getString(R.string.friend_my)));

		boolean friendSelected = userType == 1;

		idolsButton = (TextView) findViewById(R.id.idolsBtn);
		fansButton = (TextView) findViewById(R.id.fansBtn);
		idolsButton
				.setBackgroundResource(friendSelected ? R.drawable.img_square_friendbg_pressed
						: R.drawable.img_square_friendbg);
		fansButton
				.setBackgroundResource(friendSelected ? R.drawable.img_square_friendbg
						: R.drawable.img_square_friendbg_pressed);
		findViewById(R.id.topBackBtn).setOnClickListener(clickListener);
		idolsButton.setOnClickListener(clickListener);
		fansButton.setOnClickListener(clickListener);
		// Only this screen wires addFriendParent; the listener tells it apart from the tab and
		// back buttons.
		findViewById(R.id.addFriendParent).setOnClickListener(clickListener);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		View idolsPage = getLayoutInflater().inflate(R.layout.r_friend_fragment,
				null);
		idolsList = (PullListView) idolsPage.findViewById(R.id.pullListView);
		idolsPrompt = (TextView) idolsPage.findViewById(R.id.textPrompt);

		pageViews.add(idolsPage);

		View fansPage = getLayoutInflater().inflate(R.layout.r_friend_fragment,
				null);
		fansList = (PullListView) fansPage.findViewById(R.id.pullListView);
		fansPrompt = (TextView) fansPage.findViewById(R.id.textPrompt);

		pageViews.add(fansPage);

		FriendsPagerAdapter adapter = new FriendsPagerAdapter(this);
		viewPager.setAdapter(adapter);
		// Position 0 is the idols page and 1 the fans page, following the order of pageViews.
		viewPager.setCurrentItem(friendSelected ? 0 : 1);

		viewPager.setOnPageChangeListener(pageChangeListener);

		// Only the starting tab's list is bound here; the other one is left to the task posted
		// below.
		if (friendSelected) {
			idolsList.getRefreshableView().setAdapter(idolsAdapter);
			idolsList.getRefreshableView()
					.setDivider(
							getResources().getDrawable(
									R.drawable.img_all_fenge_2));
			idolsList.getRefreshableView().setVerticalScrollBarEnabled(false);
			idolsList.setOnRefreshListener(idolsRefreshListener);

			// runOnUiThread runs the task immediately because onCreate is already on the UI
			// thread.
			runOnUiThread(new SetupIdolsTabListTask(this));
		} else {
			fansList.getRefreshableView().setAdapter(fansAdapter);
			fansList.getRefreshableView()
					.setDivider(
							getResources().getDrawable(
									R.drawable.img_all_fenge_2));
			fansList.getRefreshableView().setVerticalScrollBarEnabled(false);
			fansList.setOnRefreshListener(fansRefreshListener);

			runOnUiThread(new SetupFansTabListTask(this));
		}
		// Clears the fans notification whenever the screen opens on any tab other than idols.
		if(friendSelected == false){
			App.getInstance().dismissNotification(NotificationService.TYPE_FUN);
		}

	}

	public Runnable pageTask = new FriendsRequestTask(this);

	public RFriendsUI() {
	}

	/**
	 * Switching is a no-op when the tab is already selected, so counts and redraws happen only on
	 * a real change.
	 */
	final void showIdols() {
		if (userType != 1) {
			userType = 1;
			idolsButton
					.setBackgroundResource(R.drawable.img_square_friendbg_pressed);
			fansButton.setBackgroundResource(R.drawable.img_square_friendbg);
			viewPager.setCurrentItem(0);
			UsageReporter.countUsageByResource(this.getApplicationContext(),
					ReportType.ReportType_TimeSquare_UseCnt,
					R.string.TimeSquare_findLikes_info, null);

		}
	}

	/**
	 * Clears the fans notification on every switch to the fans tab, not just the first.
	 */
	final void showFans() {
		if (userType != 2) {
			userType = 2;
			App.getInstance().dismissNotification(NotificationService.TYPE_FUN);
			idolsButton.setBackgroundResource(R.drawable.img_square_friendbg);
			fansButton
					.setBackgroundResource(R.drawable.img_square_friendbg_pressed);
			viewPager.setCurrentItem(1);
			UsageReporter.countUsageByResource(this.getApplicationContext(),
					ReportType.ReportType_TimeSquare_UseCnt,
					R.string.TimeSquare_findFuns_info, null);

		}
	}

	/**
	 * Registered only after initViews, so the receiver can rely on the lists and adapters
	 * existing.
	 */
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.um.rchanged");
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.r_friend);

		initData();

		// With no user nothing is built or registered, which is why onDestroy checks user before
		// unregistering.
		if (user == null) {
			finish();
		} else {
			initViews();
			registerRefreshReceiver();
		}

	}

	@Override
	protected void onDestroy() {
		// the receiver is only registered when a user was passed in
		if (user != null) {
			unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}

}
