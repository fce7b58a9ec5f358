/*
 * Shows the detail screen for one shared post: its main image, author, text, location, praise
 * count and a paged comment list, plus a box for sending a comment. onCreate runs readIntent,
 * setupList and bindHeader in that order. readIntent picks the source by the "extra_from" type,
 * fills timelineId and the seed comments, and builds the adapter. setupList inflates the layout
 * and attaches header, footer and adapter, and bindHeader fills the header and calls loadComments,
 * which enqueues the detail and comment requests for timelineId. Results come back through
 * callback objects built with this activity, and the fixed request ids let onDestroy cancel them.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKSearch;
import com.open.map.MapManager;
import com.um.widget.MaskImageView;
import com.um.widget.TDetailImageView;
import com.um.widget.TimeLineTextView;
import com.um.widget.WaitingDialog;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.dao.NotificationDao;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.AlbumGroup;
import com.um.youpai.album.model.ImageRef;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.AddCommentRequest;
import com.um.youpai.request.AddReplyRequest;
import com.um.youpai.request.GetCommentRequest;
import com.um.youpai.request.ShareDetailRequest;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;

public class TDetailUI extends BaseActivity {
	/**
	 * Source selector read from "extra_from": 1 carries an ImageRef, 2, 3 and 4 carry a PhotoInfo,
	 * and 5 comes from a notification and carries only ids. bindHeader and loadImage branch on it
	 * again.
	 */
	int fromType = 1;
	/**
	 * Cache folders that loadImage checks for the thumbnail and the full image; readIntent
	 * switches both to the secondary folders for type 3.
	 */
	String smallDir = PathConfig.THUMB_CACHE_DIR;
	String largeDir = PathConfig.IMAGE_CACHE_DIR;

	private ImageRef headerData;
	private int dataId;

	PhotoInfo timeline;// 数据源
	/**
	 * Id of the post sent in every detail, comment and reply request. readIntent sets it from
	 * headerData.height, timeline.rank or the "extra_data" int, depending on the type.
	 */
	int timelineId;
	/**
	 * Returned to the caller as "backData" when Back is pressed; readIntent sets it for types 2 to
	 * 4.
	 */
	PhotoInfo currentTimeline;

	ListView detailList;// 列表
	LinearLayout headerView;
	LinearLayout footerView;// 脚
	TextView moreText;// 更多
	ProgressBar moreProgress;// 更多进度
	EditText commentEdit;// 评论文本框;
	private Button sendButton;// 发送按钮

	TDetailImageView thumbImage;// 主内容图
	ProgressBar headerProgress;// 主内容图加载进度
	MaskImageView headPortrait;// 用户头像
	TextView nickNameText;// 昵称
	TextView dateText;// 发表时间
	TimeLineTextView contentText;// 分享文本
	TextView commentCountText;// 带栏目的评论数
	LinearLayout praiseParent;// 点赞布局
	ImageView praiseIcon;// 点赞图片
	TextView praiseText;// 点文本赞
	View locationParent;// 位置布局
	TextView locationText;// 位置文本
	ImageView locationImage;// 定位图标

	ArrayList<AlbumGroup> commentList = new ArrayList<AlbumGroup>();// 评论数据列表
	CommentListAdapter adapter = null;// 评论adapter

	/**
	 * Ids are drawn once per activity and reused by every request of that kind, so onDestroy can
	 * cancel whatever is still queued.
	 */
	private int detailRequestId = IdGenerator.nextId();
	int commentsRequestId = IdGenerator.nextId();
	private int requestId3 = IdGenerator.nextId();
	private int sendRequestId = IdGenerator.nextId();

	/**
	 * Comments per request page. It stays 3 unless bindHeader raises it to 20 for type 2, which it
	 * does before calling loadComments.
	 */
	int pageSize = 3;// 评论分页
	WaitingDialog waitingDialog;

	private ResultCallback detailListener = new TDetailCallback(this);
	
	/**
	 * Set by bindHeader when it installs scrollListener, which it does only for type 2.
	 */
	boolean scrollListenerSet= false;
	/**
	 * 评论request是否已经在pending
	 */
	boolean commentPending = false;
	/**
	 * 滚动加载更多listener
	 */
	AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);

	private View.OnClickListener clickListener =new TopBarClickListener2(this);
	
	private TextWatcher commentWatcher = new CommentTextWatcher(this);

	private AdapterView.OnItemClickListener itemClickListener = new CommentItemClickListener(this);

	private void readIntent() {
		fromType = getIntent().getIntExtra("extra_from", 1);
		if (fromType == 1) {
			headerData = (ImageRef) getIntent()
					.getSerializableExtra("extra_data");
			// Type 1 requires "extra_data" to hold an ImageRef. A missing extra comes back null
			// and fails on headerData.height.
			timelineId = headerData.height;
		} else if (fromType == 2 || fromType == 3 || fromType == 4) {
			// The PhotoInfo's tags seed the comment list that the adapter wraps, and its rank
			// becomes timelineId.
			timeline = (PhotoInfo) getIntent().getSerializableExtra(
					"extra_data");
			commentList.addAll(timeline.tags);
			timelineId = timeline.rank;
			currentTimeline = timeline;
		} else if (fromType == 5) {// 通知
			// A notification passes only ids. The post id from "extra_data" becomes timelineId,
			// and the stored type of notification "extra_data_1" is looked up so App replaces that
			// notification when a type is found (not -1).
			int notificationId = getIntent().getIntExtra("extra_data_1", 0);
			dataId = getIntent().getIntExtra("extra_data", 0);
			timelineId = dataId;
			int type = new NotificationDao().getNotificationType(
					"notification_list", notificationId);
			if (type != -1)
				App.getInstance().replaceNotification(notificationId, type);
		}
		// Types 1, 2 and 4 share the main caches and type 3 uses the secondary ones. Type 5 keeps
		// the field defaults, which equal the main caches.
		if (fromType == 1 || fromType == 2 || fromType == 4) {
			smallDir = PathConfig.THUMB_CACHE_DIR;
			largeDir = PathConfig.IMAGE_CACHE_DIR;
		} else if (fromType == 3) {
			smallDir = PathConfig.SECONDARY_THUMB_DIR;
			largeDir = PathConfig.SECONDARY_IMAGE_DIR;
		}
		// Built last so it wraps commentList after any seeding; setupList attaches it, so
		// readIntent must run first.
		adapter = new CommentListAdapter(this, this, commentList);
	}

	
	/**
	 * Starts a reverse geocode for the point; the result arrives in MapSearchListener, not here.
	 */
	void locateAddress(double lng, double lat) {
		MKSearch search = new MKSearch();
		search.init(MapManager.getInstance().mapManager, new MapSearchListener(this));
		// GeoPoint takes integer microdegrees with latitude first, so lat 31.2304 becomes
		// 31230400; the cast drops digits past the sixth decimal.
		GeoPoint geoPoint = new GeoPoint((int) (lat * 1E6),
				(int) (lng * 1E6));
		search.reverseGeocode(geoPoint);
	}

	/**
	 * 展示主图
	 */

	private void loadImage(View v, String url) {
	// Picks the source. If the full image is already in largeDir, its width and height give the
	// aspect ratio (800x600 gives 1.333) and LoadImageTask is submitted for it. Otherwise a cached
	// thumbnail is bound through LoadImageAndBindTask, and failing that the full image is
	// downloaded. A size with a zero side counts as not cached.
	int[] wh = BitmapUtil.getImageSize(largeDir+FileNameUtil.getFileName(url));
	if(wh[0] > 0  && wh[1] > 0){
		//大图存在
		float ration = (float)wh[0]/wh[1]; 
		thumbImage.setRationWH(ration);
		RequestManager.getInstance().submit(new LoadImageTask(this, url));
	
		}else{

			// The thumbnail URL is asked at size 200 for type 1 and at StringUtils.getThumbSize()
			// for the other types.
			String thumUrl = StringUtils.getThumbUrl(url, this.fromType==1?200:StringUtils.getThumbSize());
			int[] wh2 = BitmapUtil.getImageSize(smallDir+FileNameUtil.getFileName(thumUrl));
			if(wh2[0]>0&&wh2[1]>0){
				RequestManager.getInstance().submit(new LoadImageAndBindTask(this,thumUrl,url));
			}else{
				this.downloadImage(url);
			}
		
		}
	}

	/**
	 * Queues a download of the URL into largeDir; DetailImageLoadListener receives the result.
	 */
	final void downloadImage(String s) {
		Bundle bundle = new Bundle();
		bundle.putString("reqUrl", s);
		bundle.putString("savaDir", largeDir);
		ImageLoader imageloader = ImageLoader.getInstance();
		imageloader.load(bundle, new DetailImageLoadListener(this));
	}
	
	/**
	 * 屏幕初始化
	 */
	private void setupList() {
		LinearLayout root = (LinearLayout) getLayoutInflater().inflate(
				R.layout.act_tdetail, null);
		setContentView(root);
		// Root clicks go to the same listener as the back and send buttons.
		root.setOnClickListener(clickListener);
		
		Button topBackBtn = (Button) this.findViewById(R.id.topBackBtn);
		TextView topText = (TextView) this.findViewById(R.id.topText);
	
		topText.setText(getString(R.string.timeline_detail));

		detailList = (ListView) this.findViewById(R.id.tDetailList);

		// A transparent selector and a zero cache color hint keep rows from showing a highlight or
		// a black background while scrolling.
		detailList.setSelector(android.R.color.transparent);
		detailList.setCacheColorHint(0);
		detailList.setVerticalFadingEdgeEnabled(false);
		detailList.setHorizontalFadingEdgeEnabled(false);
		detailList.setHorizontalScrollBarEnabled(false);
		detailList.setVerticalScrollBarEnabled(false);

		// The divider is a one-pixel line decoded from a bitmap resource.
		Drawable d1 = new BitmapDrawable(BitmapFactory.decodeResource(
				getResources(), R.drawable.list_item_ganline));

		detailList.setDivider(d1);
		detailList.setDividerHeight(1);

		View head = createHeaderView();
		View footer = createFooterView();
	 
		// Header and footer are added before setAdapter, which older ListView versions require.
		// They are marked not selectable, so taps on them never reach itemClickListener.
		detailList.addHeaderView(head, null, false);
		detailList.addFooterView(footer, null, false);
		detailList.setAdapter(adapter);

		/**
		 * 评论点击事件
		 */
		detailList.setOnItemClickListener(itemClickListener);
		
		commentEdit = (EditText) this.findViewById(R.id.commentEdit);
		commentEdit.addTextChangedListener(commentWatcher);

		sendButton = (Button) this.findViewById(R.id.send); 
 
		topBackBtn.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
	}

	private View createHeaderView() {
		// Keeps a field for each header widget so bindHeader and the callbacks can fill them; must
		// run before bindHeader.
		headerView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.act_tdetail_listhead, null);
		headerView.setBackgroundResource(R.drawable.img_square_userbg_1);

		headerProgress = (ProgressBar) headerView.findViewById(R.id.progress);
		thumbImage = (TDetailImageView) headerView
				.findViewById(R.id.imgThumpic);
		headPortrait = (MaskImageView) headerView
				.findViewById(R.id.imgHeadPortrait);

		nickNameText = (TextView) headerView.findViewById(R.id.tNickName);
		dateText = (TextView) headerView.findViewById(R.id.tDate);
		contentText = (TimeLineTextView) headerView.findViewById(R.id.tText);
		commentCountText = (TextView) headerView
				.findViewById(R.id.tCommentCount);
		praiseParent = (LinearLayout) headerView
				.findViewById(R.id.praiseParent);
		
		 
		praiseIcon = (ImageView) praiseParent.findViewById(R.id.praiseIcon);
		praiseText = (TextView) praiseParent.findViewById(R.id.tPraise);

		locationParent = headerView.findViewById(R.id.locationParent);
		locationText = (TextView) locationParent.findViewById(R.id.tLocation);
		locationImage = (ImageView) locationParent.findViewById(R.id.locImg);

		return headerView;
	}
	

	private View createFooterView() {
		// The footer's label and spinner serve the empty and loading states.
		footerView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.act_tdetail_listbottom, null);

		moreText = (TextView) footerView.findViewById(R.id.moreLabel);
		moreProgress = (ProgressBar) footerView
				.findViewById(R.id.moreProgress);

		return footerView;
	}
	/**
	 * 给屏幕的每个栏目初始添值
	 */
	private void bindHeader() {
		if (fromType == 1) {
			// Type 1 only loads the image named by headerData.label before fetching.
			loadImage(headerView, headerData.label);
			this.loadComments();
		} else if (fromType == 2 || fromType == 3 || fromType == 4) {
			// Types 2 to 4 fill the header at once from the PhotoInfo. settings.sortOrder is the
			// avatar URL: it serves as the click tag and is loaded into AVATAR_DIR after a
			// placeholder is set. sortName is shown as the nickname, falling back to wallpaper
			// when empty.
			loadImage(headerView, this.timeline.path);
			PhotoOpenClickListener listener = new PhotoOpenClickListener(this);
			headPortrait.setTag(timeline.settings.sortOrder);
			headPortrait.setImageResource(R.drawable.img_timeline_touxiang_un);
			Bundle bundle = new Bundle();
			bundle.putString("reqUrl", timeline.settings.sortOrder);
			bundle.putString("savaDir", PathConfig.AVATAR_DIR);
			ImageLoader imageloader = ImageLoader.getInstance();
			imageloader.load(bundle, new HeadImageLoadListener(this));
			headPortrait.setOnClickListener(listener); 
			nickNameText.setText(!TextUtils.isEmpty(timeline.settings.sortName) ? timeline.settings.sortName
					: timeline.settings.wallpaper);
			nickNameText.setOnClickListener(listener);
			// The empty-string prefix turns the values into text even when null, so a null title
			// shows as "null".
			dateText.setText(""
					+ DateUtils2.formatTime(timeline.dateAdded, "MM月dd日 HH:mm"));
			contentText.setText("" + timeline.title);
			// The location row shows only when both coordinates are positive; its text keeps the
			// layout default when description is empty.
			if (timeline.longitude > 0 && timeline.latitude > 0) {
				locationParent.setVisibility(View.VISIBLE);
				locationImage.setOnClickListener(new RetryClickListener(this));
				if(!TextUtils.isEmpty(timeline.description)){
					locationText.setText(timeline.description);
				}
			}
			// height is shown as the comment count and orientation as the praise count. The praise
			// icon shows pressed when rotation is non-zero.
			commentCountText.setText(getString(R.string.t_detail_commentText)
					+ timeline.height);
			praiseParent.setTag(timeline.rank);
			praiseIcon = (ImageView) praiseParent.findViewById(R.id.praiseIcon);
			praiseIcon
					.setBackgroundResource(timeline.rotation == 0 ? R.drawable.img_square_zan_un
							: R.drawable.img_square_zan_pressed);
			praiseText = (TextView) praiseParent.findViewById(R.id.tPraise);
			praiseText.setText("" + timeline.orientation);
			praiseParent.setOnClickListener(new DetailPraiseClickListener(this));
			// Only type 2 pages on scroll. It raises pageSize to 20; when no seeded comments
			// exist, it turns the footer into a "no comment" label without a spinner, and
			// otherwise hides the footer.
			if (fromType == 2) {
				pageSize = 20;
				detailList.setOnScrollListener(scrollListener);
				scrollListenerSet = true;
				if(this.commentList.size()==0){
					moreProgress.setVisibility(View.GONE);
					moreText.setText(getString(R.string.t_detail_NoComment));
					footerView.setVisibility(View.VISIBLE);
				}else{
					footerView.setVisibility(View.GONE);
				}
			}

			// Runs after pageSize is settled, so the first comment page uses it.
			loadComments();
		} else if (fromType == 5) {// 通知
			loadComments();
		}
	}

	/**
	 * Cancelling the dialog finishes the activity. Each call creates a new dialog and overwrites
	 * waitingDialog.
	 */
	private void loadComments() {
		// The dialog is shown before both requests go out.
		waitingDialog=new WaitingDialog(this);
		waitingDialog.setOnCancelListener(new FinishOnCancelListener(this));
			waitingDialog.show();
			
			// The detail and the first comment page are fetched together for timelineId.
			// Integer.MAX_VALUE and 0 are passed as paging arguments, and the response handler is
			// given the same MAX_VALUE bound.
			ShareDetailRequest request = new ShareDetailRequest(timelineId,detailRequestId, detailListener);
			RequestManager.getInstance().enqueue(request);
			GetCommentRequest request1 = new GetCommentRequest(timelineId, pageSize,
					Integer.MAX_VALUE, 0, commentsRequestId,
					new CommentListResponseHandler(this,Integer.MAX_VALUE));
			RequestManager.getInstance().enqueue(request1);
	}

	/**
	 * 回复类型。1.对主编辑文本框发布评论;2.回复某个评论;
	 */
	int replyType = 1;

	/**
	 * 要回复的评论id(第一级评论)
	 */
	int replyId;

	private final int modeFirst = 1, modeSecond = 2;

	final void sendComment() {
		// Trims the text; an empty result shows a toast and sends nothing. Otherwise the request
		// is enqueued with sendRequestId and commentCallback, and the box is cleared at once
		// without waiting for the reply.
		String comment = commentEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(comment)) {
			replyType=1;
			
			if (replyType == modeFirst) {
				// 发布评论
				AddCommentRequest request = new AddCommentRequest(App
						.getInstance().getAccount().getUmId(), timelineId, comment, 0,
						null, replyId, sendRequestId, commentCallback);
				RequestManager.getInstance().enqueue(request);
			} else if (replyType == modeSecond) {
				// 发布回复
				AddReplyRequest request = new AddReplyRequest(App.getInstance()
						.getAccount().getUmId(), timelineId, replyId, comment, 0,
						null, sendRequestId, commentCallback);
				RequestManager.getInstance().enqueue(request);
			}
			commentEdit.setText("");
		} else {
			showToast(getString(R.string.t_detail_comment_content_null), true);
		}
	}

	private ResultCallback commentCallback = new CommentAddResponseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which setupList calls.
		// readIntent must precede setupList because setupList attaches the adapter that readIntent
		// builds.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		 
		readIntent();
		setupList();
		bindHeader();
	}

	@Override
	protected void onDestroy() {
		// Cancels each request kind by its fixed id.
		RequestManager.getInstance().cancel(detailRequestId);
		RequestManager.getInstance().cancel(commentsRequestId);
		RequestManager.getInstance().cancel(requestId3);
		RequestManager.getInstance().cancel(sendRequestId);
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if (waitingDialog!= null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		super.onDestroy();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A single Back press returns currentTimeline as "backData" with RESULT_OK, which the feed
		// screen reads to replace its copy of the post. Repeated key events fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) { 
			Intent in = new Intent();
			in.putExtra("backData", currentTimeline);
			setResult(RESULT_OK, in);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		// The shared map manager is stopped on pause and started again on resume, matching this
		// screen's visibility.
		MapManager.getInstance().mapManager.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		MapManager.getInstance().mapManager.start();
		super.onResume();
	}
}
