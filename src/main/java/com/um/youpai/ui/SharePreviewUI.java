/*
 * A share screen that previews one prepared image and posts it, with editable text and an optional
 * address, to the platforms the user has switched on. loadSettings reads the visible share types
 * and the optional PhotoInfo extra. initViews builds one tappable icon per type, and
 * SharePreviewLoader fills in the image. sendShare gathers the enabled types and hands them in one
 * Bundle to ShareManager; WeChat icons instead send through IWXAPI at once. Results come back
 * through the MessageCenter observer and are posted to the main-thread handler as toasts.
 * Location, icon state and the last-sent snapshot are fields shared by these paths.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.open.map.MapManager;
import com.open.share.qqzone.QQZoneShareHandler;
import com.open.share.sina.SinaShareHelper;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;
import com.open.share.util.NetworkUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.um.widget.ShareViewGroup;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.MessageCenter;
import com.um.youpai.mgr.ShareManager;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.SaveShareTokenRequest;
import com.um.youpai.util.DateUtils2;
import com.um.youpai.util.LogUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SharePreviewUI extends BaseActivity {
	/**
	 * Caps contentInput through an InputFilter.LengthFilter in initViews, so typed or pasted text
	 * is cut at 140 characters.
	 */
	private final int maxTextLength = 140;
	/**
	 * Pair inserted by insertTopic; the caret is then placed between the two marks.
	 */
	private final String topicTag = "##";
	private final int defaultType = 1;
	private ImageButton topicButton;
	ImageButton locationButton;
	ProgressBar locationProgress;
	TextView locationText;
	TextView alertText;
	private ShareViewGroup shareGroup;

	String sourcePath;
	String imagePath;
	String thumbPath;
	ImageView photoImage;
	EditText contentInput;
	private Bitmap bitmap;
	String emptyString = "";
	/**
	 * Snapshot of the last accepted send (text, truncated coordinates, platform list), compared by
	 * sendShare to reject an identical resend.
	 */
	private String lastText;
	private String lastLatitude;
	private String lastLongitude;
	private ArrayList lastShareTypes = new ArrayList();

	/**
	 * 位置信息
	 */
	String location;
	/**
	 * Zero in both means no location; toggleLocation and sendShare both use that to decide.
	 */
	double longitude = 0f;
	double latitude = 0f;
	private LocationListener locationListener = null;
	/**
	 * Set while a location fix or address lookup is pending; toggleLocation ignores taps until
	 * handler case 2 clears it.
	 */
	boolean locating = false;
	/**
	 * Visible share types in the order loadSettings added them (1, 2, 5, 3). That order sets the
	 * icon order and the types shareReceiver refreshes.
	 */
	private ArrayList shareTypes = new ArrayList();
	private IWXAPI wxApi;
	QQZoneShareHandler qqZoneApi = new QQZoneShareHandler();

	PhotoInfo shareBean;

	/**
	 * Lets finish unregister shareReceiver only once, even if it is reached again.
	 */
	private boolean receiverRegistered = false;

	/**
	 * Created during construction on the main thread, so posted work and messages run on the UI
	 * thread; this is how worker and SDK callbacks reach views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Case 1 shows whatever bitmap the field holds when the message arrives.
			case 1:
				photoImage.setImageBitmap(bitmap);
				break;
			// Case 2 ends a location attempt: a String obj is the address to show, and a null obj
			// (no fix or failed lookup) shows the failure text. Either way the spinner is swapped
			// back for the button.
			case 2:
				Object obj = msg.obj;
				if(obj != null){
					location = (String) obj;
					locationText.setText(location);
					locationButton.setBackgroundResource(R.drawable.img_share_location_on);
				} else {
					locationText.setText(getString(R.string.share_location_info3));
					locationButton.setBackgroundResource(R.drawable.img_share_location_un);
				}
				locating = false;
				locationProgress.setVisibility(View.GONE);
				locationButton.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	public Observer shareObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			// MessageCenter also carries the upload and refresh Bundles.
			if (!(data instanceof ShareResult)) {
				return;
			}
			// Called on whichever thread MessageCenter notifies from, which is why each toast
			// below is posted to handler instead of shown directly.
			ShareResult shareResult = (ShareResult)data;
			int shareType = shareResult.shareType;
			boolean isSuccess = shareResult.isSuccess();
			if (isSuccess){
				handler.post(new Runnable() {
					@Override
					public void run() {
						showToast(getString(R.string.share_success), true);
					}
				});
			} else {
				String errorString = shareResult.msgString;
				if (TextUtils.isEmpty(errorString)) {
					errorString = getString(R.string.share_failed);
				}
				// For type 3 the failure message may embed an error number. With "…error_no:-6…",
				// index points just past "error_no:", and the two characters there, "-6", parse to
				// -6, which swaps in the unauthorized text. Parse or range failures keep the
				// original message.
				if(shareType == 3){
					String tag = "error_no";
					if(errorString.contains(tag)){
						int index = errorString.indexOf(tag) + tag.length() + ":".length();
						try {
							int errorNo = Integer.parseInt(errorString.substring(index, index + 2));
							if(errorNo == -6){
								errorString = getString(R.string.share_qqzone_unauth);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				final String errorMsg = errorString;
				handler.post(new Runnable() {
					@Override
					public void run() {
						showToast(errorMsg, true);
					}
				});
			}
			// Runs after success and failure alike, so types 1 and 2 try to save their token
			// whenever any result arrives for them.
			if(shareType == 1 || shareType == 2){
				bindAccount(shareType);
			}
		}
	};

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each share icon carries its type as an Integer tag, set in initViews.
			int shareType = (Integer) v.getTag();
			// WeChat types never toggle; a tap sends at once. Other enabled types are switched off
			// by writing _isSelected=false. Disabled ones go through toggleShareType, which also
			// follows the account.
			if (shareType == 6 || shareType == 8) {
				shareToWeixin(shareType);
			} else if (isShareEnabled(shareType)) {
				PrefsUtil.putBoolean("openshare_setting", shareType + "_isSelected", false);
				refreshIcon(shareType);
				notifyShareType(shareType);
			} else {
				toggleShareType(shareType);
			}
		}
	};

	/**
	 * Shared by the title buttons, the location and topic buttons, the root layout and the photo.
	 * Any id not matched below just hides the soft keyboard, so tapping outside the input
	 * dismisses it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topBackBtn:
				finish();
				break;
			case R.id.topConfrimBtn:
				sendShare();
				break;
			case R.id.share_btn_location:
				toggleLocation();
				break;
			case R.id.share_btn_topic:
				insertTopic();
				break;
			default:
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
				break;
			}
		}
	};

	MKSearchListener searchListener = new MKSearchListener() {
		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {
			// A failed or empty reverse-geocode result still sends message 2, with a null obj, so
			// the UI always leaves the locating state.
			Message msg = handler.obtainMessage(2);
			if (error == 0 && result != null) {
				msg.obj = result.strAddr;
			}
			handler.sendMessage(msg);
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Re-reads each listed type's enabled state after a "com.open.share" broadcast. WeChat icons
	 * are not in shareTypes and are not touched here.
	 */
	private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			for (int i = 0; i < shareTypes.size(); i++) {
				refreshIcon((Integer) shareTypes.get(i));
			}
		}
	};

	/**
	 * Returns each "#…#" span found from startIdx. The closing '#' is searched from two characters
	 * past the opening one, so a bare "##" is not counted. Example "a #x# b": the opening '#' is
	 * at 2, the closing search starts at 4 and finds 4, giving "#x#"; the next search from 5 finds
	 * nothing and the loop ends with one topic.
	 */
	private ArrayList extractTopics(String str, int startIdx) {
		ArrayList content;
		content = new ArrayList(2);
		int findIdx1;
		int findIdx2;
		
		/* 起始搜索位置初始化 */
		findIdx1 = startIdx;
		
		/* enter search loop */
		while (findIdx1 != -1 && startIdx != -1) {
			/* 从起始位置开始搜索字符"#" */
			findIdx1 = str.indexOf("#", findIdx1);
			
			/* 结束标记从起始标记后第二个字符开始搜索 */
			findIdx2 = str.indexOf("#", findIdx1 + "#".length() + 1);
			// The loop stops as soon as an opening or closing mark is missing; a lone '#' is never
			// returned.
			if (findIdx1 == -1 || findIdx2 == -1)/* 未找到，退出 */
				break;
			else{
				System.out.println("startIndex:"+findIdx1+"endIndex:"+ findIdx2);
				System.out.println("substring:"+str.substring(findIdx1, findIdx2 + "#".length()));
				/* add found topic to resultSet */
				content.add(str.substring(findIdx1, findIdx2 + "#".length()));
			}
			/* 下次解析的起始位置 */
			findIdx1 = findIdx2 + "#".length();
			// The next scan resumes just after the closing mark, so topics never overlap.
			startIdx = findIdx1 + "#".length() + 1;
		} 
		
		return content;
	}

	/**
	 * Must run before initViews, which reads shareTypes and calls isShareEnabled(6) and so needs
	 * wxApi. Each platform's _isShow flag defaults to true when never stored.
	 */
	private void loadSettings() {
		shareBean = (PhotoInfo) getIntent().getSerializableExtra("extraTBean");
		if(PrefsUtil.getBoolean("openshare_setting_dynamic", "1_isShow", true))
			shareTypes.add(1);
		if(PrefsUtil.getBoolean("openshare_setting_dynamic", "2_isShow", true))
			shareTypes.add(2);
		if(PrefsUtil.getBoolean("openshare_setting_dynamic", "5_isShow", true))
			shareTypes.add(5);
		if(PrefsUtil.getBoolean("openshare_setting_dynamic", "3_isShow", true))
			shareTypes.add(3);

        // Created once per activity instance; isShareEnabled and the WeChat send methods use it
        // without a null check.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        }

		// Set before registering so finish knows to unregister; pairs with the check in finish.
		receiverRegistered = true;
		registerShareReceiver();
	}

	/**
	 * Only types 1 and 2 have a follow action, each gated by its _isFollow flag (true when unset).
	 * The task runs on TaskExecutor with no result callback.
	 */
	private void followAccount(int shareType){
		if(shareType == 1){
			if(PrefsUtil.getBoolean("openshare_setting_dynamic", "1_isFollow", true)){
				Bundle shareContent = new Bundle();
				shareContent.putString("bundle_key_uid", "1000000001");
				Task task = com.open.share.ShareManager.getInstance().createFollowTask(shareType, shareContent, null);
				TaskExecutor.getInstance().submit(task);
			}
		} else if (shareType == 2) {
			if (PrefsUtil.getBoolean("openshare_setting_dynamic", "2_isFollow", true)) {
				Bundle shareContent = new Bundle();
				shareContent.putString("bundle_key_uid", "example_account");
				Task task = com.open.share.ShareManager.getInstance().createFollowTask(shareType, shareContent, null);
				TaskExecutor.getInstance().submit(task);
			}
		}
	}
	
	/**
	 * Saves the platform token to the server only when _isBind (default true) allows it and App
	 * has a signed-in account. Each request gets a fresh id from IdGenerator.
	 */
	final void bindAccount(int shareType){
		if(PrefsUtil.getBoolean("openshare_setting_dynamic", shareType+"_isBind", true)
				&& App.getInstance().getAccount() != null){
			SaveShareTokenRequest request = new SaveShareTokenRequest(App.getInstance().getAccount().getUmId(), shareType, IdGenerator.nextId(), null);
			RequestManager.getInstance().enqueue(request);
		}
	}

	/**
	 * Decides for each share type whether its icon shows as on and whether sendShare includes it.
	 */
	final boolean isShareEnabled(int shareType) {
		if (shareType == 7) {
			// Both branches reduce to whether App has an account; the stored _isSelected value
			// does not change the result for type 7.
			boolean selected = PrefsUtil.getBoolean("openshare_setting", shareType + "_isSelected", true)
					&& App.getInstance().getAccount() != null;
			if (!selected) {
				return App.getInstance().getAccount() != null;
			}
			return true;
		} else if (shareType == 6 || shareType == 8) {
			// Type 8 also needs the installed app's reported API level to reach the threshold
			// below; type 6 needs only install and basic support.
			boolean supported = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
			if (shareType == 8) {
				// 朋友圈需要更高的微信版本
				int supportApi = wxApi.getWXAppSupportAPI();
				return supported && supportApi >= 553779201;
			}
			return supported;
		}

		// Other types need both the _isSelected preference (true when never set) and an
		// authorization from the platform manager.
		return PrefsUtil.getBoolean("openshare_setting", shareType + "_isSelected", true)
				&& com.open.share.ShareManager.getInstance().isAuthorized(shareType, this);
	}

	/**
	 * Looks first in the platform row, then in the WeChat row, and resets the icon to the on or
	 * off drawable for the current isShareEnabled result.
	 */
	final void refreshIcon(int shareType) {
		View child = shareGroup.findViewWithTag(shareType);
		if (child == null) {
			child = findViewById(R.id.open_weixin_parent).findViewWithTag(shareType);
		}
		// Nothing happens when no view in shareGroup or the WeChat group carries this tag.
		if (child != null && child instanceof ImageView) {
			ImageView imageView = (ImageView)child;
			boolean enabled = isShareEnabled(shareType);
			int id = 0;
			if (shareType == 7) {
				id = enabled ? R.drawable.img_share_timelineicon_open
						: R.drawable.img_share_timelineicon_close;
			} else if (shareType == 1) {
				id = enabled ? R.drawable.img_share_management_sinaicon : R.drawable.img_share_sinaicon;
			} else if (shareType == 2) {
				id = enabled ? R.drawable.img_share_management_tencenticon : R.drawable.img_share_tencenticon;
			} else if (shareType == 5) {
				id = enabled ? R.drawable.img_share_management_renrenicon : R.drawable.img_share_renrenicon;
			} else if (shareType == 3) {
				id = enabled ? R.drawable.img_share_management_qqzoneicon : R.drawable.img_share_qqzoneicon;
			} else if (shareType == 6) {
				id = enabled ? R.drawable.img_share_management_weixinicon : R.drawable.img_share_weixinicon;
			}
			imageView.setImageResource(id);
		}
	}

	/**
	 * Silently does nothing until an image path is set. Every WeChat send, type 6 included, must
	 * pass all three checks, including the API-level threshold. The app is registered just before
	 * each send. A PhotoInfo extra switches the send from a plain image to a webpage link.
	 */
	final void shareToWeixin(int shareType) {
		if(TextUtils.isEmpty(imagePath)){
			return;
		}

		try {
			if (!wxApi.isWXAppInstalled()) {
				showToast(getString(R.string.share_weixin_noinstalled), true);
			} else if (!wxApi.isWXAppSupportAPI()) {
				showToast(getString(R.string.share_weixin_version_low), true);
			} else if (wxApi.getWXAppSupportAPI() < 553779201) {
				showToast(getString(R.string.share_weixin_version_low_pengyouquan), true);
			} else {
				wxApi.registerApp("YOUR_WEIXIN_APP_ID");

				if(shareBean == null) {
					shareWeixinImage(shareType);
				} else if (shareBean != null) {
					shareWeixinWebpage(shareType);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty input falls back to the stored defaultShareString pattern (or the built-in default),
	 * formatted with the current time. This matches sendShare and the text set in initViews.
	 */
	private void shareWeixinImage(int shareType) {
		String str = contentInput.getText().toString();
		if (TextUtils.isEmpty(str)) {
			String dateformat = PrefsUtil.getString(
					"openshare_setting_dynamic",
					"defaultShareString",
					getString(R.string.share_default_status));
			str = DateUtils2.formatTime(System.currentTimeMillis(), dateformat);
		}

		// Decodes the full image from imagePath for the message body; thumbPath supplies the
		// smaller thumbnail bytes.
		Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath);
		WXImageObject imgObj = new WXImageObject(bitmap);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.title = getString(R.string.share_weixin_title);
		msg.description = str;
		msg.thumbData = PathConfig.readBytes(thumbPath);
		// Logs the thumbnail size and whether it is at most 32 KB.
		LogUtil.d("share:" + shareType + ":msg.thumbData" + msg.thumbData.length, "-----:" + (msg.thumbData.length <= 32 * 1024));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		// Type 8 targets the timeline scene; every other type, in practice 6, goes to a chat
		// session.
		req.scene = shareType == 8 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		wxApi.sendReq(req);
	}

	private void registerShareReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.open.share");
		registerReceiver(shareReceiver, filter);
	}

	/**
	 * Returns without feedback when the PhotoInfo has no address, since that address is the shared
	 * URL.
	 */
	private void shareWeixinWebpage(int shareType) {
		if (TextUtils.isEmpty(shareBean.address)) {
			return;
		}

		String str = contentInput.getText().toString();
		if (TextUtils.isEmpty(str)) {
			String dateformat = PrefsUtil.getString(
					"openshare_setting_dynamic",
					"defaultShareString",
					getString(R.string.share_default_status));
			str = DateUtils2.formatTime(System.currentTimeMillis(), dateformat);
		}

		WXWebpageObject wxWebpageObject = new WXWebpageObject();
		wxWebpageObject.webpageUrl = shareBean.address;

		WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
		msg.title = getString(R.string.sounddiary_preview_title);
		msg.description = str;
		msg.thumbData = PathConfig.readBytes(thumbPath);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction string is made unique per send by the current millisecond time.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = shareType == 8 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		wxApi.sendReq(req);
	}

	/** The toggle with its platform's name under it; the icon keeps its tag and listener. */
	private View withName(ImageView image, String name) {
		LinearLayout item = new LinearLayout(this);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		item.addView(image);
		TextView label = new TextView(this);
		label.setText(name);
		item.addView(label);
		return item;
	}

	private void initViews() {
		LinearLayout framLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.act_share, null);
		this.setContentView(framLayout);

		// The root layout gets the shared listener so taps on empty space hide the keyboard
		// through its default case.
		framLayout.setOnClickListener(clickListener);
		Button backBtn = (Button) framLayout.findViewById(R.id.topBackBtn);
		Button sendBtn = (Button) framLayout.findViewById(R.id.topConfrimBtn);
		TextView titleText = (TextView) this.findViewById(R.id.topText);
		titleText.setText(getString(R.string.share_titile));
		sendBtn.setText(getString(R.string.share_send));

		backBtn.setOnClickListener(clickListener);
		sendBtn.setOnClickListener(clickListener);

		photoImage = (ImageView) this.findViewById(R.id.share_img_photo);
		topicButton = (ImageButton) this.findViewById(R.id.share_btn_topic);
		alertText = (TextView) this.findViewById(R.id.share_alert_info);
		locationButton = (ImageButton) this.findViewById(R.id.share_btn_location);
		locationProgress = (ProgressBar) this.findViewById(R.id.share_progress_location);
		locationText = (TextView) this.findViewById(R.id.detailLocation);
		locationText.setMovementMethod(ScrollingMovementMethod.getInstance());

		shareGroup = (ShareViewGroup) this.findViewById(R.id.open_share_parent);
		// One icon per visible type, in shareTypes order, with its starting image chosen from
		// isShareEnabled. The platform row is hidden when no type is visible.
		int size = shareTypes.size();
		if(size > 0){
			shareGroup.setVisibility(View.VISIBLE);
			ImageView image = null;
			boolean enabled = false;
			for(int i = 0; i < size; i++) {
				image = new ImageView(SharePreviewUI.this);
				enabled = isShareEnabled((Integer)shareTypes.get(i));
				// Types outside 7, 1, 2, 5 and 3 get resource 0 here.
				image.setImageResource((Integer)shareTypes.get(i) == 7 ? (enabled ? R.drawable.img_share_timelineicon_open : R.drawable.img_share_timelineicon_close) : 
					(Integer)shareTypes.get(i) == 1 ? (enabled ? R.drawable.img_share_management_sinaicon : R.drawable.img_share_sinaicon) :
					(Integer)shareTypes.get(i) == 2 ? (enabled ? R.drawable.img_share_management_tencenticon : R.drawable.img_share_tencenticon) :
					(Integer)shareTypes.get(i) == 5 ? (enabled ? R.drawable.img_share_management_renrenicon : R.drawable.img_share_renrenicon) : 
					(Integer)shareTypes.get(i) == 3 ? (enabled ? R.drawable.img_share_management_qqzoneicon : R.drawable.img_share_qqzoneicon) : 0);
				image.setTag(shareTypes.get(i));
				image.setOnClickListener(itemClickListener);
				shareGroup.addView(withName(image, com.open.share.ShareManager.getInstance().getPlatformName((Integer) shareTypes.get(i))));
			}
		} else {
			shareGroup.setVisibility(View.GONE);
		}

		// The WeChat row holds two icons, tags 6 and 8. When 6_isShow is off, the row and its
		// separator line are both hidden.
		ShareViewGroup wxGroup = (ShareViewGroup) this.findViewById(R.id.open_weixin_parent);
		if (PrefsUtil.getBoolean("openshare_setting_dynamic", "6_isShow", true)) {
			wxGroup.setVisibility(View.VISIBLE);

			ImageView image = new ImageView(SharePreviewUI.this);
			boolean enabled = isShareEnabled(6);
			image.setImageResource(enabled ? R.drawable.img_share_management_weixinicon : R.drawable.img_share_weixinicon);
			image.setTag(6);
			image.setOnClickListener(itemClickListener);
			wxGroup.addView(withName(image, getString(R.string.Pf_type_WeiXin)));

			//朋友圈
			ImageView imageAlbum = new ImageView(SharePreviewUI.this);
			// Type 8 uses its own friend drawables instead of the weixin icon pair.
			boolean isSelected = isShareEnabled(8);
			imageAlbum.setImageResource(isSelected ? R.drawable.img_share_friend : R.drawable.img_share_friend_closed);
			imageAlbum.setTag(8);
			imageAlbum.setOnClickListener(itemClickListener);
			wxGroup.addView(withName(imageAlbum, getString(R.string.Pf_type_Moments)));

		} else {
			this.findViewById(R.id.septalLine).setVisibility(View.GONE);
			wxGroup.setVisibility(View.GONE);
		}
		contentInput = (EditText) this.findViewById(R.id.share_edit_input);
		contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextLength)});

		//初始化文本内容
		handler.post(new Runnable() {
			@Override
			public void run() {
				String str = PrefsUtil.getString("openshare_setting_dynamic",
						"defaultShareString",
						getString(R.string.share_default_status));
				// Posted, so it runs after onCreate returns. The default text is the stored
				// pattern formatted with the current time, with the caret placed at the start.
				contentInput.setText(DateUtils2.formatTime(System.currentTimeMillis(),
						str));
				contentInput.setSelection(0);
			}
		});
		// Any editor action just closes the keyboard; returning true consumes it, so the action
		// adds no newline.
		contentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
				return true;
			}
		});

		photoImage.setOnClickListener(clickListener);
		locationButton.setOnClickListener(clickListener);
		topicButton.setOnClickListener(clickListener);
		contentInput.addTextChangedListener(textWatcher);

	}

	/**
	 * Turns a type on: stores _isSelected=true, redraws its icon, shows the notice, then follows
	 * the account for types 1 and 2. It also runs after a successful Sina authorization in
	 * onActivityResult.
	 */
	final void toggleShareType(int shareType) {
		PrefsUtil.putBoolean("openshare_setting", shareType+"_isSelected", true);
		refreshIcon(shareType);
		notifyShareType(shareType);
		followAccount(shareType);
	}

	/**
	 * Runs off the main thread; SharePreviewLoader prepares the image from what the caller sent
	 * (extraTBean or an EXTRA_STREAM Uri) and shows it, which ends the waiting dialog.
	 */
	private void startLoading() {
		showDialog(getString(R.string.waitting));
		new Thread(new SharePreviewLoader(this)).start();
	}

	/**
	 * Posted to the UI thread. A disabled WeChat, type 3 or type 7 gets a toast naming the reason.
	 * Otherwise the alert line shows the on or off text from _isSelected. In every case the alert
	 * line is cleared 3 seconds later.
	 */
	private void notifyShareType(final int shareType){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(!isShareEnabled(shareType) && 
						(shareType == 6 || shareType == 8)) {
					showToast(wxApi.isWXAppInstalled() ? 
							getString(R.string.share_weixin_version_low) : getString(R.string.share_weixin_noinstalled), true);
				} else if (!isShareEnabled(shareType) && (shareType == 3)) {
					showToast(getString(R.string.share_qqzone_unauth), true);
				} else if (!isShareEnabled(shareType) && (shareType == 7)) {
					showToast(getString(R.string.need_bind_account), true);
				} else {
					alertText.setText(
							getString(PrefsUtil.getBoolean("openshare_setting", shareType+"_isSelected", false) 
									? R.string.share_follow_on : R.string.share_disuse_on));
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						alertText.setText(emptyString);
					}
				}, 3000);
			}
		});
	}

	/**
	 * One button both starts and clears location. Nonzero coordinates mean a place is set, so a
	 * tap clears it and stops updates. Otherwise a tap starts a fix followed by a reverse-geocode
	 * lookup, and handler case 2 finishes the attempt.
	 */
	final void toggleLocation() {
		if (!locating) {
			locating = true;
			if (latitude != 0f && longitude != 0f) {// 定位后
				if (locationListener != null) {
					MapManager.getInstance().mapManager.getLocationManager().removeUpdates(locationListener);
					MapManager.getInstance().mapManager.stop();
					locationListener = null;
				}
				latitude = 0f;
				longitude = 0f;
				locating = false;
				locationText.setText(getString(R.string.share_locationHintText));
				locationButton.setBackgroundResource(R.drawable.img_share_location_un);
			} else {// 定位前
				// The button is hidden and a spinner shown until handler case 2 restores them.
				locationButton.setVisibility(View.INVISIBLE);
				locationProgress.setVisibility(View.VISIBLE);
				
				MapManager.getInstance();
				locationListener = new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						if (location != null) {
							// Removing before adding keeps searchListener registered once even
							// after repeated fixes.
							MapManager.getInstance().removeMKSearchListener(searchListener);
							MapManager.getInstance().addMKSearchListener(searchListener);
							// The assignments inside the arguments store the fix in latitude and
							// longitude before the address lookup starts.
							MapManager.getInstance().getAddressByPoint(
									latitude = location.getLatitude(),
									longitude = location.getLongitude());
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				};
				// Removing and stopping first restarts the location manager cleanly with only this
				// new listener.
				MapManager.getInstance().mapManager.getLocationManager()
						.removeUpdates(locationListener);
				MapManager.getInstance().mapManager.stop();
				MapManager.getInstance().mapManager.getLocationManager()
						.requestLocationUpdates(locationListener);
				MapManager.getInstance().mapManager.start();
			}
		}
	}

	/**
	 * At most two topics are allowed. Otherwise "##" goes in at the caret, the caret moves between
	 * the marks, and the keyboard is forced open.
	 */
	final void insertTopic() {
		ArrayList findTopicsFromString = extractTopics(contentInput.getText().toString(), 0);
		if(findTopicsFromString.size() >= 2){
			showToast(getString(R.string.share_topic_limit), true);
		} else {
			contentInput.getText().insert(contentInput.getSelectionStart(), topicTag);
			// After the insert the selection sits after both marks; stepping back one character
			// leaves it between them.
			contentInput.setSelection(contentInput.getSelectionEnd() - 1);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(contentInput, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * Steps run in order: image ready, network up, text (or the time-formatted default), then the
	 * enabled platforms. Sending stops with a toast if none are enabled or the request repeats the
	 * last one. The Bundle then goes to ShareManager, with extra text when a PhotoInfo is present.
	 */
	final void sendShare() {
		if(TextUtils.isEmpty(imagePath)){
			return;
		}
		if(!NetworkUtil.isNetworkAvailable()){
			showToast(getString(R.string.more_detect_internet), true);
			return;
		}
		String str = contentInput.getText().toString();
		if(TextUtils.isEmpty(str)){
			str = PrefsUtil.getString("openshare_setting_dynamic",
					"defaultShareString",
					getString(R.string.share_default_status));
			str = DateUtils2.formatTime(System.currentTimeMillis(),
					str);
		}

		// Destinations are checked in the order 3, 5, 2, 1, and a usage count is reported for each
		// one included.
		ArrayList dest = new ArrayList();

		if (isShareEnabled(3)) {
			UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_PfBind_ShareCnt,R.string.Pf_type_QQZone,null);
			dest.add(3);
		}
		if(isShareEnabled(5)) {
			UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_PfBind_ShareCnt,R.string.Pf_type_RenRen,null);
			dest.add(5);
		}
		if (isShareEnabled(2)) {
			UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_PfBind_ShareCnt,R.string.Pf_type_Tencent,null);
			dest.add(2);
		}
		if (isShareEnabled(1)) {
			UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_PfBind_ShareCnt,R.string.Pf_type_Sina,null);
			dest.add(1);
		}

		// Type 7 is only a destination for a plain image, never when a PhotoInfo is being shared.
		if(isShareEnabled(7) && shareBean == null){
			dest.add(7);
		}

		if(dest.size() <= 0){
			showToast(getString(R.string.share_open_noselected), true);
			return;
		}
		String latitudeStr = "" + latitude;
		String longitudeStr = "" + longitude;
		// Keeps six decimals. For 31.2304167, "." is at index 2 and substring(0, 1+2+6=9) gives
		// "31.230416". With no location the string is "0.0" (length 3), so it is left as is. Fewer
		// than six decimals throws, which is caught and printed.
		if(latitudeStr.length() > 3 && longitudeStr.length() > 3){
			try {
				latitudeStr = latitudeStr.substring(0, ".".length() + latitudeStr.indexOf(".") + 6);
				longitudeStr = longitudeStr.substring(0, ".".length() + longitudeStr.indexOf(".") + 6);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A send counts as a repeat only when the text and both coordinate strings match the last
		// accepted send and the platform sets are equal.
		boolean repeat = str.equals(lastText);
		if(repeat){
			repeat = latitudeStr.equals(lastLatitude) && longitudeStr.equals(lastLongitude);
		}
		if(repeat){
			// Every destination must appear in the last list, and the equal-size check below rules
			// out a smaller subset. dest never holds duplicates, so the two checks together mean
			// the sets are equal.
			for(int i = 0; i < dest.size() && repeat; i++){
				repeat = lastShareTypes.contains(dest.get(i));
			}
			if(repeat && lastShareTypes.size() != dest.size()){
				repeat = false;
			}
		}
		if(repeat){
			showToast(getString(R.string.share_repeated), true);
		} else {
			// The snapshot is updated before the request is built.
			lastText = str;
			lastLatitude = latitudeStr;
			lastLongitude = longitudeStr;
			lastShareTypes.clear();
			lastShareTypes.addAll(dest);
			Bundle bundle = new Bundle();
			bundle.putString("bundle_key_text", str);
			bundle.putString("bundle_key_imgpath", imagePath);
			bundle.putString("bundle_key_latitude", latitudeStr);
			bundle.putString("bundle_key_longitude", longitudeStr);
			bundle.putString("bundle_key_location", location);
			if (shareBean != null) {
				// A PhotoInfo with quality 1 is refused with a toast and nothing is shared.
				if(shareBean.quality == 1){
					showToast(getString(R.string.t_audit_failed), true);
					return;
				}
				bundle.putSerializable("extraTBean", shareBean);
				bundle.putInt("_shareType", 3);
				ShareManager.getInstance().shareWithExtraText(dest, bundle);
			} else {
				bundle.putInt("_shareType", 2);
				ShareManager.getInstance().share(dest, bundle);
			}
		}
	}
	
	/**
	 * The observer is also removed in finish; removing an absent observer from a
	 * java.util.Observable does nothing, so doing it twice is harmless.
	 */
	@Override
	protected void onDestroy() {
		MessageCenter.getInstance().deleteObserver(shareObserver);
		super.onDestroy();
	}

	/**
	 * Cleanup runs when the screen finishes: the observer and receiver are removed, the preview
	 * bitmap is recycled and its thumbPath entry dropped from ImageLoader, and App's redirect is
	 * cleared.
	 */
	@Override
	public void finish() {
		MessageCenter.getInstance().deleteObserver(shareObserver);

		if(receiverRegistered) {
			unregisterReceiver(shareReceiver);
			receiverRegistered = false;
		}

		// The recycled state is checked so a second finish does not touch a recycled bitmap.
		if ((bitmap != null) && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
			ImageLoader.getInstance().remove(thumbPath);
		}
		App.getInstance().clearRedirect();
		super.finish();
	}

    /**
     * Only successful results are handled. Request code 1 is routed to the Sina helper, and
     * success there counts a bind and switches type 1 on. All other codes go to the Tencent object
     * inside qqZoneApi.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (SinaShareHelper.handleResult(requestCode, resultCode, data, this)) {
                	UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_PfBind_BindCnt,R.string.Pf_type_Sina,null);
                    toggleShareType(1);
                }
            } else {
                qqZoneApi.tencent.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * requestWindowFeature must come before setContentView, which initViews calls. The observer is
     * added before loading starts so share results are not missed.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		loadSettings();
		initViews();
		MessageCenter.getInstance().addObserver(shareObserver);
		startLoading();
	}

	/**
	 * Location updates stop while the screen is hidden if a listener exists; onResume restarts
	 * them.
	 */
	@Override
	protected void onPause() {
		if(locationListener != null){
			MapManager.getInstance().mapManager.getLocationManager().removeUpdates(locationListener);
			MapManager.getInstance().mapManager.stop();
		}
		super.onPause();
	}

	/**
	 * The listener stays set after a fix, so updates restart on each resume until toggleLocation
	 * clears the location.
	 */
	@Override
	protected void onResume() {
		if(locationListener != null){
			MapManager.getInstance().mapManager.getLocationManager().requestLocationUpdates(locationListener);
			MapManager.getInstance().mapManager.start();
		}

		// Type 7 and WeChat can change while the screen is hidden (sign-in, app install), so their
		// icons are redrawn on each return.
		refreshIcon(7);
		refreshIcon(6);
		super.onResume();
	}
}
