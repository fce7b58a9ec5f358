/*
 * Builds the "More" settings menu and drives the account-login redirect, feedback results and
 * version-update dialogs. initViews fills nine list rows from three parallel arrays, and every row
 * click and the back button go through one shared MoreMenuClickListener. The single dialog field
 * holds whichever progress or update dialog is showing: showDialog2 or showUpdateDialog set it,
 * and onUpdateResult dismisses and clears it as update events arrive. openAccountLogin stores a
 * redirect target on App before starting the login screen, and onDestroy clears that redirect.
 */
package com.um.youpai.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.task.FeedbackListener;
import com.um.task.UpdateListener;
import com.um.task.UpdateTask;
import com.um.widget.CommonDialog;
import com.um.youpai.ActivityTarget;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.util.StorageUtil;

public class MoreActivity extends BaseActivity implements FeedbackListener,
		UpdateListener {
	Button actionButton;
	/**
	 * Compared with loginType in openAccountLogin: 1 sends the post-login redirect to
	 * AccountMgrUI, and any other value sends it to TPhotoUI.
	 */
	private final int defaultMode = 1;
	private final int altMode = 2;
	FeedbackDialog holder;
	int loginType;
	/**
	 * Shared by showDialog2, showUpdateDialog and onUpdateResult; each show replaces the
	 * reference, and onUpdateResult sets it to null after dismissing.
	 */
	CommonDialog dialog;
	ProgressBar progressBar;
	TextView progressText;
	UpdateTask checker;
	ProgressDialog progressDialog;
	private View.OnClickListener clickListener = new MoreMenuClickListener(this);
	private Handler handler = new Handler();

	private void initViews() {
		((Button) findViewById(R.id.topBackBtn))
				.setOnClickListener(clickListener);
		TextView title = (TextView) findViewById(R.id.topText);
		title.setText(getString(R.string.more_title));

		// Row i takes textArray[i], leftDrable[i] and bgDrable[i]. All three arrays hold nine
		// entries in the same order, and the loop length comes from bgDrable, so adding a row
		// means extending every array.
		String[] textArray = new String[] {
				App.getInstance().getString(R.string.more_accountManager),
				App.getInstance().getString(R.string.more_open_account),
				App.getInstance().getString(R.string.more_mytimeline),
				App.getInstance().getString(R.string.more_photoSetting),
				App.getInstance().getString(
						R.string.more_cameraOrientationSetting),
				App.getInstance().getString(R.string.more_version),
				App.getInstance().getString(R.string.more_feedback),
				App.getInstance().getString(R.string.more_about),
				App.getInstance().getString(R.string.recommendedlist_title) };
		int[] leftDrable = new int[] { R.drawable.icon_more_user_1,
				R.drawable.icon_more_sharer_2, R.drawable.icon_more_timeline_3,
				R.drawable.icon_more_pic_set_4, R.drawable.icon_more_turn_5,
				R.drawable.icon_more_new_6, R.drawable.icon_more_letter_7,
				R.drawable.icon_more_about_8, R.drawable.icon_more_app_9 };
		int[] bgDrable = new int[] { R.drawable.selector_img_all_top_frame,
				R.drawable.selector_img_all_middle_frame,
				R.drawable.selector_img_all_bottom_frame,
				R.drawable.selector_img_all_top_frame,
				R.drawable.selector_img_all_bottom_frame,
				R.drawable.selector_img_all_top_frame,
				R.drawable.selector_img_all_middle_frame,
				R.drawable.selector_img_all_bottom_frame,
				R.drawable.selector_img_all_frame };

		// 各列表项的 id 从 firstId 起连续排列
		int firstId = 2131230820;
		RelativeLayout layout;
		for (int i = 0; i < bgDrable.length; i++) {
			// If a row id has no RelativeLayout behind it, layout is null and the next line
			// throws.
			layout = (RelativeLayout) findViewById(firstId + i);
			ImageView image = (ImageView) layout.findViewById(R.id.left);
			TextView text = (TextView) layout.findViewById(R.id.tv_list_item);
			image.setBackgroundResource(leftDrable[i]);
			text.setText(textArray[i]);
			layout.setBackgroundResource(bgDrable[i]);
			layout.setOnClickListener(clickListener);
		}

	}

	final void showDialog2(String txt) {
		dialog = StorageUtil.createDialog(this, txt, false, true);
		// Key presses on the dialog go to MoreDownloadKeyListener, and touches outside it do not
		// cancel it.
		dialog.setOnKeyListener(new MoreDownloadKeyListener(this));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	final void showUpdateDialog() {
		dialog = new CommonDialog(this, R.layout.versionupdate_progressbar_dialog,
				false);
		dialog.setListener(new VersionUpdateDialogListener(this));
		dialog.setOnKeyListener(new VersionUpdateKeyListener2(this));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	final void openAccountLogin() {
		// The target pairs this class name with the screen to open after login: with loginType 1
		// it is AccountMgrUI, and with 2 it is TPhotoUI. onDestroy clears it again.
		App.getInstance().setRedirectTarget(
				new ActivityTarget(MoreActivity.class.getName(),
						loginType == defaultMode ? AccountMgrUI.class
								: TPhotoUI.class));
		Intent intent = new Intent(this, AccountLoginUI.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_more);
		initViews();

	}

	@Override
	protected void onDestroy() {
		App.getInstance().clearRedirect();
		super.onDestroy();
	}

	@Override
	public void onFeedbackResult(int code, int subCode, Object result) {
		// Only code is read: 0 shows the success toast, 1 shows the failure toast, and any other
		// value does nothing.
		switch (code) {
		case 0:
			showToast(getString(R.string.more_feedback_success), false);
			break;
		case 1:
			showToast(getString(R.string.more_feedback_failed), false);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Search is consumed here. Back finishes the activity and still falls through to the
		// default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onUpdateResult(int msg, int process, Object result) {
		// Codes 16, 17, 0, 1, 2 and 3 all dismiss the current dialog and set the field to null, so
		// they expect a dialog to be showing. Code 18 only updates progress, and unknown codes
		// only show a toast.
		switch (msg) {
		case 18:// 更新进度
			progressBar.setProgress(process);
			// The percent is substituted into the more_updateprogress string; with process 45 the
			// bar is set to 45 and the text receives 45.
			progressText.setText(String.format(
					getString(R.string.more_updateprogress), process));
			break;
		case 16:
			progressBar.setProgress(0);
			dialog.dismiss();
			dialog = null;
			break;
		case 17:
			progressBar.setProgress(0);
			dialog.dismiss();
			dialog = null;
			showToast(getString(R.string.more_detect_internet), false);
			break;
		case 0:// 检测到新版本
			dialog.dismiss();
			dialog = null;
			// This confirm dialog is not stored in the dialog field; it offers update now or
			// later, and MoreConfirmDialogListener handles the choice.
			CommonDialog confirm = new CommonDialog(this, false);
			confirm.setMessage(getString(R.string.more_discoverNewVersion));
			confirm.setLeftButtonText(getString(R.string.more_immediateUpdate));
			confirm.setRightButtonText(getString(R.string.more_afterAgainSay));
			confirm.setButtonFlags(6);
			confirm.setListener(new MoreConfirmDialogListener(this));
			confirm.show();
			break;
		case 1:
			dialog.dismiss();
			dialog = null;
			break;
		case 2:// 最新版本
			dialog.dismiss();
			dialog = null;
			// The latest-version notice is handed to its own CancelDialogListener together with
			// this activity.
			CommonDialog cancelDialog = new CommonDialog(this, false);
			cancelDialog.setMessage(getString(R.string.more_latestVersion));
			cancelDialog.setLeftButtonText(getString(R.string.ok));
			cancelDialog.setRightButtonText(getString(R.string.cancel));
			cancelDialog.setButtonFlags(2);
			cancelDialog.setListener(new CancelDialogListener(this, cancelDialog));
			cancelDialog.show();
			break;
		case 3:
			showToast(getString(R.string.more_detect_internet), false);
			dialog.dismiss();
			dialog = null;
			break;
		default:
			showToast(getString(R.string.network_exception), false);
			break;
		}
	}
}
