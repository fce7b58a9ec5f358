/*
 * Collects an email and a password, checks them locally, and if the agreement box is ticked queues
 * one register request whose result goes to a SearchHost built with the same trimmed credentials.
 * Every clickable view the layout wires up shares one click listener built with this activity. The
 * registering flag stops a second request from being queued while it is set.
 */
package com.um.youpai.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.youpai.R;
import com.um.youpai.account.UserAccount;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.account.RegisterRequest;
import com.um.youpai.util.EmailUtil;

/**
 * @Description: 邮箱注册
 */
public class RegisterEmailActivity extends BaseActivity {
    /**
     * Set just before the request is queued, and while it is true doRegister queues nothing more.
     */
    boolean registering = false;
    Handler handler = new Handler();

    private EditText emailEdit;
    private EditText passwordEdit;
    private CheckBox agreeCheckBox;
    private TextView agreePrompt;
    private View.OnClickListener clickListener  = new RegisterEmailClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which happens inside initViews,
        // because Android throws if a window feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    private void initViews() {
        RelativeLayout layout = (RelativeLayout) this
                .getLayoutInflater()
                .inflate(R.layout.act_register_email,null, false);
        setContentView(layout);
        // The root layout also gets the shared listener, so taps on empty space reach it as well
        // as taps on the buttons.
        layout.setOnClickListener(clickListener);

        TextView textView = (TextView) this.findViewById(R.id.topText);
        textView.setText(this.getString(R.string.register_phone_Title));
        Button button = (Button) this.findViewById(R.id.topBackBtn);
        button.setOnClickListener(clickListener);
        button = (Button) this.findViewById(R.id.topConfrimBtn);
        button.setText(this.getString(R.string.findpwd_phone_completed));
        button.setOnClickListener(clickListener);

        emailEdit = (EditText)this.findViewById(R.id.et_reg_inputemail);
        passwordEdit = (EditText) this.findViewById(R.id.et_reg_inputpsd);
        emailEdit.setTypeface(Typeface.MONOSPACE);
        passwordEdit.setTypeface(Typeface.MONOSPACE);

        agreeCheckBox = (CheckBox) findViewById(R.id.reg_cb_argee);
        agreePrompt = (TextView) findViewById(R.id.agree_prompt);
        agreePrompt.setOnClickListener(clickListener);
    }

    final void doRegister() {
        String mail = emailEdit.getText().toString().trim();
        String pass = passwordEdit.getText().toString().trim();

        // Only the first failing check shows a toast, in the order address, password, agreement; a
        // well-formed address longer than 32 characters is still rejected.
        if (!EmailUtil.isValidEmail(mail) || mail.length() > 32) {
            showToast(this.getString(R.string.register_emile_invalid), true);
        } else if (!isPasswordValid(pass)) {
            showToast(this.getString(R.string.login_pwdTips), true);
        } else if (!agreeCheckBox.isChecked()) {
            showToast(getString(R.string.register_phone_agreement_nchecked), true);
        } else {
            if (!registering) {
                registering = true;
                UserAccount packet = new UserAccount(mail, pass, true, true);
                int requestId = IdGenerator.nextId();
                RequestManager.getInstance().enqueue(new RegisterRequest(requestId,
                        new SearchHost(this,mail,pass), packet));
                // The id is also given to the waiting dialog, so both refer to the same request.
                showDialog(requestId, getString(R.string.waitting));
            }
        }
    }

    /**
     * Length is counted on the already trimmed text with bounds 6 to 32 inclusive, so "abc12" (5)
     * fails and "abc123" (6) passes.
     */
    private boolean isPasswordValid(String password) {
        return (!TextUtils.isEmpty(password)
                && password.length() >= 6
                && password.length() <= 32);
    }
}
