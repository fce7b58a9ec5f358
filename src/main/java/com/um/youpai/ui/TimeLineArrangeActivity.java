/*
 * Lets the user arrange timeline entries in a pull-to-refresh list of checkable rows, with back,
 * ok and cancel buttons sharing one click listener. onCreate builds the adapter over entries,
 * wires the views, then loads albums. Albums either load straight from TimeLineDao or are first
 * fetched with GetEventListRequest, depending on a stored flag. Paging works as on the timeline
 * screen: local queries first, network on an empty result, and newer pages always from the
 * network. checkedTags records which row checkboxes are checked so they can be reset in bulk.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.um.widget.OnRefreshListener;
import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.dao.EventAlbumDao;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.GetEventListRequest;
import com.um.youpai.request.TimeAxisListRequest;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class TimeLineArrangeActivity extends BaseActivity {

	PullListView listView;

	ArrayList<PhotoInfo> entries = new ArrayList<PhotoInfo>();

	EditTimelineAdapter arrangeAdapter;

	int limit = StringUtils.getThumbSize();
	
	String userId;

	private final int pageSize = 20;

	private int sourceType = IdGenerator.nextId();

	Handler handler = new Handler();

	Bitmap defaultBitmap = null;

	/**
	 * Holds the view tags of checked rows; clearCheckedViews finds each box in the list by this
	 * tag.
	 */
	final ArrayList<Integer> checkedTags = new ArrayList<Integer>();

	public ArrayList selectedIds;

	CompoundButton.OnCheckedChangeListener checkChangeListener =  new AlbumCheckChangeListener(this);
	
	private OnRefreshListener refreshListener = new ArrangeCallback(this);

	private View.OnClickListener clickListener = new TimeLineArrangeClickListener(this);
	

	/**初始化数据*/
	private void initData() {
		// Assumes a current user exists, since onCreate here does no login check before initData.
		userId = App.getInstance().getCurrentUser().getUserId();

		arrangeAdapter = new EditTimelineAdapter(this, this, entries);
	}

	/**
	 * 添加各类平台的ICON
	 */
	private void addPlatformIcons(ArrayList<Integer> icos, String platforms) {
		// Same mapping as TimeLineActivity.addPlatformIcons: codes 1, 2, 3, 5, 6 and 7 add a
		// drawable, and 4 or unknown codes add none.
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

	/** 初始化视图 */
	private void initViews() {
		// topbar
		TextView title = (TextView) findViewById(R.id.topText);
		title.setText(getString(R.string.timeline_arrange));
		Button back = (Button) findViewById(R.id.topBackBtn);
		Button ok = (Button) findViewById(R.id.leftBtn);
		Button cancel = (Button) findViewById(R.id.rightBtn);
		

		back.setOnClickListener(clickListener);
		ok.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
		
		// contents
		listView = (PullListView) findViewById(R.id.timelineContents);
		// No header is added here, so list positions match entries indexes one to one.
		listView.getRefreshableView().setAdapter(arrangeAdapter);
		listView.setOnRefreshListener(refreshListener);
	}
	
	/** 加载第一页数据 */
	final void loadFirstPage() {
	
		
		// Same top-page query as the timeline screen, but results go into entries and
		// arrangeAdapter.
		ArrayList<PhotoInfo> records = new TimeLineDao().queryPage("t_p", true,
				Integer.MAX_VALUE,0, false, pageSize);
		// 取本地
		if (records.size() > 0) {
			this.entries.addAll(records);
			arrangeAdapter.notifyDataSetChanged();
			listView.onRefreshComplete();
		}else {
			TimeAxisListRequest request = new TimeAxisListRequest(userId,pageSize, Integer.MAX_VALUE, 0, 5, sourceType, new TimeLineArrangePageCallback(this));
			RequestManager.getInstance().enqueue(request);
		}
	}

	/** 加载下一页数据 */
	final void loadNextPage() {
		// entries must be non-empty, since the last entry's rank is the paging bound.
		ArrayList<PhotoInfo> records = new TimeLineDao().queryPage("t_p", true,
				this.entries.get(this.entries.size() - 1).rank, 0, false, pageSize);
		// 取本地
		if (records.size() > 0) {
			this.entries.addAll(records);
			arrangeAdapter.notifyDataSetChanged();
			listView.setLoadMoreEnabled(true);
		} else {
			// A network fetch for an older page is handled by TimeLineArrangeFetchCallback, which
			// owns the load-more state from then on.
			TimeAxisListRequest request = new TimeAxisListRequest(userId,pageSize, this.entries.get(this.entries.size()-1).rank,0, 5, sourceType, new TimeLineArrangeFetchCallback(this));
			RequestManager.getInstance().enqueue(request);
		}
	}

	/** 加载最新页数据 */
	final void loadNewerPage() {
		// Throws if entries is empty, since the first entry's rank is the bound for newer items.
		TimeAxisListRequest request = new TimeAxisListRequest(userId,pageSize, this.entries.get(0).rank,1, 5, sourceType, new ArrangeResultListener(this));
		RequestManager.getInstance().enqueue(request);
	}
	
	private void loadAlbumList() {
		// The full album list from EventAlbumDao is passed on, both to the load task and to the
		// request.
		ArrayList eventAlbumList = new EventAlbumDao().loadAll();

		// While the "moka" flag "isEventAlbumRequest" is false, albums are fetched through
		// GetEventListRequest, and once true they load straight from TimeLineDao.
		boolean firstRequest = PrefsUtil.getBoolean("moka",
				"isEventAlbumRequest", false);
		if (firstRequest) {
			loadTimeAlbum(eventAlbumList);
		} else {
			// The request gets a fresh id from IdGenerator rather than sourceType.
			// ArrangeRequestCallback receives this activity, so it can continue the load.
			RequestManager.getInstance().enqueue(new GetEventListRequest(IdGenerator.nextId(),
					new ArrangeRequestCallback(this), eventAlbumList,
					App.getInstance().getCurrentUser().getUserId(), 200, 1325347200000L, 1));
		}
	}
	
	final void clearCheckedViews() {
		Integer tag;
		// An explicit Iterator is used so tags can be removed while looping without a
		// ConcurrentModificationException.
		Iterator<Integer> iter = checkedTags.iterator();
		
		while (iter.hasNext()) {
			tag = iter.next();
			View view = listView.getRefreshableView().findViewWithTag(tag);

			// A tag is dropped only when its CheckBox is found in the list. Tags whose rows are
			// not currently in the view hierarchy stay in checkedTags.
			if (view != null && view instanceof CheckBox) {
				iter.remove();
				((CheckBox) view).setChecked(false);    			
			} 	
		}
	}
    
    public void loadTimeAlbum(ArrayList eventAlbumList) {
    	// Loading runs as a TimeLineDao task. TimeLineArrangeCallback gets the same album list
    	// that was passed in.
    	new TimeLineDao().submitLoadTask("t_p", eventAlbumList, 0, new TimeLineArrangeCallback(this,eventAlbumList));
    }

    @Override
    public void finish() {
    	ImageLoader.getInstance().clear();
    	App.getInstance().clearRedirect();
    	super.finish();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_edittimeline);
		initData();
		initViews();
		// Album loading starts only after initViews, so listView and the adapter exist before any
		// callback can update them.
		loadAlbumList();
		
	}
}
