/*
 * Runs a two-page phone registration inside a ViewFlipper. Page 0 takes a phone number and asks
 * the server for a verification code. Page 1 takes the text entered in the mail field, checked as
 * a password, plus the agreement tick, and submits a RegisterV2Request. phone and verifyCode are
 * copied from the fields in goToVerifyStep and read later by registerWithEmail, so that submit
 * relies on goToVerifyStep having run first. finish removes both Runnables from handler, and the
 * back key steps back a page before leaving.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.um.youpai.R;
import com.um.youpai.account.UserAccount;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.account.PhoneRegisterRequest;
import com.um.youpai.net.account.RegisterV2Request;
import com.um.youpai.util.EmailUtil;
import com.um.youpai.util.NetworkUtil;

/**
 * @Description: 手机注册
 */
public class RegisterPhoneActivity extends BaseActivity {
    /**
     * Fields left without private can be reached by other classes in the package, such as the
     * listener, callbacks and runnables built with this activity.
     */
    ViewFlipper flipper;

    EditText phoneEdit;

    Button verifyCodeButton;
    private EditText verifyCodeEdit;

    private EditText emailEdit;

    private CheckBox agreeCheckBox;
    private TextView agreePrompt;

    private Button nextButton;

    Handler handler = new Handler();
    boolean requestingPhone = false;
    boolean registering = false;
    private View.OnClickListener clickListener  = new RegisterPhoneClickListener(this);
    /**
     * phoneCallback receives the verification-code request result and emailCallback the final
     * register result.
     */
    private ResultCallback phoneCallback = new RegisterVerifyCallback(this);
    private ResultCallback emailCallback = new RegisterPhoneCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView in initViews, as Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    /**
     * 初始化UI控件
     */
    private void initViews() {
        /* 绑定控件 */
        LinearLayout context = (LinearLayout)
                this.getLayoutInflater().inflate(R.layout.act_rigister_phone,
                        null, false);
        setContentView(context);
        context.setOnClickListener(clickListener);

        TextView textView = (TextView) findViewById(R.id.topText);
        textView.setText(this.getString(R.string.register_phone_Title));
        Button button =  (Button) this.findViewById(R.id.topBackBtn);
        button.setOnClickListener(clickListener);
        nextButton = (Button) this.findViewById(R.id.topConfrimBtn);
        nextButton.setOnClickListener(clickListener);
        nextButton.setText(this.getString(R.string.register_phone_next));

        flipper = (ViewFlipper) findViewById(R.id.findpwdVF);

        // The phone, code and mail widgets sit on the flipper's pages, so they are looked up
        // inside the flipper.
        verifyCodeButton = (Button) flipper
                .findViewById(R.id.getVerifycodeBtn);
        verifyCodeButton.setOnClickListener(clickListener);

        phoneEdit = (EditText) flipper
                .findViewById(R.id.phoneET);
        verifyCodeEdit = (EditText) flipper
                .findViewById(R.id.verifyCodeET);
        emailEdit = (EditText) flipper
                .findViewById(R.id.mailET);

        // textView is reused here for the page label, no longer the title.
        textView = (TextView) this.findViewById(R.id.labelTV);
        textView.setText(this.getString(R.string.register_email_Pwd));

        agreeCheckBox = (CheckBox) findViewById(R.id.reg_cb_argee);
        agreePrompt = (TextView) findViewById(R.id.agree_prompt);
        agreePrompt.setOnClickListener(clickListener);
    }

    /**
     * 发送手机验证码
     */
    final void sendPhoneCode() {
        String phone = phoneEdit.getText().toString().trim();

        // Checking the network first means an offline tap only shows a toast and never sets
        // requestingPhone.
        if (!NetworkUtil.isNetworkAvailable()) {
            showToast(this.getString(R.string.more_detect_internet), true);
        } else if (!EmailUtil.isValidPhone(phone)) {
            showToast(this.getString(R.string.register_phone_phoneInvaild), false);
        } else {
            // While requestingPhone is true, further taps queue no new code request.
            if (!requestingPhone) {
                requestingPhone = true;
                // phone is stored when the code is requested. goToVerifyStep later overwrites it
                // with the field's text at that moment, so the number registered is the one on
                // screen when Next is pressed.
                this.phone = phone;
                RequestManager.getInstance().enqueue(new PhoneRegisterRequest(IdGenerator.nextId(),
                        phoneCallback, 1, this.phone));
            }
        }
    }

    /**
     * 校验手机号和验证码后跳转到下一步
     */
    final void goToVerifyStep() {
        String phone = phoneEdit.getText().toString().trim();

        if (!EmailUtil.isValidPhone(phone)) {
            showToast(this.getString(R.string.register_phone_phoneInvaild), false);
        } else if (TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
            showToast(this.getString(R.string.register_phone_verifycode_invaild), true);
        } else {
            this.phone = phoneEdit.getText().toString().trim();
            verifyCode = verifyCodeEdit.getText().toString().trim();

            // Only page 0 advances. On a later page the call still refreshes phone and verifyCode
            // but the page stays put.
            if (flipper.getDisplayedChild() == 0) {
                flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.animation_right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.animation_left_out));
                flipper.showNext();
                nextButton.setText(this
                        .getString(R.string.register_phone_completed));
            }
        }
    }

    String phone;

    private String verifyCode;

    String email;

    /**
     * 用手机号、验证码和密码注册
     */
    final void registerWithEmail() {
        if (!NetworkUtil.isNetworkAvailable()) {
            showToast(this.getString(R.string.more_detect_internet), true);
        } else {
            String mail = emailEdit.getText().toString().trim();
            // 验证密码
            if (TextUtils.isEmpty(mail) || mail.length() < 6
                    || mail.length() > 32) {
                showToast(this.getString(R.string.login_pwdTips), true);
            } else if (!agreeCheckBox.isChecked()) {
                showToast(getString(R.string.register_phone_agreement_nchecked), true);
            }
            else {
                // While registering is true, further submits queue nothing.
                if (!registering) {
                    registering = true;
                    email = mail;
                    // phone and verifyCode come from the last goToVerifyStep; if it never ran,
                    // both are still null when the request is built.
                    UserAccount loginPacket = new UserAccount(phone, email, true, true);
                    int requestId = IdGenerator.nextId();
                    RequestManager.getInstance().enqueue(new RegisterV2Request(requestId, emailCallback,
                                    loginPacket, verifyCode, null));
                    // The dialog shares the request id so the two refer to one request.
                    showDialog(requestId, getString(R.string.waitting));
                }
            }
        }
    }

    /**
     * 恢复视图到显示phone界面
     */
    final boolean goToPreviousStep() {
        boolean consumed = false;
        // Acts only on the last page (index childCount - 1). On page 0 it returns false so the
        // caller falls back to default handling.
        if (flipper.getDisplayedChild() == flipper
                .getChildCount() - 1) {
            flipper.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.animation_left_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.animation_right_out));
            flipper.showPrevious();
            nextButton.setText(getString(R.string.register_phone_next));
            consumed = true;
        }
        return consumed;
    }

    /**
     * Whichever of these is queued on handler is removed in finish.
     */
    Runnable countdownTask = new ResetVerifyRunnable(this);
    private Runnable dismissTask = new FinishRegisterRunnable(this);

    @Override
    public void finish() {
        // Removing both tasks before finishing stops a queued reset or dismiss from running
        // against an activity that has ended.
        handler.removeCallbacks(countdownTask);
        handler.removeCallbacks(dismissTask);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A repeat count of 0 keeps a held back key from acting more than once. On page 1 back
            // returns to page 0 and is consumed; on page 0 it falls through to the default
            // handling.
            if (event.getRepeatCount() == 0 && goToPreviousStep()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
