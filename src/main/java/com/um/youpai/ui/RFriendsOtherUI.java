/*
 * Shows another user's two relationship lists, idols and fans, as two pages of a ViewPager with
 * matching tab buttons, loading them only through network requests. onCreate reads the user and
 * the starting tab from the Intent, then either finishes, hands over to RFriendsUI when the user
 * is the logged-in account, or builds the views. The per-list request ids in idolsRequestId and
 * fansRequestId route refresh and paging calls to the right request type. userType is shared
 * state: 1 means the idols page at position 0 and 2 means the fans page at position 1, and
 * showIdols/showFans keep it, the buttons and the pager in step.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.um.widget.OnRefreshListener;
import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.request.FansListRequest;
import com.um.youpai.request.FriendIdsRequest;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;

public class RFriendsOtherUI extends BaseActivity {

	
	private ViewPager viewPager;
	/**
	 * Filled in initViews with the idols page first and the fans page second, so each index
	 * matches the position passed to setCurrentItem.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();
	
	/**
	 * Required: onCreate finishes when it is null, and every request passes its wallpaper field as
	 * the user to load.
	 */
	private DisplaySettings user;
	
	/**
	 * Raw lists backing the two FriendListAdapters; the adapters are built over these very
	 * instances, so rows added here reach the lists after a notify.
	 */
	ArrayList idols = new ArrayList();
	ArrayList fans = new ArrayList();
	
	FriendListAdapter idolsAdapter;
	FriendListAdapter fansAdapter;
	/**
	 * Each activity instance draws fresh ids, and loadPage and refreshPage compare against these
	 * to pick which list a call concerns.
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
	/**
	 * Starts from the "extraUType" extra, defaulting to 1 (idols) when absent.
	 */
	int userType;
	private ViewPager.OnPageChangeListener pageChangeListener = new FriendsPageChangeListener(this);
	OnRefreshListener idolsRefreshListener = new FriendsListCallbacks(this);
	OnRefreshListener fansRefreshListener = new  FansListCallbacks(this);

	private ResultCallback idolsCallback = new FriendsLoadCallback(this);
	
	private ResultCallback fansCallback = new LoadResultCallback(this);
	private android.view.View.OnClickListener clickListener =new  OtherTabClickListener(this);
	
	/**
	 * Must run before initViews, which reads userType to pick the starting tab and binds the
	 * adapters created here.
	 */
	private void initData() {
		user = (DisplaySettings) getIntent().getSerializableExtra("extra");
		userType = getIntent().getIntExtra("extraUType", 1);
		
		idolsAdapter = new FriendListAdapter(this, this, idols, 1);
		fansAdapter = new FriendListAdapter(this, this, fans, 2);
		
		// The friend-finding count is reported on every entry, with a second count for the tab
		// opened first; any other userType value adds nothing.
		UsageReporter.countUsageByResource(this.getApplicationContext(), ReportType.ReportType_TimeSquare_UseCnt, R.string.TimeSquare_findFriend_info,null);
		if(userType == 1){
			UsageReporter.countUsageByResource(this.getApplicationContext(), ReportType.ReportType_TimeSquare_UseCnt, R.string.TimeSquare_findLikes_info,null);
		} else if(userType == 2){
			UsageReporter.countUsageByResource(this.getApplicationContext(), ReportType.ReportType_TimeSquare_UseCnt, R.string.TimeSquare_findFuns_info,null);
		}
		
	}
	
	/**
	 * Starts a list over by passing Integer.MAX_VALUE as the oldest id to loadPage.
	 */
	void refresh(int requestId){
		loadPage(requestId, Integer.MAX_VALUE);
	}
	
	/**
	 * Same routing as loadPage but with 1 as the request's last argument; a request id matching
	 * neither list sends nothing.
	 */
	void refreshPage(int requestId,int oldestId){
		
		if (requestId == idolsRequestId) {
			FriendIdsRequest request = new FriendIdsRequest(idolsRequestId,
					idolsCallback, user.wallpaper, 20, oldestId, 1);
			RequestManager.getInstance().enqueue(request);
		} else if (requestId == fansRequestId) {
			FansListRequest request = new FansListRequest(fansRequestId,
					idolsCallback, user.wallpaper, 20, oldestId, 1);
			RequestManager.getInstance().enqueue(request);
		}
	}


	
	/**
	 * Sends one page request for the list owning requestId, asking for 20 entries from oldestId
	 * with 0 as the last argument.
	 */
	final void loadPage(int requestId,int oldestId) {

		if (requestId == idolsRequestId) {
			FriendIdsRequest request = new FriendIdsRequest(idolsRequestId,
					fansCallback, user.wallpaper, 20, oldestId, 0);
			RequestManager.getInstance().enqueue(request);
		}
		
		if (requestId == fansRequestId) {
			FansListRequest request = new FansListRequest(fansRequestId,
					fansCallback, user.wallpaper, 20, oldestId, 0);
			RequestManager.getInstance().enqueue(request);
		}
		
	}
	
	/**
	 * Only the page of the starting tab gets its adapter, divider and refresh listener here; the
	 * other list is left to the posted setup task.
	 */
	private void initViews() {
		TextView textView = (TextView) findViewById(R.id.topText);
		// The title resource is passed through String.format with no arguments, so it is shown as
		// stored.
		textView.setText(String.format(getString(R.string.friend_other)));
		
		// Tab 1 selects idols; any other value, not just 2, falls through to the fans layout.
		boolean friendSelected = userType==1;
		
		idolsButton = (TextView) findViewById(R.id.idolsBtn);
		fansButton = (TextView) findViewById(R.id.fansBtn);
		idolsButton.setBackgroundResource(friendSelected?R.drawable.img_square_friendbg_pressed:R.drawable.img_square_friendbg);
		fansButton.setBackgroundResource(friendSelected?R.drawable.img_square_friendbg:R.drawable.img_square_friendbg_pressed);
		findViewById(R.id.topBackBtn).setOnClickListener(clickListener);
		idolsButton.setOnClickListener(clickListener);
		fansButton.setOnClickListener(clickListener);
		
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		View idolsPage =  getLayoutInflater().inflate(R.layout.r_friend_fragment, null);
		idolsList = (PullListView) idolsPage.findViewById(R.id.pullListView);
		idolsPrompt = (TextView) idolsPage.findViewById(R.id.textPrompt);

		pageViews.add(idolsPage);
		
		View fansPage =  getLayoutInflater().inflate(R.layout.r_friend_fragment, null);
		fansList = (PullListView) fansPage.findViewById(R.id.pullListView);
		fansPrompt = (TextView) fansPage.findViewById(R.id.textPrompt);

		pageViews.add(fansPage);
		
		OtherIdolsPagerAdapter adapter = new OtherIdolsPagerAdapter(this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(friendSelected?0:1);
		
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		if(friendSelected){
			idolsList.getRefreshableView().setAdapter(idolsAdapter);
			idolsList.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.img_all_fenge_2));
			idolsList.getRefreshableView().setVerticalScrollBarEnabled(false);
			idolsList.setOnRefreshListener(idolsRefreshListener);
			// runOnUiThread runs the Runnable at once when called on the UI thread, as it is from
			// onCreate, so the task runs before initViews returns.
			runOnUiThread(new SetupOtherFansListTask(this));
		} else {
			fansList.getRefreshableView().setAdapter(fansAdapter);
			fansList.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.img_all_fenge_2));
			fansList.getRefreshableView().setVerticalScrollBarEnabled(false);
			fansList.setOnRefreshListener(fansRefreshListener);
			runOnUiThread(new SetupOtherIdolsListTask(this));
		}
		
	}
	
	
	public RFriendsOtherUI() {
	}
	
	
	

	/**
	 * The guard makes a repeat tap on the active tab a no-op, so the usage count is only reported
	 * on a real switch.
	 */
	final void showIdols() {
		if (userType != 1) {
			userType = 1;
			idolsButton.setBackgroundResource(R.drawable.img_square_friendbg_pressed);
			fansButton.setBackgroundResource(R.drawable.img_square_friendbg);
			viewPager.setCurrentItem(0);
			UsageReporter.countUsageByResource(this.getApplicationContext(), ReportType.ReportType_TimeSquare_UseCnt, R.string.TimeSquare_findLikes_info,null);
			
		}
	}

	final void showFans() {
		if (userType != 2) {
			userType = 2;
			idolsButton.setBackgroundResource(R.drawable.img_square_friendbg);
			fansButton.setBackgroundResource(R.drawable.img_square_friendbg_pressed);
			viewPager.setCurrentItem(1);
			UsageReporter.countUsageByResource(this.getApplicationContext(), ReportType.ReportType_TimeSquare_UseCnt, R.string.TimeSquare_findFuns_info,null);
			
		}
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.r_friend_other);
		
		initData();
		
		// finish() does not stop onCreate by itself; the else branches keep initViews from running
		// with a null user.
		if(user == null){
			finish();
		}else if(App.getInstance().getAccount() != null && App.getInstance().getAccount().getUmId().equals(user.wallpaper)){
			// the requested user is the logged-in one: show the own friends screen instead
			Intent intent = new Intent(this, RFriendsUI.class);
			startActivity(intent);
			finish();
		}else {
			initViews();
		}
		
		
	}
	
	
}
