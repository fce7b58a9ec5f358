/*
 * Presents two share-platform invite entries, tagged 1 and 2, above a list of friends found
 * through those platforms. onCreate builds the adapter, then initViews wires the entries,
 * registers a "com.open.share" receiver and calls loadContacts, which shows cached friends from
 * OpenFriendDao and always sends a FriendByOpenPfRequest. When a platform is bound
 * (onActivityResult for type 1), markSelected records it in preferences, posts a token fetch and
 * may follow a fixed account. onDestroy unregisters the receiver and cancels the pending request
 * by its id.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.open.share.ShareManager;
import com.open.share.sina.SinaShareHelper;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.OpenFriendDao;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.FriendByOpenPfRequest;
import com.um.youpai.request.SaveShareTokenRequest;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;

public class ROpenFriendsAddedUI extends BaseActivity {

	FriendsAdapter adapter;
	/**
	 * The adapter is built over this list, so loadContacts refreshes the screen by replacing its
	 * contents and notifying.
	 */
	ArrayList items = new ArrayList();
	ListView listView;
	/**
	 * Created with the activity on the main thread, so Runnables posted to it run later on that
	 * thread.
	 */
	Handler handler = new Handler();
	private boolean receiverRegistered = false;
	/**
	 * Tags the contacts request so onDestroy can cancel it with the same id.
	 */
	private int requestId = IdGenerator.nextId();
	
	private android.view.View.OnClickListener clickListener = new OpenFriendsClickListener(this);

	private void initAdapter() {
		adapter = new FriendsAdapter(this, this, items);
		
	}

	/**
	 * Stores "<type>_isSelected" = true under "openshare_setting", then queues the token fetch and
	 * the follow, which depend only on type; for type 1 the keys become "1_isSelected" and
	 * "1_isFollow".
	 */
	void markSelected(int type) {

		PrefsUtil.putBoolean("openshare_setting", type
				+ "_isSelected", true);
		

		updateItemAsync(type);
		followAccount(type);
		
	}

	/**
	 * Posting rather than calling directly defers the fetch until after the current callback
	 * returns.
	 */
	private void updateItemAsync(final int type) {
		handler.post(new ShareTokenFetcher(this,type));
		
	}

	/**
	 * A missing "<type>_isBind" setting counts as true; the token is saved only when an account is
	 * logged in, and the request passes a fresh id with no callback.
	 */
	final void syncBinding(int type) {
		if (PrefsUtil.getBoolean(
				"openshare_setting_dynamic", type
						+ "_isBind", true) == true) {
			App owner = App.getInstance();
			if (owner.getAccount() != null) {
				SaveShareTokenRequest request = new SaveShareTokenRequest(
						owner.getAccount().getUmId(), type,
						IdGenerator.nextId(), null);
				RequestManager.getInstance().enqueue(request);
			}
		} 
	}

	/**
	 * Only types 1 and 2 have an account to follow; each is skipped when its "_isFollow" setting
	 * is false, and a missing setting counts as true.
	 */
	private void followAccount(int type) {

		if (type == 1) {
			if (PrefsUtil
					.getBoolean(
							"openshare_setting_dynamic",
							"1_isFollow",
							true) == true) {
				Bundle params = new Bundle();
				params.putString("bundle_key_uid", "1234567890");
				Task task = ShareManager.getInstance().createFollowTask(1,
						params, null);

				TaskExecutor.getInstance().submit(task);
			}
		} else if (type == 2) {

			if (PrefsUtil
					.getBoolean(
							"openshare_setting_dynamic",
							"2_isFollow", true) == true) {
				Bundle params = new Bundle();
				params.putString("bundle_key_uid", "exampleaccount");
				Task task = ShareManager.getInstance().createFollowTask(
						2, params, null);
				TaskExecutor.getInstance().submit(task);
			}
		}

	}

	private void initViews() {
		Button backButton = (Button) findViewById(R.id.topBackBtn);
		TextView topText = (TextView) findViewById(R.id.topText);
		topText.setText(getString(R.string.addFriend_title));
		
		View sina = findViewById(R.id.item_0);
		sina.setBackgroundResource(R.drawable.selector_img_all_top_frame);
		((ImageView) sina.findViewById(R.id.left)).setBackgroundResource(R.drawable.img_share_management_sinaicon);
		((TextView) sina.findViewById(R.id.tv_list_item)).setText(getString(R.string.addFriend_inviteFromSina));
		// The tag carries the platform type that the shared click listener reads to tell the two
		// entries apart.
		sina.setTag(Integer.valueOf(1));
		
		View tencent = findViewById(R.id.item_1);
		tencent.setBackgroundResource(R.drawable.selector_img_all_bottom_frame);
		((ImageView) tencent.findViewById(R.id.left)).setBackgroundResource(R.drawable.img_share_management_tencenticon);
		((TextView) tencent.findViewById(R.id.tv_list_item)).setText(getString(R.string.addFriend_inviteFromTen));
		tencent.setTag(Integer.valueOf(2));
		
		listView = (ListView) findViewById(R.id.ContactList_contact_listview);
		listView.setAdapter(adapter);
		listView.setDivider(getResources().getDrawable(
				R.drawable.img_all_fenge_2));
		// Kept invisible until loadContacts finds cached friends, so an empty list is not shown
		// while the request is pending.
		listView.setVisibility(View.INVISIBLE);
		listView.setSelector(android.R.color.transparent);
		// A 0 cache color hint makes the scrolling cache transparent, so the list background shows
		// through while scrolling.
		listView.setCacheColorHint(0);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setHorizontalFadingEdgeEnabled(false);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		
		backButton.setOnClickListener(clickListener );
		sina.setOnClickListener(clickListener );
		tencent.setOnClickListener(clickListener );

		// The flag is set right before registering so onDestroy unregisters exactly once.
		receiverRegistered = true;
		registerShareReceiver();
		loadContacts();
		
	}
	
	/**
	 * Cached rows replace the list only when there are some; the server request is sent in both
	 * cases, so an empty cache still gets filled from the network.
	 */
	private void loadContacts(){
		OpenFriendDao dao = new OpenFriendDao();
		ArrayList friends = dao.queryAll();
		
		if(friends.size() > 0){
			items.clear();
			items.addAll(friends);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
		}
		FriendByOpenPfRequest req =  new FriendByOpenPfRequest(requestId, new FriendsResultCallback2(this));
		RequestManager.getInstance().enqueue(req);
		
	}


	private void registerShareReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.open.share");
		// From API 33 on, a dynamically registered receiver must state whether it is exported;
		// this one is kept private to the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver((this.shareReceiver), intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver((this.shareReceiver), intentFilter);
		}
	}

	private BroadcastReceiver shareReceiver = new ShareResultReceiver(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; request code 1 is counted as a bind and marked
		// selected only when SinaShareHelper accepts it, and other codes are ignored.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				if (SinaShareHelper.handleResult(requestCode, resultCode, data,
						this)) {
					UsageReporter
							.countUsageByResource(
									this.getApplicationContext(),
									ReportType.ReportType_PfBind_BindCnt,
									R.string.Pf_type_Sina, null);
					markSelected(1);
				}

				break;

		
			default:
				break;
			}

		}
		

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		UsageReporter.countUsageByResource(
				this.getApplicationContext(),
				ReportType.ReportType_TimeSquare_UseCnt,
				R.string.TimeSquare_friend_invite, null);
		setContentView(R.layout.r_openfriend_join);
		// The adapter must exist before initViews, which attaches it to the list and calls
		// loadContacts, where it is notified.
		initAdapter();
		initViews();

	}


	@Override
	protected void onDestroy() {
		if (receiverRegistered) {
			unregisterReceiver(shareReceiver);
			receiverRegistered = false;
		}
		// Cancels the contacts request so its result does not reach a destroyed activity.
		RequestManager.getInstance().cancel(requestId);
		super.onDestroy();
	}

	

}
