/*
 * Shows the current user's account details and drives the head-portrait change flow. Picking an
 * image (request 7) decodes it into the app-wide App.cachedBitmap and sets needsEdit; onResume,
 * which runs next, opens PushImageEditActivity with headFile as its output and request code 113. A
 * later result with code 111, 112 or 113 uploads the bytes of headFile when pendingUpload is set,
 * shows a waiting dialog keyed by imageLimit and reports to AccountResultHandler. onResume also
 * reloads every field from App's current user, and clicks on the tagged views go through one
 * AccountMgrMenuClickListener.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.widget.CommonDialog;
import com.um.widget.DialogListener;
import com.um.widget.ResizeLayout;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.UploadHeadPicRequest;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.PathConfig;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * 账户管理界面
 */
public class AccountMgrActivity extends BaseActivity {

    /**
     * Package-private, like nickName, headFile, pendingUpload and imageLimit, so the listener
     * classes constructed with this activity can use it.
     */
    ImageView headImage;

    private View headMask;

    EditText nickName;

    private TextView umNoText;

    private TextView phoneText;

    private TextView emailText;

    private Button phoneButton;

    private Button emailButton;

    private RelativeLayout modPwdLayout;

    private Button logoutButton;

    /**
     * 头像图片文件
     */
    File headFile;
    /**
     * 等待上传标志
     */
    boolean pendingUpload = false;
    /**
     * 需要编辑标志
     */
    private boolean needsEdit = false;
    /**
     * 头像临时文件路径
     */
    final String headFilePath = Environment.getExternalStorageDirectory()
            .toString() + "/" + "UMMoka" + "/accountPg.ig";

    /**
     * These values are attached as tags to the clickable views in initViews, so the single click
     * listener can tell which view was pressed.
     */
    private final int tagDefault = 0;
    private final int tagTopBack = 1;
    private final int tagHeadPortrait = 2;
    private final int tagPhone = 4;
    private final int tagEmail = 5;
    private final int tagModPwd = 6;
    private final int tagLogout = 7;
    private final int tagSpare = 8;
    /**
     * One id from IdGenerator is passed both to showDialog and to the upload request.
     */
    final int imageLimit = IdGenerator.nextId();

    /**
     * The activity is constructed on the main thread, so this handler posts to the main looper.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which happens in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initData();
        initViews();
    }

    private void initData() {
    }

    /**
     * These listeners are field initializers, so they exist before onCreate; clickListener further
     * down is one too, which is why initViews can use it.
     */
    private DialogListener resizeListener = new AccountSizeChangeListener(this);
    private BroadcastReceiver pushReceiver = new PushImageReceiver(this);
    private ResultCallback uploadListener = new AccountResultHandler(this);

    private void initViews() {
        // The root is inflated as a ResizeLayout so the resize listener can be attached; it also
        // passes its clicks to clickListener.
        ResizeLayout v = (ResizeLayout) getLayoutInflater().inflate(R.layout.act_accountmanage, null);
        setContentView(v);
        v.setOnClickListener(clickListener);
        v.setOnResizeListener(resizeListener);

        Button backButton = (Button) findViewById(R.id.topBackBtn);
        backButton.setOnClickListener(clickListener);
        backButton.setTag(tagTopBack);

        TextView title = (TextView) findViewById(R.id.topText);
        title.setText(getString(R.string.accountMgr_title));

        LinearLayout headpic = (LinearLayout) findViewById(R.id.accountHeadPortrait);
        headImage = (ImageView) headpic.findViewById(R.id.imgHeadPortrait);
        headMask = headpic.findViewById(R.id.maskHeadPortrait);
        headMask.setOnClickListener(clickListener);
        headMask.setTag(tagHeadPortrait);

        nickName = (EditText) headpic.findViewById(R.id.nickName);
        // The cursor starts hidden; clicks on the field go to AccountMgrFocusListener.
        nickName.setOnClickListener(new AccountMgrFocusListener(this));
        nickName.setCursorVisible(false);

        RelativeLayout umidlay = (RelativeLayout) findViewById(R.id.accountUmNoParent);
        ((TextView)umidlay.findViewById(R.id.left)).setText(getString(R.string.accountMgr_umNo));
        umNoText = (TextView)umidlay.findViewById(R.id.right);

        RelativeLayout phonelay = (RelativeLayout) findViewById(R.id.accountPhoneParent);
        ((TextView)phonelay.findViewById(R.id.left)).setText(getString(R.string.accountMgr_phone));
        phoneText = (TextView)phonelay.findViewById(R.id.middle);
        phoneButton = (Button)phonelay.findViewById(R.id.right);
        phoneButton.setOnClickListener(clickListener);
        phoneButton.setTag(tagPhone);

        RelativeLayout emaillay = (RelativeLayout) findViewById(R.id.accountMailParent);
        ((TextView)emaillay.findViewById(R.id.left)).setText(getString(R.string.accountMgr_email));
        emailText = (TextView)emaillay.findViewById(R.id.middle);
        emailButton = (Button)emaillay.findViewById(R.id.right);
        emailButton.setOnClickListener(clickListener);
        emailButton.setTag(tagEmail);

        modPwdLayout = (RelativeLayout) findViewById(R.id.modPwd);
        ((TextView)modPwdLayout.findViewById(R.id.left)).setText(getString(R.string.accountMgr_modifyPwd));
        modPwdLayout.setBackgroundResource(R.drawable.selector_img_all_frame);
        modPwdLayout.setOnClickListener(clickListener);
        modPwdLayout.setTag(tagModPwd);

        logoutButton = (Button)findViewById(R.id.logout);
        logoutButton.setOnClickListener(clickListener);
        logoutButton.setTag(tagLogout);

        if (App.getInstance().getCurrentUser().getLastLoginType() == 6) {
            // 此类账号隐藏UM号之后的各行
            LinearLayout parent = (LinearLayout) umidlay.getParent();
            // Every child after the first in the UM row's parent is hidden; GONE does not remove
            // children, so the count read in the loop stays the same.
            if (parent.getChildCount() > 1) {
                for (int idx = 1; idx < parent.getChildCount(); ++idx) {
                    View v0 = parent.getChildAt(idx);
                    v0.setVisibility(View.GONE);
                }
            }
            // 修改密码隐藏
            modPwdLayout.setVisibility(View.GONE);
        }
        // 为编辑画像创建本地临时文件，在Activity退出时删除
        headFile = new File(headFilePath);
        // The receiver registered here is unregistered in onDestroy.
        registerPushReceiver();
    }

    private void registerPushReceiver() {
        IntentFilter intentFilter = new IntentFilter("pushimage_change_action");
        registerReceiver(pushReceiver, intentFilter);
    }

    /*
     * 刷新账户信息界面
     */
    private void refreshAccountInfo() {
        // Called on every onResume, so changes made on other screens show when the user returns
        // here. Empty or null phone and email show the not-bound text, and each button switches
        // between the bind and unbind text and background.
        String nick_name = App.getInstance().getCurrentUser().getNickName();
        String umNo = App.getInstance().getCurrentUser().getUmId();
        String phone = App.getInstance().getCurrentUser().getPhone();
        String email = App.getInstance().getCurrentUser().getEmail();
        boolean hasInfo = !TextUtils.isEmpty(nick_name);
        boolean hasPhone = !TextUtils.isEmpty(phone);
        boolean hasEmail = !TextUtils.isEmpty(email);

        // The tag is set to the same URL that is passed as reqUrl, before the asynchronous load
        // starts.
        headImage.setTag(App.getInstance().getCurrentUser().getHeadPortrait());
        Bundle params = new Bundle();
        params.putString("reqUrl", App.getInstance().getCurrentUser().getHeadPortrait());
        params.putString("savaDir", PathConfig.HEAD_IMAGE_DIR);
        params.putParcelable("defaultImg", null);
        ImageLoader.getInstance().load(params, new AccountImageCallback(this));

        nickName.setText(hasInfo ? nick_name : "");
        umNoText.setTextColor(getResources().getColor(R.color.accountmanager_email_bind));
        phoneText.setTextColor(getResources().getColor(hasPhone ? R.color.accountmanager_email_bind : R.color.accountmanager_email_nobind));
        emailText.setTextColor(getResources().getColor(hasEmail ? R.color.accountmanager_email_bind : R.color.accountmanager_email_nobind));
        umNoText.setText(umNo);
        phoneText.setText(!hasPhone ? getString(R.string.accountMgr_noBind) : phone);
        emailText.setText(!hasEmail ? getString(R.string.accountMgr_noBind) : email);
        phoneButton.setText(getString(!TextUtils.isEmpty(phone) ? R.string.accountMgr_unBind : R.string.accountMgr_bind));
        phoneButton.setBackgroundResource(!TextUtils.isEmpty(phone) ? R.drawable.selector_button_all_cancellation : R.drawable.selector_button_all_binding);
        phoneButton.setDuplicateParentStateEnabled(false);
        emailButton.setText(getString(hasEmail ? R.string.accountMgr_unBind : R.string.accountMgr_bind));
        emailButton.setBackgroundResource(hasEmail ? R.drawable.selector_button_all_cancellation : R.drawable.selector_button_all_binding);
        emailButton.setDuplicateParentStateEnabled(false);
    }

    /**
     * Hides the keyboard only when some view has focus, because the window token comes from that
     * view.
     */
    final void hideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            View v = getCurrentFocus();
            if (v != null) {
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示选择图片的方式<br>
     * 选择相机拍摄或者取本地图片
     */
    final void showPhotoChoiceDialog() {
        // The chooser dialog's listener receives both this activity and the dialog itself.
        CommonDialog dialog = new CommonDialog(this, R.layout.dialog_luck_choicepic, false);
        //点击Dialog外部消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.setListener(new LuckPhotoDialogCallback(this, dialog));
        dialog.show();
    }

    /**
     * 显示注销对话框
     */
    final void showLogoutDialog() {
        CommonDialog dialog = new CommonDialog(this, false);
        Resources res = getResources();
        dialog.setMessage(getString(R.string.accountMgr_logout_confirm));
        dialog.setLeftButtonText(res.getString(R.string.ok));
        dialog.setRightButtonText(res.getString(R.string.cancel));
        dialog.setButtonFlags(6);
        dialog.setListener(new AccountMgrDialogListener(this));
        //点击Dialog外部消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 7:// 选取图片
                // Only an OK result that carries a data URI is handled.
                if (resultCode == RESULT_OK) {
                    Uri imageFileUri = data.getData();
                    if (imageFileUri != null) {
                        try {
                            // The shared bitmap is recycled before it is replaced, because
                            // App.cachedBitmap is app-wide and would otherwise keep holding its
                            // memory.
                            if (App.cachedBitmap != null)
                                App.cachedBitmap.recycle();
                            String[] outInfo = new String[1];
                            App.cachedBitmap = BitmapUtil.decodeBitmap(
                                    getApplicationContext(), imageFileUri.toString(),
                                    App.displayWidth, App.displayHeight, outInfo);
                        } catch (URISyntaxException e2) {
                            e2.printStackTrace();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        // A decode exception leaves the old, already recycled bitmap in place, and
                        // the isRecycled check treats that as failure.
                        if (App.cachedBitmap != null && !App.cachedBitmap.isRecycled()) {
                            // Editing is deferred: onResume runs after onActivityResult and starts
                            // the editor there.
                            needsEdit = true;
                        } else {
                            showToast(
                                    getResources().getString(R.string.main_Fail),
                                    false);
                        }
                    }
                }
                break;
            // Request 113 is the code onResume uses to open the editor; codes 111, 112 and 113 all
            // take this path, whatever resultCode is.
            case 111:
            case 112:
            case 113:
                if (pendingUpload) {
                    // 创建个人画像上传任务
                    headFile = new File(headFilePath);
                    showDialog(imageLimit,
                            getString(R.string.waitting));
                    UploadHeadPicRequest uploadHeadTask = new UploadHeadPicRequest(
                            App.getInstance().getCurrentUser().getUmId(),
                            null, "jpg",
                            PathConfig.readBytes(headFile.getPath()),
                            imageLimit, uploadListener);
                    // The outcome is delivered to uploadListener, an AccountResultHandler.
                    RequestManager.getInstance().enqueue(uploadHeadTask);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private View.OnClickListener clickListener = new AccountMgrMenuClickListener(this);

    @Override
    protected void onDestroy() {
        // After the base cleanup, the temporary head file is deleted and the receiver from
        // initViews is unregistered, so leaving the screen removes both.
        super.onDestroy();
        headFile.delete();
        headFile = null;
        unregisterReceiver(pushReceiver);
        pushReceiver = null;
    }

    @Override
    protected void onResume() {
        refreshAccountInfo();
        if (needsEdit) {
            // Clearing the flag before starting the editor stops one pick from opening it again on
            // later resumes.
            needsEdit = false;
            Intent intent = new Intent(getApplicationContext(),
                    PushImageEditActivity.class);
            // The editor gets headFile's URI as its output and this class name under
            // targetActivityExtra.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headFile));
            intent.putExtra(PushImageEditActivity.targetActivityExtra,
                    AccountMgrActivity.class.getName());
            startActivityForResult(intent, 113);
        }
        super.onResume();
    }
}
