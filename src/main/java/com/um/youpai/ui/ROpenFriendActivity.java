/*
 * Lists the user's friends on platform 1 (Sina) or 2 (Tencent), with a letter index bar and a
 * large-letter overlay window. Checked friends become "@name" mentions prefilled into
 * RInviteActivity. loadFriends first reuses the list a previous instance left in the static soft
 * reference, if its first item belongs to the same platform. Otherwise it submits
 * FriendsListRequest or TencentFriendsRequest, with replies going to FriendSearchTask. onCreate
 * adds the overlay to the WindowManager, and onDestroy removes it and stores friends in the soft
 * cache for the next instance.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.open.share.api.ShareCallback;
import com.open.share.sina.request.FriendsListRequest;
import com.open.share.task.TaskExecutor;
import com.open.share.tencent.request.TencentFriendsRequest;
import com.um.widget.LetterListView;
import com.um.widget.OnRefreshListener;
import com.um.widget.OnTouchingLetterChangedListener;
import com.um.widget.PullListView;
import com.um.youpai.R;
import com.um.youpai.album.model.NameIndexEntry;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ROpenFriendActivity extends BaseActivity {

	/**
	 * Defaults to 1 until readIntentExtras reads the "extraOpen" extra.
	 */
	int openType = 1;

	private final int pageSize = 20;
	FriendListAdapter2 friendAdapter;
	ArrayList friends = new ArrayList();
	PullListView contactListView;
	LetterListView letterListView;
	TextView letterOverlay;
	Handler handler = new Handler();
	private OnRefreshListener refreshListener = new FriendPanelListener(this);
	/**
	 * Static, so it outlives each instance. Being a soft reference, the collector may clear it
	 * under memory pressure, and get() then returns null.
	 */
	private static SoftReference cachedFriends;
	/**
	 * Posted through handler. onDestroy removes any pending run before the overlay view is
	 * removed.
	 */
	Runnable hideLetterTask = new LetterHintHider(this);
	
	private ShareCallback shareCallback = new FriendSearchTask(this);
	
	private View.OnClickListener clickListener = new TopBarClickListener(this);
	
	private OnTouchingLetterChangedListener letterTouchListener = new LetterSelectListener(this); 
	
	public ROpenFriendActivity() {
	}

	private void readIntentExtras() {
		openType = getIntent().getIntExtra("extraOpen", 1);
		// The adapter is built here so that initViews, called next, can attach it.
		friendAdapter = new FriendListAdapter2(this, this, friends);
	}

	/**
	 * Maps the "users" array into NameIndexEntries tagged with index 1. displayName, pinyin and
	 * initial take screen_name, name and avatar_large, and sortKey is the initial of pinyin. Any failure,
	 * including a missing array, is caught and returns the items parsed so far.
	 */
	final ArrayList parseSinaUsers(String json) {
		ArrayList items = new ArrayList();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray array = jsonObj.optJSONArray("users");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject)array.get(i);
				NameIndexEntry item = new NameIndexEntry();
				// The index records the source platform. loadFriends compares it with openType
				// before reusing cached items.
				item.index = 1;
				item.displayName = obj.optString("screen_name");
				item.pinyin = obj.optString("name");
				item.initial = obj.optString("avatar_large");
				item.sortKey = item.toSortKey(item.pinyin);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}
	
	private void initViews() {
		Button btn = (Button) findViewById(R.id.topBackBtn);
		Button confrimBtn = (Button) findViewById(R.id.topConfrimBtn);
		confrimBtn.setText(getString(R.string.addFriend_invite));
		TextView titleTV = (TextView) findViewById(R.id.topText);
		titleTV.setText(getString(openType == 1 ? R.string.addFriend_inviteFromSina:R.string.addFriend_inviteFromTen));

		letterListView = (LetterListView)findViewById(R.id.ContactList_letter_listView);
		letterListView.setOnTouchingLetterChangedListener(letterTouchListener);
		contactListView = (PullListView) findViewById(R.id.ContactList_contact_listview);
		contactListView.getRefreshableView().setAdapter(friendAdapter);
		contactListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.img_all_fenge_2));
		contactListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		contactListView.getRefreshableView().setOnScrollListener(new FriendsScrollListener(this));
		contactListView.setOnRefreshListener(refreshListener);
		
		btn.setOnClickListener(clickListener);
		confrimBtn.setOnClickListener(clickListener);
	}
	
	/**
	 * Same mapping for the data.info array, tagged with index 2, from name, nick and head. The
	 * initial gets "/100" appended. A missing data object also ends in the catch.
	 */
	final ArrayList parseTencentUsers(String json) {
		ArrayList items = new ArrayList();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray array = jsonObj.optJSONObject("data").optJSONArray("info");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject)array.get(i);
				NameIndexEntry item = new NameIndexEntry();
				item.index = 2;
				item.displayName = obj.optString("name");
				item.pinyin = obj.optString("nick");
				// A "head" value h becomes h + "/100".
				item.initial = obj.optString("head") + "/100";
				item.sortKey = item.toSortKey(item.pinyin);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}
	
	private void initLetterOverlay(){
		
		letterOverlay = new TextView(getApplicationContext());
		letterOverlay.setTextColor(Color.rgb(250, 250, 250));
		letterOverlay.setShadowLayer(0.1f, 0, 2, Color.rgb(166, 163, 156));
		letterOverlay.setTextSize(50.0f);
		letterOverlay.setGravity(Gravity.CENTER);
		letterOverlay.setBackgroundResource(R.drawable.img_choosepeople_letter_big);
		// Starts hidden and takes no space until it is made visible.
		letterOverlay.setVisibility(View.GONE);
		// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE keep the overlay from taking key or touch
		// input, so touches reach the list beneath it.
		WindowManager.LayoutParams param = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
			                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT); 
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);                                              
		// Added straight to the window manager, so it must be removed in onDestroy or the window
		// leaks.
		windowManager.addView(letterOverlay, param); 

	}
	
	final void loadFriends() {
		
		boolean needRequest = true;
		
		// reuse the list kept by the previous instance if it is for the same platform
		if(cachedFriends != null){
			// get() may return null if the collector cleared the list, and then a request is sent.
			ArrayList items = (ArrayList)cachedFriends.get();
			
			if(items != null && items.size() > 0){
				NameIndexEntry fItem = (NameIndexEntry)items.get(0);
				// Example: if a Sina list (index 1) is cached and this instance has openType 2,
				// the cache is dropped and a Tencent request is sent.
				if(fItem.index == openType){
					needRequest = false;
					friends.addAll(items);
					friendAdapter.notifyDataSetChanged();
					// No request will run in this case, so the pull-to-refresh state is ended
					// here.
					contactListView.onRefreshComplete();
					cachedFriends.clear();
					cachedFriends = null;
				}
			}
			
			// Whether it was used or not, the cache is dropped, so a stored list is reused at most
			// once.
			if(cachedFriends != null){
				cachedFriends.clear();
				cachedFriends = null;
			}
		}

		if(!needRequest){
			return;
		}

		Bundle params = new Bundle();
		params.putInt("bundle_key_perPageSize", pageSize);
		// pageIndex receives the count of items already loaded. For example, after 40 items it is
		// 40.
		params.putInt("bundle_key_pageIndex", friends.size());
		// Any other openType submits nothing.
		if (openType == 1) {
			FriendsListRequest request = new FriendsListRequest(params,
					shareCallback);
			TaskExecutor.getInstance().submit(request);
		} else if (openType == 2) {
			TencentFriendsRequest request = new TencentFriendsRequest(params, shareCallback);
			TaskExecutor.getInstance().submit(request);
		}

	}

	final void refresh() {
		loadFriends();
	}
	
	final void inviteSelected(){
		StringBuffer buffer = new StringBuffer();
		for(int i = 0;i < friendAdapter.getCheckedTags().size();i++){
			buffer.append(String.format("@%s；", friendAdapter.getCheckedTags().get(i)));
		}
		
		buffer.append("测试分享欢迎进入http://www.baidu.com");
		
		Intent intent = new Intent(this,RInviteActivity.class);
		intent.putExtra("extraOpen", openType);
		intent.putExtra("extraContent", buffer.toString());
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_openfriends);
		readIntentExtras();
		initViews();
		initLetterOverlay();
	}

	@Override
	protected void onDestroy(){
		// The pending hide task is removed first, so it cannot run against an overlay that has
		// left the window.
		handler.removeCallbacks(hideLetterTask);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.removeView(letterOverlay);
		
		if(cachedFriends != null){
			cachedFriends.clear();
			cachedFriends = null;
		}
		// The list is stored even when empty, but loadFriends ignores empty cached lists.
		cachedFriends = new SoftReference(friends);
		
		super.onDestroy();
	}
	
}
