/*
 * Shows one row per sharing platform that is enabled in the "openshare_setting_dynamic"
 * preferences, with its name, icon, account name and a bind or logout button. onCreate calls
 * loadPlatforms, which fills `platforms` and registers `shareReceiver`, and then setupViews, which
 * builds the rows from that list. Each row is tagged with its platform id plus tagOffset, so
 * refreshPlatformView can find and redraw a single row later. When the Sina authorization result
 * arrives, refreshPlatformState redraws the row, asks for user info and may follow an account.
 * finish unregisters the receiver that loadPlatforms registered.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.open.share.ShareManager;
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
 * 分享管理界面
 */
public class ShareMgrActivity extends BaseActivity {

	/**
	 * Ids of the platforms shown, in row order. It is a raw list, so every read casts the element
	 * back to Integer.
	 */
	public ArrayList platforms = new ArrayList();

	private LinearLayout platformContainer;

	/**
	 * Row tag is the platform id plus this offset, so platform 5 gets row tag 105. The bind button
	 * keeps the bare id 5, which keeps the two tags apart.
	 */
	private final int tagOffset = 100;


	/**
	 * 绑定显示列表
	 */
	private void loadPlatforms() {
		// A platform is shown unless its "<id>_isShow" flag is false, and a missing key counts as
		// shown. The order of these checks sets the row order to 1, 2, 5, 3.
		if (PrefsUtil.getBoolean("openshare_setting_dynamic", "1_isShow", true)) {
			this.platforms.add(1);
		}
		if (PrefsUtil.getBoolean("openshare_setting_dynamic", "2_isShow", true)) {
			this.platforms.add(2);
		}
		if (PrefsUtil.getBoolean("openshare_setting_dynamic", "5_isShow", true)) {
			this.platforms.add(5);
		}
		if (PrefsUtil.getBoolean("openshare_setting_dynamic", "3_isShow", true)) {
			this.platforms.add(3);
		}

		// The receiver registered here is unregistered in finish, so each activity registers it
		// exactly once, from onCreate.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.open.share");
		// From API 33 an export flag is required, and RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(shareReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(shareReceiver, intentFilter);
		}
	}

	/**
	 * 刷新指定的授权平台的UI<br/>
	 * 若没有查找到已经添加的授权平台，不刷新
	 */
	void refreshPlatformView(int platform) {
		int size = platforms.size();
		// If the platform is not in the list, the loop ends without touching any view.
		for (int i = 0; i < size; i++) {
			if (platform != (Integer) platforms.get(i)) {
				continue;
			}
			boolean bind = ShareManager.getInstance().isAuthorized(platform, (Context) ShareMgrActivity.this);

			// Uses the same id-plus-offset tag that setupViews gave the row, so platform 2 is
			// found under tag 102. The result is null if no such row was added.
			View pItem = platformContainer.findViewWithTag(platform + tagOffset);
			if (pItem != null) {
				String key = ShareManager.getInstance().getTokenKey((Integer) platforms.get(i));
				// The account name lives in the preferences file named by the platform's token
				// key. An empty or missing name falls back to the generic "authorized" text.
				String uName = PrefsUtil.getString(key, "name", getString(R.string.shareMgr_authed));
				uName = TextUtils.isEmpty(uName) ? getString(R.string.shareMgr_authed) : uName;

				((TextView) pItem.findViewById(R.id.open_account_username)).setText(bind ? uName
						: getString(R.string.shareMgr_nobind));
				((Button) pItem.findViewById(R.id.open_bindBtn)).setText(getString(bind ? R.string.shareMgr_logout
						: R.string.shareMgr_bind));
				((Button) pItem.findViewById(R.id.open_bindBtn))
						.setBackgroundResource(bind ? R.drawable.selector_button_all_cancellation
								: R.drawable.selector_button_all_binding);
			}
			// Each id is added at most once, so the first match is the only one.
			break;
		}
	}

	/**
	 * Depends on loadPlatforms having filled `platforms` and on the layout already being set. The
	 * container is hidden when no platform is enabled.
	 */
	private void setupViews() {

		Button back = (Button) findViewById(R.id.topBackBtn);
		back.setOnClickListener(new CloseClickListener(this));

		((TextView) findViewById(R.id.topText)).setText(getString(R.string.shareMgr_title));

		platformContainer = (LinearLayout) findViewById(R.id.openPlatforms_parent);

		int size = platforms.size();
		platformContainer.setVisibility(size > 0 ? View.VISIBLE : View.GONE);

		for (int j = 0; j < size; j++) {

			LinearLayout pItem = (LinearLayout) getLayoutInflater().inflate(R.layout.act_sharemgr_item, null);

			TextView pName = (TextView) pItem.findViewById(R.id.open_platform_name);
			TextView accountName = (TextView) pItem.findViewById(R.id.open_account_username);
			Button bindButton = (Button) pItem.findViewById(R.id.open_bindBtn);
			ImageView icon = (ImageView) pItem.findViewById(R.id.open_platform_logo);

			// The row gets id plus offset and the button gets the bare id, which the shared
			// bindClickListener can read from the clicked view.
			pItem.setTag((Integer) platforms.get(j) + tagOffset);
			bindButton.setTag((Integer) platforms.get(j));

			boolean thirdBind = ShareManager.getInstance().isAuthorized((Integer) platforms.get(j), (Context) this);

			pName.setText(ShareManager.getInstance().getPlatformName((Integer) platforms.get(j)));

			String key = ShareManager.getInstance().getTokenKey((Integer) platforms.get(j));
			String uName = PrefsUtil.getString(key, "name", getString(R.string.shareMgr_authed));
			uName = TextUtils.isEmpty(uName) ? getString(R.string.shareMgr_authed) : uName;

			accountName.setText(thirdBind ? uName : getString(R.string.shareMgr_nobind));

			bindButton.setText(getString(thirdBind ? R.string.shareMgr_logout : R.string.shareMgr_bind));
			bindButton.setBackgroundResource(thirdBind ? R.drawable.selector_button_all_cancellation
					: R.drawable.selector_button_all_binding);
			bindButton.setOnClickListener(bindClickListener);

			// Ids other than 1, 2, 5 and 3 keep the layout's default icon.
			switch ((Integer) platforms.get(j)) {
			case 1:
				icon.setImageResource(R.drawable.img_share_management_sinaicon);
				break;
			case 2:
				icon.setImageResource(R.drawable.img_share_management_tencenticon);
				break;
			case 5:
				icon.setImageResource(R.drawable.img_share_management_renrenicon);
				break;
			case 3:
				icon.setImageResource(R.drawable.img_share_management_qqzoneicon);
				break;
			}

			platformContainer.addView(pItem);

			// Dividers go only between rows, so n rows get n-1 one-pixel lines.
			if (j != size - 1) {
				TextView line = new TextView(this);
				line.setHeight(1);
				line.setBackgroundResource(R.drawable.list_item_ganline);
				platformContainer.addView(line);
			}

		}
	}

	private View.OnClickListener bindClickListener = new ShareMgrToggleListener(this);

	Handler handler = new Handler();

	private BroadcastReceiver shareReceiver = new ShareMgrReceiver(this);

	/**
	 * 授权平台关注
	 */
	private void followAccount(int platform) {
		// Only platforms 1 and 2 can follow, and only when "<id>_isFollow" is true, which defaults
		// to false. The task is submitted with no callback.
		if (platform == 1) {
			if (PrefsUtil.getBoolean("openshare_setting_dynamic", "1_isFollow", false)) {
				Bundle followB = new Bundle();
				followB.putString("bundle_key_uid", "1234567890");

				Task task = ShareManager.getInstance().createFollowTask(1, followB, null);
				TaskExecutor.getInstance().submit(task);
			}
		} else if (platform == 2) {
			if (PrefsUtil.getBoolean("openshare_setting_dynamic", "2_isFollow", false)) {
				Bundle followB = new Bundle();
				followB.putString("bundle_key_uid", "sampleaccount");

				Task task = ShareManager.getInstance().createFollowTask(2, followB, null);
				TaskExecutor.getInstance().submit(task);
			}
		}
	}

	/**
	 * 授权平台绑定上处理
	 */
	final void bindAccount(int platform) {
		// Enqueues the token-save request only when "<id>_isBind" is set and a user is logged in,
		// because the request needs that user's id.
		boolean isBind = PrefsUtil.getBoolean("openshare_setting_dynamic", platform + "_isBind", false);
		if (isBind && App.getInstance().getCurrentUser() != null) {
			SaveShareTokenRequest request = new SaveShareTokenRequest(App.getInstance().getCurrentUser().getUmId(), platform,
					IdGenerator.nextId(), null);
			RequestManager.getInstance().enqueue(request);
		}
	}

	/**
	 * 授权成功刷新UI
	 */
	final void refreshPlatformState(int platform) {
		// Redraws the row first, then asks for user info, whose ShareTokenSaveCallback receives
		// this platform, then submits the optional follow task.
		refreshPlatformView(platform);

		requestUserInfo(platform);

		followAccount(platform);
	}

	private void requestUserInfo(int platform) {
		Task task = ShareManager.getInstance().createUserInfoTask(platform, new Bundle(),
				new ShareTokenSaveCallback(this, platform));
		TaskExecutor.getInstance().submit(task);
	}

	@Override
	public void finish() {
		// Pairs with the registration in loadPlatforms.
		unregisterReceiver(shareReceiver);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 with RESULT_OK is handled, and platform 1 is refreshed only when
		// SinaShareHelper.handleResult returns true.
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (SinaShareHelper.handleResult(requestCode, resultCode, data, this)) {
				// The Sina bind is counted before the UI is refreshed for platform 1.
				UsageReporter.countUsageByResource(getApplicationContext(), ReportType.ReportType_PfBind_BindCnt, R.string.Pf_type_Sina, null);
				refreshPlatformState(1);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView. The layout must be set before setupViews runs its
		// findViewById calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_sharemgr);
		loadPlatforms();
		setupViews();
	}
}
