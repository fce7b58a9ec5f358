/*
 * Shows the detail of one ImageRef passed in the intent: a header, a comment list with a footer,
 * and a comment box. initData builds the comment adapter over `comments` and decodes a default
 * avatar. initViews sets the layout and wires the listeners, and loadComments then requests the
 * first page. Each instance takes four request ids when it is constructed, sends its requests
 * under them, and cancels all four in finish. The map manager is started in onResume and stopped
 * in onPause.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKSearch;
import com.open.map.MapManager;
import com.um.widget.TDetailImageView;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.album.model.ImageRef;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.AddCommentRequest;
import com.um.youpai.request.AddReplyRequest;
import com.um.youpai.request.GetCommentRequest;
import com.um.youpai.util.BitmapUtil;

import java.util.ArrayList;

/**
 * Tsquare 详情界面，包括Feed详情，图片查看，用户评论列表
 */
public class TDetailActivity extends BaseActivity {

	/**
	 * Its height field is the value every comment request here receives as its first item
	 * argument.
	 */
	ImageRef tsquareItem;

	/** 评论 */
	private ListView listView;

	LinearLayout headerView;
	private LinearLayout footerView;
	TextView noCommentText;
	/**
	 * Both footer views start INVISIBLE in initViews.
	 */
	LinearLayout moreLayout;

	/** 主内容 */
	TDetailImageView imageView;

	/** 底部评论 */
	ArrayList comments = new ArrayList();
	CommentListAdapter adapter = null;

	Handler handler = new Handler();
	/** 当前会话 */
	private int requestIdMain;
	int requestIdA, requestIdB;
	private int requestIdC;
	{
		requestIdMain = IdGenerator.nextId();
		requestIdA = IdGenerator.nextId();
		requestIdB = IdGenerator.nextId();
		requestIdC = IdGenerator.nextId();
	}

	/** 用户头像 */
	Bitmap avatar = null;

	/** 初始化数据 */
	private void initData() {
		tsquareItem = (ImageRef) getIntent().getSerializableExtra("TsqureExtra");

		adapter = new CommentListAdapter(this, this, comments);
		// Recycled in onDestroy.
		avatar = BitmapFactory.decodeResource(getResources(), R.drawable.img_timeline_touxiang_un);
	}

	/** 反解析位置 */
	private void locateAddress(double lat, double lng) {
		MKSearch search = new MKSearch();
		search.init(MapManager.getInstance().mapManager, new GeocodeSearchListener(this));
		// GeoPoint takes integer micro-degrees, so latitude 39.915 becomes 39915000. The cast
		// truncates toward zero.
		GeoPoint point = new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));
		search.reverseGeocode(point);
	}

	/** 界面初化 */
	private void initViews() {

		// The layout is inflated here rather than in onCreate, after requestWindowFeature has run.
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.act_tdetail, null);
		setContentView(layout);
		layout.setOnClickListener(clickListener);

		Button back = (Button) findViewById(R.id.topBackBtn);
		((TextView) findViewById(R.id.topText)).setText(getString(R.string.timeline_detail));

		listView = (ListView) findViewById(R.id.tDetailList);
		// The divider is the decoded line bitmap, drawn one pixel high.
		listView.setDivider(new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
				R.drawable.list_item_ganline)));
		listView.setDividerHeight(1);
		headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.act_tdetail_listhead, null);
		// The header and footer are added before setAdapter, which older ListView versions
		// require. Passing false makes them unselectable, so item clicks come only from comment
		// rows.
		listView.addHeaderView(headerView, null, false);

		footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.act_tdetail_listbottom, null);
		listView.addFooterView(footerView, null, false);

		noCommentText = (TextView) footerView.findViewById(R.id.tNoComment);
		moreLayout = (LinearLayout) footerView.findViewById(R.id.more);
		noCommentText.setVisibility(View.INVISIBLE);
		moreLayout.setVisibility(View.INVISIBLE);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(itemClickListener);

		commentEdit = (EditText) findViewById(R.id.commentEdit);
		commentEdit.addTextChangedListener(textWatcher);

		sendButton = (Button) findViewById(R.id.send);

		back.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
	}

	/** 点击事件监听 */
	View.OnClickListener clickListener = new DetailClickListener2(this);

	/** 评论输入文字监听 */
	private TextWatcher textWatcher = new CommentTextWatcher(this);
	/** 条目点击监听 */
	private AdapterView.OnItemClickListener itemClickListener = new ReplyItemClickListener(this);

	/** 发送按钮 */
	private Button sendButton;

	/**
	 * Sent with every new comment, in both comment modes.
	 */
	int replyId;

	/** 评论回帖监听 */
	ResultCallback replyCallback = new CountResultCallback(this);

	/** 评论 成功回调 */
	ResultCallback listCallback = new CountResultCallback(this);

	int pageSize = 20;
	boolean hasMore = true;
	
	private final int TYPE_TWEET = 1;
	private final int TYPE_REPLY = 2;
	int commentMode = TYPE_TWEET;

	/** 评论加载回调 */
	private ResultCallback commentCallback = new DetailResultCallback(this);

	/** 发送按钮点击 */
	final void sendComment() {
		String txt = commentEdit.getText().toString().trim();
		// Text made only of whitespace counts as empty: a toast is shown and nothing is sent.
		if (TextUtils.isEmpty(txt)) {
			showToast("评论文字为空!", true);
		} else {
			commentMode = TYPE_TWEET;
			if (commentMode == TYPE_TWEET) {// 对帖子评论
				// Needs a logged-in user, because getCurrentUser is dereferenced without a check.
				AddCommentRequest addCommentRequest = new AddCommentRequest(App.getInstance().getCurrentUser().getUmId(),tsquareItem.height, txt,
						0, null, replyId, requestIdC, sendCallback);
				RequestManager.getInstance().enqueue(addCommentRequest);
			} else if (commentMode == TYPE_REPLY) {// 对评论回复
				AddReplyRequest replyCommentRequest = new AddReplyRequest(App.getInstance().getCurrentUser().getUmId(),
						tsquareItem.height, replyId, txt, 0, null, requestIdC, sendCallback);
				RequestManager.getInstance().enqueue(replyCommentRequest);
			}
		}
	}

	/** 发送评论请求 */
	private ResultCallback sendCallback = new CountResultCallback(this);

	/** 加载评论 */
	final void loadComments() {
		// First page of pageSize (20) comments, starting from Integer.MAX_VALUE and offset 0,
		// tagged with requestIdMain.
		GetCommentRequest request = new GetCommentRequest(tsquareItem.height, pageSize, Integer.MAX_VALUE, 0, requestIdMain, commentCallback);
		RequestManager.getInstance().enqueue(request);
	}


	EditText commentEdit;// add comment

	@Override
	public void finish() {
		// Cancels any request still queued or running under this activity's four ids before it
		// finishes.
		RequestManager.getInstance().cancel(requestIdMain);
		RequestManager.getInstance().cancel(requestIdA);
		RequestManager.getInstance().cancel(requestIdB);
		RequestManager.getInstance().cancel(requestIdC);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		initData();
		initViews();
		loadComments();

	}

	@Override
	protected void onDestroy() {
		BitmapUtil.recycle(avatar);
		// Released only if it has been assigned.
		if (imageView != null) {
			imageView.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stopped in onPause and restarted in onResume, so the map manager runs only while this
		// screen is in front.
		MapManager.getInstance().mapManager.stop();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		MapManager.getInstance().mapManager.start();
		super.onResume();
	}
}
