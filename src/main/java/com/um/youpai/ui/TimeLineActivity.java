/*
 * Shows the logged-in user's timeline as a pull-to-refresh list with a header row for the nickname
 * and avatar. onCreate fills the user fields and the adapter over the shared records list, then
 * wires the views. The refresh listener and the request callbacks, which are all given this
 * activity, drive the three page loaders. Older pages are read from TimeLineDao first and fetched
 * with a TimeAxisListRequest only when the local query returns nothing. Newer pages always come
 * from the network.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.widget.OnRefreshListener;
import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.TimeAxisListRequest;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

public class TimeLineActivity extends BaseActivity {

	PullListView listView;

	ArrayList<PhotoInfo> records = new ArrayList<PhotoInfo>();

	TimeLineListAdapter timelineAdapter;

	PhotoInfo headerRecord = new PhotoInfo();

	private String userId;
	private String nickName;
	private final int pageSize = 20;

	/**
	 * Taken once per instance from IdGenerator and passed to every TimeAxisListRequest built here,
	 * so each request from one screen carries the same value.
	 */
	private int sourceType = IdGenerator.nextId();

	String headPortraitUrl;

	Handler handler = new Handler();

	Bitmap defaultPortrait = null;

	
	private OnRefreshListener refreshListener = new TimeLineListCallback(this);

	private View.OnClickListener clickListener = new TimeLineBackClickListener(
			this);

	/**
	 * 初始化数据
	 */
	private void initData() {

		// getCurrentUser() is called without a null check; onCreate only reaches this after
		// confirming a current user exists.
		userId = App.getInstance().getCurrentUser().getUserId();
		headPortraitUrl = App.getInstance().getCurrentUser().getHeadPortrait();
		nickName =  App.getInstance().getCurrentUser().getNickName();
		
		// An empty or null nickname falls back to the user id, so the header never shows a blank
		// name while a user id is set.
		if(TextUtils.isEmpty(nickName)){
			nickName = userId;
		}

		timelineAdapter = new TimeLineListAdapter(this, this, records);

		// headerRecord is filled here with fixed values rather than read from TimeLineDao or the
		// network.
		headerRecord.rank = -99999;
		headerRecord.dateAdded = -2209017600000L;
		headerRecord.title = getString(R.string.timeline_defaultRecord_Text);
		headerRecord.thumbPath = "1,2,5,3,6,7";
		headerRecord.path = "file:///android_res/2130838135";
	}

	/** 添加各类平台的ICON */
	public static  void addPlatformIcons(ArrayList<Integer> icos, String platforms) {
		// Splits on commas and matches each code exactly, adding drawables to icos in input order.
		// For example, "1,4,6" adds the sina and weixin icons, since "4" and unrecognised codes
		// add nothing. A code with spaces, such as " 2", matches nothing.
		if (!TextUtils.isEmpty(platforms)) {
			// 添加
			String[] platformsArr = platforms.split(",");
			for (int j = 0; j < platformsArr.length; j++) {
				String platfrom = platformsArr[j];
				if ("1".equals(platfrom)) {
					// 新浪微博
					icos.add(R.drawable.img_timeline_sina);
				} else if ("2".equals(platfrom)) {
					// 腾讯微博
					icos.add(R.drawable.img_timeline_tencen);
				} else if ("3".equals(platfrom)) {
					icos.add(R.drawable.img_timeline_zqone);
				} else if ("4".equals(platfrom)) {
					// 不显示图标
				} else if ("5".equals(platfrom)) {
					// 人人网
					icos.add(R.drawable.img_timeline_renren);
				} else if ("6".equals(platfrom)) {
					// 微信
					icos.add(R.drawable.img_timeline_weixin);
				} else if ("7".equals(platfrom)) {
					// MOKA
					icos.add(R.drawable.img_timeline_moka);
				}
			}
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// topbar
		TextView title = (TextView) findViewById(R.id.topText);
		title.setText(getString(R.string.timeline_title));
		Button  left = (Button) findViewById(R.id.topBackBtn);
		Button right = (Button) findViewById(R.id.topConfrimBtn);
		right.setText(getString(R.string.timeline_arrange));
		
		left.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		
		// head 
		View headView = getLayoutInflater().inflate(R.layout.act_t_head, null);
		
		((TextView)headView.findViewById(R.id.tNickName)).setText(""+nickName);
		ImageView imgHeadPortrait = (ImageView) headView.findViewById(R.id.imgHeadPortrait);
		// The avatar URL is stored as the view's tag and is also the load URL, tying this
		// ImageView to the request passed to TimeLineImageCallback.
		imgHeadPortrait.setTag(headPortraitUrl);
		Bundle params = new Bundle();
		params.putString("reqUrl", headPortraitUrl);
		params.putString("savaDir", PathConfig.avatarDir);
		params.putParcelable("defaultImg", defaultPortrait);
		ImageLoader.getInstance().load(params, new TimeLineImageCallback(this,imgHeadPortrait));
		
		headView.findViewById(R.id.maskHeadPortrait).setOnClickListener(new TimeLineSoundDiaryClickListener(this));
		
		// contents 
		listView = (PullListView) findViewById(R.id.timelineContents);
		
		// The header is added before setAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set.
		listView.getRefreshableView().addHeaderView(headView, null, true);
		listView.getRefreshableView().setAdapter(timelineAdapter);
		listView.setOnRefreshListener(refreshListener);
	}

	/** 加载第一页数据 */
	final void loadFirstPage() {
		
		// Integer.MAX_VALUE as the rank bound with direction 0 asks for the top page of at most
		// pageSize rows.
		ArrayList<PhotoInfo> records = new TimeLineDao().queryPage("t_p", true,
				Integer.MAX_VALUE,0, false, pageSize);
		// 取本地
		if (records.size() > 0) {
			this.records.addAll(records);
			timelineAdapter.notifyDataSetChanged();
			// Only the local branch ends the refresh here; on a network fetch,
			// TimeLineResultHandler receives the result instead.
			listView.onRefreshComplete();
		}else {
			TimeAxisListRequest request = new TimeAxisListRequest(userId,pageSize, Integer.MAX_VALUE, 0, 5, sourceType, new TimeLineResultHandler(this));
			RequestManager.getInstance().enqueue(request);
		}
	}

	/** 加载下一页数据 */
	final void loadNextPage() {
		// records must be non-empty, since the last entry's rank is the paging bound.
		ArrayList<PhotoInfo> records = new TimeLineDao().queryPage("t_p", true,
				this.records.get(this.records.size() - 1).rank, 0, false, pageSize);
		// 取本地
		if (records.size() > 0) {
			this.records.addAll(records);
			timelineAdapter.notifyDataSetChanged();
			// Re-enables load-more after a local hit. A network fetch hands the follow-up to
			// TimeLineResultListener.
			listView.setLoadMoreEnabled(true);
		} else {
			TimeAxisListRequest request = new TimeAxisListRequest(userId,pageSize, this.records.get(this.records.size()-1).rank,0, 5, sourceType, new TimeLineResultListener(this));
			RequestManager.getInstance().enqueue(request);
		}
	}

	/** 加载最新页数据 */
	final void loadNewerPage() {
		// Uses the first entry's rank with direction 1 to ask for items on the other side of the
		// current list head. It always goes to the network, and it throws if records is empty.
		TimeAxisListRequest request = new TimeAxisListRequest(userId,pageSize, this.records.get(0).rank,1, 5, sourceType, new TimeLineCacheListener(this));
		RequestManager.getInstance().enqueue(request);
	}

	@Override
	public void finish() {
		// Clears shared image-loader state and the app's redirect before closing; this also runs
		// when onCreate bails out early.
		ImageLoader.getInstance().clear();
		App.getInstance().clearRedirect();
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without a logged-in state of 1 and a current user, initData would fail on
		// getCurrentUser(), so the activity closes before any view is set.
		if(App.getInstance().getLoginState() != 1 || App.getInstance().getCurrentUser() == null){
			finish();
			return;
		}
		setContentView(R.layout.act_timeline);
		initData();
		initViews();
	}
}
