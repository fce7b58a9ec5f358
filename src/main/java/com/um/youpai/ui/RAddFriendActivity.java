/*
 * Shows a pull-to-refresh list of friend candidates from the server, above two invite rows. The
 * back button and the rows tagged 1 and 2 share one click listener. Each load builds a
 * FriendByOpenPfRequest carrying accountId, queues it on the RequestManager singleton, and hands
 * the reply to RAddFriendResultCallback. onCreate must build the adapter before initViews, because
 * initViews attaches it to the list view. When Sina's sign-in page returns with request code 1,
 * the result goes to SinaShareHelper.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.share.sina.SinaShareHelper;
import com.um.widget.OnRefreshListener;
import com.um.widget.PullListView;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.FriendByOpenPfRequest;

import java.util.ArrayList;

/**
 * Lists candidates to add as friends above two rows that open the invite flow for
 * share platforms 1 and 2.
 */
public class RAddFriendActivity extends BaseActivity {

	/**
	 * Drawn from IdGenerator once per instance, so every request this activity queues carries the
	 * same id as its first argument.
	 */
	private int accountId;
	private final int pageSize = 20;
	AddFriendAdapter contactAdapter;
	/**
	 * The adapter wraps this list, so any change to it shows once the adapter is notified.
	 */
	ArrayList friends = new ArrayList();
	PullListView contactListView;
	
	Handler handler = new Handler();

	private OnRefreshListener refreshListener = new AddFriendCallback(this);

	private View.OnClickListener clickListener = new OpenFriendsClickListener(this);
	
	public RAddFriendActivity() {
		accountId = IdGenerator.nextId();
	}

	/**
	 * Must run before initViews. Otherwise setAdapter there would receive a null adapter.
	 */
	private void initAdapter(){
		contactAdapter = new AddFriendAdapter(this,this,friends);
	}
	
	private void initViews() {
		Button exitBtn = (Button) findViewById(R.id.topBackBtn);
		TextView title = (TextView)findViewById(R.id.topText);
		title.setText(getString(R.string.addFriend_title));
		
		View sinaItem = findViewById(R.id.item_0);
		sinaItem.setBackgroundResource(R.drawable.selector_img_all_top_frame);
		ImageView sinaIcon = (ImageView)sinaItem.findViewById(R.id.left);
		sinaIcon.setBackgroundResource(R.drawable.img_share_management_sinaicon);
		TextView sinaText = (TextView)sinaItem.findViewById(R.id.tv_list_item);
		sinaText.setText(getString(R.string.addFriend_inviteFromSina));
		// The tags 1 and 2 let the shared clickListener tell the rows apart. They match the
		// platform numbers 1 and 2 used for openType in the invite screens.
		sinaItem.setTag(Integer.valueOf(1));
		
		View tencentItem = findViewById(R.id.item_1);
		tencentItem.setBackgroundResource(R.drawable.selector_img_all_bottom_frame);
		ImageView tencentIcon = (ImageView)tencentItem.findViewById(R.id.left);
		tencentIcon.setBackgroundResource(R.drawable.img_share_management_tencenticon);
		TextView tencentText = (TextView)tencentItem.findViewById(R.id.tv_list_item);
		tencentText.setText(getString(R.string.addFriend_inviteFromTen));
		tencentItem.setTag(Integer.valueOf(2));
				
		contactListView = (PullListView) findViewById(R.id.ContactList_contact_listview);
		contactListView.getRefreshableView().setAdapter(contactAdapter);
		contactListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.img_all_fenge_2));
		contactListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		contactListView.setOnRefreshListener(refreshListener);
		// Starts invisible, so at first only the two invite rows and the top bar show.
		contactListView.setVisibility(View.INVISIBLE);
		
		exitBtn.setOnClickListener(clickListener);
		sinaItem.setOnClickListener(clickListener);
		tencentItem.setOnClickListener(clickListener);
	}
	
	/**
	 * The server sends the whole candidate list each time, and the result replaces the shown one.
	 */
	final void refresh() {
		loadPage();
	}
	
	/**
	 * Each call builds a new callback and request object. Repeated refreshes therefore queue
	 * separate requests that share the same accountId.
	 */
	final void loadPage() {
		ResultCallback callback = new RAddFriendResultCallback(this);
		FriendByOpenPfRequest mRequest = new FriendByOpenPfRequest(accountId,callback);
		RequestManager requestManager = RequestManager.getInstance();
		requestManager.enqueue(mRequest);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView. Calling it after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_addfriend);
		initAdapter();
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is Sina's sign-in page; SinaShareHelper keeps the token it hands back.
		if (requestCode == 1) {
			SinaShareHelper.handleResult(requestCode, resultCode, data, this);
		}
	}
	
}
