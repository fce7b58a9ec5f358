/*
 * Shows one row per enabled share platform, with its name, icon, bound account name and a
 * bind/logout button. onCreate reads the per-platform visibility flags into platforms and
 * registers a receiver for the "com.open.share" broadcast, then builds the rows. Each row is
 * tagged with its platform id plus tagOffset, so refreshPlatform can find it later. After an
 * authorization, refreshPlatformState redraws the row, submits a user-info task and, for platforms
 * 1 and 2, a follow task; finish unregisters the receiver.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.open.share.ShareManager;
import com.open.share.qqzone.QQZoneShareHandler;
import com.open.share.sina.SinaShareHelper;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.SaveShareTokenRequest;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.util.ArrayList;

/**
 * 第三方平台管理<br>
 */
public class ShareMgrUI extends BaseActivity {
	/**
	 * Keeps row tags distinct from bind-button tags: for platform 2 the row is tagged 102 and its
	 * button 2.
	 */
	private final int tagOffset = 100;
	private LinearLayout platformContainer;
	/**
	 * Platform ids in display order 1, 2, 5, 3; each is included unless its "<id>_isShow" flag is
	 * stored as false.
	 */
	public ArrayList platforms = new ArrayList();
	/**
	 * Its tencent object receives activity results for every request code other than 1.
	 */
	QQZoneShareHandler shareApi=new QQZoneShareHandler();
	/**
	 * A single listener instance shared by every row's bind button; each button carries its raw
	 * platform id as its tag.
	 */
	private View.OnClickListener bindClickListener = new ShareClickListener(this);

	/**
	 * Registered in setupPlatforms for the "com.open.share" action and unregistered in finish.
	 */
	private BroadcastReceiver shareReceiver = new ShareResultReceiver2(this);
	private void setupPlatforms() {
		if (PrefsUtil
				.getBoolean("openshare_setting_dynamic", "1_isShow", true)) {
			platforms.add(1);

		}
		if (PrefsUtil.getBoolean("openshare_setting_dynamic", "2_isShow", true)) {
			platforms.add(2);
		}
		if (PrefsUtil.getBoolean("openshare_setting_dynamic", "5_isShow", true)) {
			platforms.add(5);
		}
		if (PrefsUtil.getBoolean("openshare_setting_dynamic", "3_isShow", true)) {
			platforms.add(3);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.open.share");
		// API 33 and later requires an export flag; RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(shareReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(shareReceiver, filter);
		}
	}

	@Override
	public void finish() {
		// Unregisters before the activity finishes, pairing with the registration done in
		// setupPlatforms.
		this.unregisterReceiver(shareReceiver);
		super.finish();
	}

	/**
	 * 刷新某个平台的状态
	 * 
	 * @param platform
	 *            平台标识
	 */
	void refreshPlatform(int platform) {
		int size = platforms.size();
		for (int i = 0; i < size; i++) {
			// Only the first matching entry is refreshed; a platform that is not listed leaves the
			// screen unchanged.
			if (platform == (Integer) platforms.get(i)) {
				// Despite its name, the variable holds whether the platform is authorized, and
				// that choice drives the texts and button style below.
				boolean isAppInstalled = ShareManager.getInstance()
						.isAuthorized(platform, this);
				// Finds the row by its offset tag; if no row carries that tag, nothing is updated.
				View platFormContent = platformContainer.findViewWithTag(platform+tagOffset);
				if (platFormContent != null) {
					// The account name is read from the preferences file named by the platform's
					// token key; an empty stored name falls back to the generic authorized text.
					String userName = PrefsUtil.getString(ShareManager
							.getInstance().getTokenKey(
									(Integer) platforms.get(i)), "name",
							getString(R.string.shareMgr_authed));
					if (TextUtils.isEmpty(userName)) {
						userName = getString(R.string.shareMgr_authed);
					}
					((TextView) platFormContent
							.findViewById(R.id.open_account_username))
							.setText(isAppInstalled ? userName
									: getString(R.string.shareMgr_nobind));
					((Button) platFormContent.findViewById(R.id.open_bindBtn))
							.setText(getString(isAppInstalled ? R.string.shareMgr_logout
									: R.string.shareMgr_bind));
					((Button) platFormContent.findViewById(R.id.open_bindBtn))
							.setBackgroundResource(isAppInstalled ? R.drawable.selector_button_all_cancellation
									: R.drawable.selector_button_all_binding);
				}
				break;
			}
		}

	}

	/**
	 * 关注账号,只处理新浪和腾讯
	 * 
	 * @param platform
	 *            平台标识
	 */
	private void followAccounts(int platform) {
		// Follow tasks are sent only for platforms 1 and 2, each gated by its "<id>_isFollow"
		// flag, which defaults to true.
		if (platform == 1) {
			boolean isFollow = PrefsUtil.getBoolean("openshare_setting_dynamic",
					"1_isFollow", true);
			if (isFollow) {
				Bundle params = new Bundle();
				// A fixed uid is passed under bundle_key_uid.
				params.putString("bundle_key_uid", "1234567890");
				Task followTask = ShareManager.getInstance().createFollowTask(
						1, params, null);
				TaskExecutor.getInstance().submit(followTask);
			}

		}
		if (platform == 2) {
			boolean isFollow = PrefsUtil.getBoolean("openshare_setting_dynamic",
					"2_isFollow", true);
			if (isFollow) {
				Bundle params = new Bundle();
				params.putString("bundle_key_uid",
						"example_account");
				Task followTask = ShareManager.getInstance().createFollowTask(
						2, params, null);
				TaskExecutor.getInstance().submit(followTask);
			}

		}
	}

	/**
	 * 同步绑定状态
	 * 
	 * @param platform
	 *            平台标识
	 */
	final void syncBindState(int platform) {
		// Requires both the "<id>_isBind" flag (default true) and a logged-in account; the request
		// carries the account's umId, the platform and a fresh id.
		if (PrefsUtil.getBoolean("openshare_setting_dynamic", platform
				+ "_isBind", true)&&App.getInstance().getAccount()!=null) {
			SaveShareTokenRequest request = new SaveShareTokenRequest(App
					.getInstance().getAccount().getUmId(), platform,
					IdGenerator.nextId(), null);
			RequestManager.getInstance().enqueue(request);
		}

	}

	/**
	 * 刷新某个平台的绑定状态,关注账号
	 * 
	 * @param platform
	 *            平台标识
	 */
	final void refreshPlatformState(int platform) {
		// Order: redraw the row from the current state, then fetch user info, then follow.
		refreshPlatform(platform);
		authorizePlatform(platform);
		followAccounts(platform);
	}

	/**
	 * 对某平台授权
	 * 
	 * @param platform
	 *            平台标识
	 */
	private void authorizePlatform(int platform) {
		// The ShareLoginCallback, bound to this activity and platform, receives the task's result.
		Task authTask = ShareManager.getInstance().createUserInfoTask(
				platform, new Bundle(),
				new ShareLoginCallback(this, platform));
		TaskExecutor.getInstance().submit(authTask);
	}

	private void initViews() {
		((Button) findViewById(R.id.topBackBtn))
				.setOnClickListener(new CloseClickListener(this));
		((TextView) findViewById(R.id.topText)).setText(getString(R.string.shareMgr_title));
		platformContainer = (LinearLayout) findViewById(R.id.openPlatforms_parent);
		// 添加平台
		int size = platforms.size();
		// Hides the whole container when every platform flag is off.
		platformContainer.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < size; i++) {
			LinearLayout container = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.act_sharemgr_item, null);

			TextView platformName = (TextView) container
					.findViewById(R.id.open_platform_name);
			TextView userName = (TextView) container
					.findViewById(R.id.open_account_username);
			Button bindBtn = (Button) container.findViewById(R.id.open_bindBtn);
			ImageView iconImg = (ImageView) container
					.findViewById(R.id.open_platform_logo);
			// The row tag (id + tagOffset) is what refreshPlatform searches for; the button tag is
			// the raw id.
			container.setTag((Integer) platforms.get(i)+tagOffset);
			bindBtn.setTag(platforms.get(i));
			boolean isAppInstalled = ShareManager.getInstance()
					.isAuthorized((Integer) platforms.get(i), this);
			platformName.setText(ShareManager.getInstance().getPlatformName(
					(Integer) platforms.get(i)));
			String name = PrefsUtil.getString(ShareManager.getInstance()
					.getTokenKey((Integer) platforms.get(i)), "name",
					getString(R.string.shareMgr_authed));
			if (TextUtils.isEmpty(name)) {
				name = getString(R.string.shareMgr_authed);
			}
			userName.setText(isAppInstalled ? name
					: getString(R.string.shareMgr_nobind));
			bindBtn.setText(getString(isAppInstalled ? R.string.shareMgr_logout
					: R.string.shareMgr_bind));
			bindBtn
					.setBackgroundResource(isAppInstalled ? R.drawable.selector_button_all_cancellation
							: R.drawable.selector_button_all_binding);
			bindBtn.setOnClickListener(bindClickListener);

			// Platforms without a case here keep the layout's default icon.
			switch ((Integer) platforms.get(i)) {
			case 1:
				iconImg.setImageResource(R.drawable.img_share_management_sinaicon);
				break;
			case 2:
				iconImg
						.setImageResource(R.drawable.img_share_management_tencenticon);
				break;
			case 5:
				iconImg.setImageResource(R.drawable.img_share_management_renrenicon);
				break;
			case 3:
				iconImg.setImageResource(R.drawable.img_share_management_qqzoneicon);
				break;
			}
			platformContainer.addView(container);
			// 添加分割线
			if (i != size - 1) {
				TextView divider = new TextView(this);
				divider.setHeight(1);
				divider.setBackgroundResource(R.drawable.list_item_ganline);
				platformContainer.addView(divider);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored.
		if(resultCode==RESULT_OK){
		// Request code 1 goes to SinaShareHelper; the bind is counted and platform 1 refreshed
		// only when handleResult returns true.
		if(requestCode==1){
			if(SinaShareHelper.handleResult(requestCode, resultCode, data, this)){
				UsageReporter.countUsageByResource(getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Sina, null);
				refreshPlatformState(1);
			}
		}
		else{
			// All other request codes are forwarded to the share handler's tencent object.
			shareApi.tencent.onActivityResult(requestCode, resultCode, data);
		}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_sharemgr);

		// Must come before initViews, which builds its rows from platforms.
		setupPlatforms();
		initViews();
	}
}
