/*
 * Runs the account-management screen. onCreate loads the user's details from the server, and every
 * onResume redraws the fields from App's account, so changes made on other screens show up on
 * return. The avatar moves through three steps: a gallery result (request 7) decodes into
 * App.cachedBitmap and sets photoPicked, onResume then opens PushImageEditActivity with imageFile
 * as its output, and results 111–113 upload that file when uploading is set. Accounts whose last
 * login type is 6 have the extra header rows and the change-password row hidden. Receivers and the
 * pending info request are released in onDestroy.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.widget.CommonDialog;
import com.um.widget.DialogListener;
import com.um.widget.MaskImageView;
import com.um.widget.ResizeLayout;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.UploadHeadPicRequest;
import com.um.youpai.request.UserInfoRequest;
import com.um.youpai.service.NotificationService;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.PathConfig;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * 用户管理主界面
 * 
 * @ClassName: AccountMgrUI
 */
public class AccountMgrUI extends BaseActivity {

	/**
	 * Stored as view tags on the phone and email bind buttons, which share one click listener.
	 */
	private final int phoneTag = 4, emailTag = 5;

	MaskImageView avatarView;

	private TextView umNoLabel;

	private TextView umNoValue;

	EditText nickNameInput;

	private TextView phoneValue;

	private Button phoneButton;

	private TextView emailValue;

	private Button emailButton;

	/**
	 * Points at imagePath. It is set again before each upload and deleted in onDestroy.
	 */
	File imageFile;

	/**
	 * An upload starts on results 111–113 only while this is true. It is cleared before the
	 * request is built, so each set leads to at most one upload.
	 */
	boolean uploading = false;

	/**
	 * Set after a successful gallery decode and consumed in onResume. Android delivers
	 * onActivityResult before onResume, so the editor opens right after the picker returns.
	 */
	private boolean photoPicked = false;

	/**
	 * This fixed path on external storage is shared by the editor's output URI and the upload,
	 * which reads its bytes back.
	 */
	final String imagePath = Environment.getExternalStorageDirectory().toString()
			+ "/" + "UMMoka" + "/accountPg.ig";

	final int uploadRequestCode = IdGenerator.nextId();

	/**
	 * Kept so onDestroy can cancel a user-info request that is still pending.
	 */
	private final int infoRequestCode = IdGenerator.nextId();

	private DialogListener resizeListener = new AccountNicknameLayoutListener(
			this);

	private BroadcastReceiver imageReceiver = new AccountPushImageReceiver(this);

	private ResultCallback uploadCallback = new AccountHeadUploadCallback(this);

	/**
	 * 获取用户基本信息
	 */
	private void loadUserInfo() {
		// Requires App's account to be set, since getAccount() is used without a null check.
		UserInfoRequest request = new UserInfoRequest(App.getInstance()
				.getAccount().getUmId(), infoRequestCode,
				new AccountMgrLoginCallback(this));
		RequestManager.getInstance().enqueue(request);
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		ResizeLayout rootView = (ResizeLayout) getLayoutInflater().inflate(
				R.layout.act_accountmanage, null);
		setContentView(rootView);
		rootView.setOnClickListener(clickListener);
		// The root view is a ResizeLayout, and its resize events go to the nickname listener.
		rootView.setOnResizeListener(resizeListener);
		// 查找返回按键并设置监听事件
		Button backButton = (Button) findViewById(R.id.topBackBtn);
		backButton.setOnClickListener(clickListener);
		// 设置标题
		TextView topTitle = (TextView) findViewById(R.id.topText);
		topTitle.setText(getString(R.string.accountMgr_title));
		LinearLayout headPg = (LinearLayout) findViewById(R.id.accountHeadPortrait);
		avatarView = (MaskImageView) headPg
				.findViewById(R.id.imgHeadPortrait);
		avatarView.setOnClickListener(clickListener);
		nickNameInput = (EditText) headPg.findViewById(R.id.nickName);
		nickNameInput.setOnClickListener(new AccountMgrNameClickListener(this));
		nickNameInput
				.setOnEditorActionListener(new AccountMgrEditorActionListener(
						this));
		// The nickname field starts with its cursor hidden.
		nickNameInput.setCursorVisible(false);

		// 查看 UM号信息
		RelativeLayout umNoParent = (RelativeLayout) findViewById(R.id.accountUmNoParent);
		umNoLabel = (TextView) umNoParent.findViewById(R.id.left);

		umNoValue = (TextView) umNoParent.findViewById(R.id.right);

		// 查看 手机信息

		RelativeLayout phoneParent = (RelativeLayout) findViewById(R.id.accountPhoneParent);
		TextView phoneLabel = (TextView) phoneParent.findViewById(R.id.left);
		phoneLabel.setText(getString(R.string.accountMgr_phone));

		phoneValue = (TextView) phoneParent.findViewById(R.id.middle);
		phoneButton = (Button) phoneParent.findViewById(R.id.right);
		phoneButton.setOnClickListener(clickListener);
		phoneButton.setTag(phoneTag);

		// 查看 邮件信息
		RelativeLayout mailParent = (RelativeLayout) findViewById(R.id.accountMailParent);
		TextView mailLabel = (TextView) mailParent.findViewById(R.id.left);
		mailLabel.setText(getString(R.string.accountMgr_email));

		emailValue = (TextView) mailParent.findViewById(R.id.middle);
		emailButton = (Button) mailParent.findViewById(R.id.right);
		emailButton.setOnClickListener(clickListener);
		emailButton.setTag(emailTag);

		// 查看 修改密码信息
		RelativeLayout modPwd = (RelativeLayout) findViewById(R.id.modPwd);
		TextView modPwdLabel = (TextView) modPwd.findViewById(R.id.left);
		modPwdLabel.setText(getString(R.string.accountMgr_modifyPwd));
		modPwd.setBackgroundResource(R.drawable.selector_img_all_frame);
		modPwd.setOnClickListener(clickListener);

		Button logoutBtn = (Button) findViewById(R.id.logout);
		logoutBtn.setOnClickListener(clickListener);

		// Last login type 6 marks the account as third-party here; AccountLoginUI skips that same
		// type when it prefills.
		boolean isThirdPartyAccount = App.getInstance().getAccount()
				.getLastLoginType() == 6;

		if (isThirdPartyAccount) {
			// Hides every child after the first in the UM-number row's parent. With three
			// children, indexes 1 and 2 become GONE and only index 0 stays visible.
			LinearLayout headTypePg = (LinearLayout) umNoParent.getParent();
			if (headTypePg.getChildCount() > 1) {
				for (int i = 1; i < headTypePg.getChildCount(); i++) {
					headTypePg.getChildAt(i).setVisibility(View.GONE);

				}
			}
			modPwd.setVisibility(View.GONE);
		}

		imageFile = new File(imagePath);
		registerImageReceiver();
	}

	private void registerImageReceiver() {
		// The receiver listens for "pushimage_change_action" and is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("pushimage_change_action");
		registerReceiver(imageReceiver, filter);
	}

	/**
	 * 填充页面数据
	 */
	private void refreshUserInfo() {
		// Reads everything from App's account rather than the server, and runs on every onResume.
		String nickName = App.getInstance().getAccount().getNickName();
		String umId = App.getInstance().getAccount().getUmId();
		String phoneNum = App.getInstance().getAccount().getPhone();
		String email = App.getInstance().getAccount().getEmail();

		boolean havePhoneNum = TextUtils.isEmpty(phoneNum) ? false : true;

		boolean haveEmail = TextUtils.isEmpty(email) ? false : true;

		// The tag holds the avatar URL. ImageLoader gets the URL, the save directory and a null
		// default image, and AccountMgrImageCallback receives the result.
		avatarView.setTag(App.getInstance().getAccount().getHeadPortrait());
		Bundle params = new Bundle();
		params.putString("reqUrl", App.getInstance().getAccount()
				.getHeadPortrait());
		params.putString("savaDir", PathConfig.HEAD_IMAGE_DIR);
		params.putParcelable("defaultImg", null);
		ImageLoader.getInstance().load(params,
				new AccountMgrImageCallback(this));

		umNoValue.setTextColor(getResources().getColor(
				R.color.accountmanager_email_bind));
		phoneValue.setTextColor(getResources().getColor(
				havePhoneNum ? R.color.accountmanager_email_bind
						: R.color.accountmanager_email_nobind));
		emailValue.setTextColor(getResources().getColor(
				haveEmail ? R.color.accountmanager_email_bind
						: R.color.accountmanager_email_nobind));

		nickNameInput.setText(TextUtils.isEmpty(nickName) ? "" : nickName);

		// With no user name, the row shows the UM-number label and the umId. Otherwise it shows
		// the user-name label and the name.
		boolean logedWithUmNo = TextUtils
				.isEmpty(App.getInstance().getAccount().getUserName());
		umNoLabel.setText(getString(logedWithUmNo ? R.string.accountMgr_umNo
				: R.string.accountMgr_umUserName));
		umNoValue.setText(logedWithUmNo ? umId : App.getInstance().getAccount()
				.getUserName());
		phoneValue.setText(havePhoneNum ? phoneNum
				: getString(R.string.accountMgr_noBind));
		emailValue.setText(haveEmail ? email
				: getString(R.string.accountMgr_noBind));

		// A bound phone shows the unbind text with the cancellation background; an empty one shows
		// bind. The email button follows the same rule.
		phoneButton.setText(getString(!TextUtils.isEmpty(phoneNum) ? R.string.accountMgr_unBind
				: R.string.accountMgr_bind));
		phoneButton
				.setBackgroundResource(!TextUtils.isEmpty(phoneNum) ? R.drawable.selector_button_all_cancellation
						: R.drawable.selector_button_all_binding);
		phoneButton.setDuplicateParentStateEnabled(false);

		emailButton.setText(getString(haveEmail ? R.string.accountMgr_unBind
				: R.string.accountMgr_bind));
		emailButton
				.setBackgroundResource(haveEmail ? R.drawable.selector_button_all_cancellation
						: R.drawable.selector_button_all_binding);
		emailButton.setDuplicateParentStateEnabled(false);
	}

	/**
	 * 图片选择
	 */
	final void showPhotoDialog() {
		CommonDialog dialog = new CommonDialog(this,
				R.layout.dialog_luck_choicepic, false);
		dialog.setCanceledOnTouchOutside(true);
		// The listener gets the dialog so it can act on the dialog it belongs to.
		dialog.setListener(new PhotoPickDialogListener(this, dialog));
		dialog.show();
	}

	/**
	 * 退出确认对话框
	 */
	final void showLogoutDialog() {
		CommonDialog dialog = new CommonDialog(this, false);
		Resources resources = getResources();
		dialog.setMessage(getString(R.string.accountMgr_logout_confirm));
		dialog.setLeftButtonText(resources.getString(R.string.ok));
		dialog.setRightButtonText(resources.getString(R.string.cancel));
		dialog.setButtonFlags(6);
		dialog.setListener(new AccountLogoutDialogListener(this));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Cancels the comment, fun, praise and reply notifications through App's shared
	 * NotificationManager.
	 */
	public void cancelNotifications() {

		App.getInstance().notificationManager
				.cancel(NotificationService.COMMENT_NOTIFICATION_ID);
		App.getInstance().notificationManager
				.cancel(NotificationService.FUN_NOTIFICATION_ID);
		App.getInstance().notificationManager
				.cancel(NotificationService.PRAISE_NOTIFICATION_ID);
		App.getInstance().notificationManager
				.cancel(NotificationService.REPLY_NOTIFICATION_ID);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results 111, 112 and 113 share one branch. It checks only the uploading flag, not
		// resultCode, and sends the whole file read into memory as "jpg".
		switch (requestCode) {
		case 111:
		case 112:
		case 113:
			if (uploading) {
				uploading = false;

				imageFile = new File(imagePath);
				showDialog(uploadRequestCode, getString(R.string.waitting));
				UploadHeadPicRequest request = new UploadHeadPicRequest(App
						.getInstance().getAccount().getUmId(), null, "jpg",
						PathConfig.readBytes(imageFile.getPath()), uploadRequestCode,
						uploadCallback);
				RequestManager.getInstance().enqueue(request);
			}
			break;
		// Gallery result: it returns early on a non-OK result or a null URI.
		case 7: {
			// 相册选图返回
			if (resultCode != RESULT_OK)
				return;

			Uri originalUri = data.getData();
			if (originalUri == null) {
				return;
			}

			String bitmapUri = originalUri.toString();

			try {
				// The previous bitmap is recycled before decoding. If decoding throws,
				// App.cachedBitmap still refers to the recycled one, so the isRecycled check below
				// treats that case as a failure.
				if (App.cachedBitmap != null) {
					App.cachedBitmap.recycle();
				}

				String[] resultLimit = new String[1];

				// The decode is limited to the display width and height. resultLimit is not read
				// after this call.
				App.cachedBitmap = BitmapUtil.decodeBitmap(getApplicationContext(),
						bitmapUri, App.displayWidth, App.displayHeight,
						resultLimit);

			} catch (URISyntaxException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			if (App.cachedBitmap == null || App.cachedBitmap.isRecycled()) {
				showToast(getResources().getString(R.string.main_Fail), false);
			} else {
				photoPicked = true;
			}

		}
			break;
		// Request codes not handled above go to super; the handled ones do not reach it.
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
		loadUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the temporary avatar file; the receiver and the pending info request are
		// released after it.
		imageFile.delete();
		imageFile = null;
		unregisterReceiver(imageReceiver);
		imageReceiver = null;

		RequestManager.getInstance().cancel(infoRequestCode);
	}

	@Override
	protected void onResume() {

		refreshUserInfo();

		// Consuming the flag before starting the editor means a later onResume does not open it
		// again.
		if (photoPicked) {

			photoPicked = false;

			Intent intent = new Intent(getApplicationContext(),
					PushImageEditActivity.class);
			// The editor is given imageFile's URI as "output", the same path the 111–113 branch
			// uploads.
			intent.putExtra("output", Uri.fromFile(imageFile));

			intent.putExtra(PushImageEditActivity.targetActivityExtra,
					AccountMgrUI.class.getName());

			startActivityForResult(intent, 113);
		}

		super.onResume();
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so initViews sees
	 * this listener set even though it is declared last.
	 */
	private View.OnClickListener clickListener = new AccountMgrClickListener(this);

}
