/*
 * Shows another user's timeline from the umid in the intent, with a header holding the nickname
 * and a portrait loaded through ImageLoader. initData exits early when the umid is empty, and for
 * the logged-in user's own umid it opens TimeLineActivity instead. Paging works against the shared
 * `items` list: a first page starts from Integer.MAX_VALUE, older pages from the last item's rank,
 * and newer items from the first item's rank. All three loads share one request id, which finish
 * cancels along with every pending image load.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.TimeAxisListRequest;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

public class TOtherActivity extends BaseActivity {
	/** 用户UMID 和 昵称 */
	String umid, nickName;
	String portraitUrl;

	PullListView timelineList;
	TOtherAdapter timelineAdapter;

	/**
	 * The adapter shares this list, and the paging loaders read ranks from both of its ends.
	 */
	ArrayList<PhotoInfo> items = new ArrayList<PhotoInfo>();

	/** 请求页大小 */
	private final int pageSize = 20;

	/**
	 * One id for all three page loads, so cancelling it in finish stops whichever load is pending.
	 */
	private int requestId = IdGenerator.nextId();

	Handler handler = new Handler();

	Bitmap avatar = null;

	private void initData() {
		umid = getIntent().getStringExtra("extraUMID");

		nickName = getIntent().getStringExtra("extraNickName");
		// An empty nickname falls back to the umid.
		nickName = TextUtils.isEmpty(nickName) ? umid : nickName;

		portraitUrl = getIntent().getStringExtra("extraProtraitUrl");

		// finish does not return from this method, so the code below still runs and the adapter is
		// still created for initViews.
		if (TextUtils.isEmpty(umid)) {
			finish();
		}
		// With login state 1 and the user's own umid, this screen is swapped for TimeLineActivity.
		if (App.getInstance().getLoginState()==1&&App.getInstance().getCurrentUser().getUmId().equals(umid)) {
			startActivity(new Intent(this, TimeLineActivity.class));
			finish();
		}

		/** 设置列表Adapter */
		timelineAdapter = new TOtherAdapter(this, this, items);
	}
	
	/**
	 * Splits a comma-separated id string into icon resources. Null or empty input adds nothing,
	 * and "4" or unknown ids are skipped, so "1,4,6" adds two icons. Ids are not trimmed, so " 2"
	 * matches nothing.
	 */
	private void addPlatformIcons(ArrayList<Integer> arrayList, String platforms) {
		if (!TextUtils.isEmpty(platforms)) {
			String[] ids = platforms.split(",");
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i];
				if ("1".equals(id)) {
					arrayList.add(Integer.valueOf(R.drawable.img_timeline_sina));
				} else if ("2".equals(id)) {
					arrayList.add(Integer.valueOf(R.drawable.img_timeline_tencen));
				} else if ("3".equals(id)) {
					arrayList.add(Integer.valueOf(R.drawable.img_timeline_zqone));
				} else if ("4".equals(id)) {

				} else if ("5".equals(id)) {
					arrayList.add(Integer.valueOf(R.drawable.img_timeline_renren));
				} else if ("6".equals(id)) {
					arrayList.add(Integer.valueOf(R.drawable.img_timeline_weixin));
				} else if ("7".equals(id)) {
					arrayList.add(Integer.valueOf(R.drawable.img_timeline_moka));
				}
			}
		}
	}

	/** 初始化界面 */
	private void initViews() {
		/** 标题 */
		((TextView) findViewById(R.id.topText)).setText(nickName + "的时光轴");

		Button back = (Button) findViewById(R.id.topBackBtn);

		View headView = getLayoutInflater().inflate(R.layout.act_t_head, null);

		((TextView) headView.findViewById(R.id.tNickName)).setText(nickName + "");
		ImageView headImage = ((ImageView) headView.findViewById(R.id.imgHeadPortrait));
		headImage.setTag(portraitUrl);

		// The loader reads the keys "reqUrl", "savaDir" and "defaultImg" as spelled here.
		Bundle params = new Bundle();
		params.putString("reqUrl", portraitUrl);
		params.putString("savaDir", PathConfig.imageDir);
		params.putParcelable("defaultImg", avatar);
		ImageLoader.getInstance().load(params, new TimeLineImageCallback(this,headImage));

		View headPortrait = headView.findViewById(R.id.maskHeadPortrait);
		headPortrait.setOnClickListener(new TOtherDialogClickListener (this));

		timelineList = (PullListView) findViewById(R.id.timelineContents);

		// The header is added before setAdapter, and true makes it selectable so its clicks reach
		// the list.
		timelineList.getRefreshableView().addHeaderView(headView, null, true);
		timelineList.getRefreshableView().setAdapter(timelineAdapter);

		back.setOnClickListener(new TPhotoOtherClickListener(this));

		timelineList.setOnRefreshListener(new TOtherPanelListener(this));
	}

	/** 加载第一页数据 */
	final void loadFirstPage() {
		// The first page starts from Integer.MAX_VALUE with 0 as the fourth argument. All three
		// loads pass 5 as the fifth argument and use the same requestId.
		TimeAxisListRequest request = new TimeAxisListRequest(umid, pageSize, Integer.MAX_VALUE,
				0, 5, requestId, new TOtherPageListener(this));
		RequestManager.getInstance().enqueue(request);
	}

	/** 加载更多列表 */
	final void loadOlderPage() {
		// Pages back from the last item's rank, so items must not be empty.
		TimeAxisListRequest request = new TimeAxisListRequest(umid, pageSize, items.get(items.size() - 1).rank,
				0, 5, requestId, new TOtherListListener(this));
		RequestManager.getInstance().enqueue(request);
	}

	/** 获取最新列表 */
	final void loadNewerPage() {
		// Uses the first item's rank with 1 as the fourth argument, where the other loads pass
		// 0. items must not be empty.
		TimeAxisListRequest request = new TimeAxisListRequest(umid, pageSize, items.get(0).rank, 1,
				5, requestId, new TOtherResultListener(this));
		RequestManager.getInstance().enqueue(request);
	}

	@Override
	public void finish() {
		RequestManager.getInstance().cancel(requestId);
		// cancelAll stops every pending load on the shared ImageLoader, including ones this screen
		// did not start.
		ImageLoader.getInstance().cancelAll();
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_tother);
		
		initData();
		initViews();
	}
}
