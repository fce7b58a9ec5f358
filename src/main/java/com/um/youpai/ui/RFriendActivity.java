/*
 * Shows one user's idols (list type 1) or fans (list type 2) in a pull-to-refresh list, with two
 * buttons to switch between them. The user id, nickname and starting type come from intent extras,
 * and a missing id ends the activity. loadData pages from the local FriendDao tables first and
 * queries the server only when the local page is empty. Server replies reach RFriendResultListener
 * through dataCallback. Switching lists cancels both task ids, clears the shared friends list and
 * starts a new refresh.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.um.widget.OnRefreshListener;
import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.album.model.FriendItem;
import com.um.youpai.dao.FriendDao;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.FansListRequest;
import com.um.youpai.request.FriendIdsRequest;

import java.util.ArrayList;

public class RFriendActivity extends BaseActivity {

	
	private String umId;
	private String nickName;
	private int listType;
	/**
	 * One fixed task id per list kind. showIdols and showFans can then cancel a pending request of
	 * either kind through RequestManager.cancel.
	 */
	int idolsTaskId = IdGenerator.nextId();
	int fansTaskId = IdGenerator.nextId();
	private final int pageSize = 20;
	AddFriendAdapter friendAdapter;
	/**
	 * Shared with friendAdapter. loadData appends to it and the switch methods clear it.
	 */
	ArrayList friends = new ArrayList();
	PullListView contactListView;

	Handler handler = new Handler();

	private Button idolsButton;
	private Button fansButton;
	
	private OnRefreshListener refreshListener = new RFriendPanelListener(this);

	private ResultCallback dataCallback = new RFriendResultListener(this);
	
	private View.OnClickListener clickListener = new RFriendClickListener(this);

	public RFriendActivity() {
	}

	private void readIntentExtras() {
		umId = getIntent().getStringExtra("extraUmID");
		nickName = getIntent().getStringExtra("extraUmNickName");
		// Defaults to 1, the idols list, when the extra is absent.
		listType = getIntent().getIntExtra("extraUType", 1);

		if (umId == null) {
			// finish() does not stop onCreate. That is why onCreate checks umId for null again
			// before initViews, which calls umId.equals.
			finish();
		}

		// The adapter is built even when the activity is finishing. initViews is skipped in that
		// case.
		friendAdapter = new AddFriendAdapter(this, this, friends);
	}

	private void initViews() {
		Button btn = (Button) findViewById(R.id.topBackBtn);
				
		// The title depends on whether umId matches the signed-in user's id. For another user,
		// nickName is formatted into the string resource.
		String titleStr = umId.equals(App.getInstance().getCurrentUser().getUserId()) ? getString(R.string.friiend_my)
				: String.format(getString(R.string.friiend_my), "" + nickName);
		
		TextView titleTV = (TextView) findViewById(R.id.topText);
		titleTV.setText(titleStr);

		// list type 1 shows idols, 2 shows fans
		boolean isFriend = listType == 1;
		
		idolsButton = (Button) findViewById(R.id.idolsBtn);
		fansButton = (Button) findViewById(R.id.fansBtn);
		// The pressed background marks the list that is currently shown.
		idolsButton.setBackgroundResource(isFriend ? R.drawable.img_square_friendbg_pressed:R.drawable.img_square_friendbg);
		fansButton.setBackgroundResource(isFriend ? R.drawable.img_square_friendbg:R.drawable.img_square_friendbg_pressed);
		
		btn.setOnClickListener(clickListener);
		idolsButton.setOnClickListener(clickListener);
		fansButton.setOnClickListener(clickListener);
		
		contactListView = (PullListView) findViewById(R.id.ContactList_contact_listview);
		contactListView.getRefreshableView().setAdapter(friendAdapter);
		contactListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.img_all_fenge_2));
		contactListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		contactListView.setOnRefreshListener(refreshListener);
		
	}
	
	final void refresh() {
		loadData();
	}

	final void loadData() {
		// This is 0 when nothing is loaded yet. Otherwise it is the fid of the last item, and
		// both the local query and the server request continue from it.
		int fromIndex = 0;
		if(friends.size() > 0){
			FriendItem lastItem = (FriendItem) friends.get(friends.size() - 1);
			fromIndex = lastItem.fid;
		}
		
		// local data first, the server only when nothing is stored
		if(listType == 1){
			// Example: if the last loaded item has fid 57, this reads up to pageSize (20) rows
			// from "r_idols", continuing from 57. A new FriendDao is created on each call.
			ArrayList idols = new FriendDao().queryByFid("r_idols", false, fromIndex, true, pageSize);
			
			if(idols.size() > 0){
				// Rows are appended, not replaced, so each pull grows the list by one page.
				friends.addAll(idols);
				friendAdapter.notifyDataSetChanged();
			}
			else{
				// The reply goes to dataCallback. It is tagged with idolsTaskId so a switch to
				// fans can cancel it.
				FriendIdsRequest idolRequest = new FriendIdsRequest(idolsTaskId,dataCallback,umId,pageSize,fromIndex,1);
				RequestManager requestManager = RequestManager.getInstance();
				requestManager.enqueue(idolRequest);			
			}
		}
		
		// This is a second if, not an else. Only one branch runs for type 1 or 2, and any other
		// listType loads nothing.
		if(listType == 2){
			ArrayList fans = new FriendDao().queryByFid("r_fans", false, fromIndex, true, pageSize);
			
			if(fans.size() > 0){
				friends.addAll(fans);
				friendAdapter.notifyDataSetChanged();
			}
			else{
				FansListRequest fanRequest = new FansListRequest(fansTaskId,dataCallback,umId,pageSize,fromIndex,1);
				RequestManager requestManager = RequestManager.getInstance();
				requestManager.enqueue(fanRequest);
			}
		}
		
	}

	/**
	 * Does nothing when idols already show, so repeated taps do not reload the list.
	 */
	final void showIdols(){
		if(listType != 1){
			listType = 1;
			// Both task ids are cancelled before the list is cleared. After clear(), loadData
			// computes fromIndex 0 and the new list starts from its first page.
			RequestManager.getInstance().cancel(fansTaskId);
			RequestManager.getInstance().cancel(idolsTaskId);
			idolsButton.setBackgroundResource(R.drawable.img_square_friendbg_pressed);
			fansButton.setBackgroundResource(R.drawable.img_square_friendbg);
			friends.clear();
			friendAdapter.notifyDataSetChanged();
			// The previous refresh is ended first so that setRefreshing begins a new one, which
			// loads the list.
			contactListView.onRefreshComplete();
			contactListView.setRefreshing();
		}
	}
	
	/**
	 * Mirrors showIdols for list type 2, with the button backgrounds swapped.
	 */
	final void showFans(){
		if(listType != 2){
			listType = 2;
			RequestManager.getInstance().cancel(fansTaskId);
			RequestManager.getInstance().cancel(idolsTaskId);
			idolsButton.setBackgroundResource(R.drawable.img_square_friendbg);
			fansButton.setBackgroundResource(R.drawable.img_square_friendbg_pressed);
			friends.clear();
			friendAdapter.notifyDataSetChanged();
			contactListView.onRefreshComplete();
			contactListView.setRefreshing();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_friends);
		readIntentExtras();
		if (umId == null) {
			return;
		}
		initViews();
	}



}
