/*
 * Checks the entered passwords and sends a SetPasswordRequest, carrying the new password into
 * ModPwdRequestCallback. The requesting flag stops a second request while one is in flight. finish
 * removes timeoutRunnable from the handler before closing.
 */
package com.um.youpai.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.account.SetPasswordRequest;
import com.um.youpai.util.NetworkUtil;
import com.um.youpai.util.StringUtils;

public class ModPwdActivity extends BaseActivity {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    Handler handler = new Handler();
    /**
     * Set to true when a request is sent; while it is true, submitPassword sends nothing more and
     * shows no message.
     */
    boolean requesting = false;

    private void initViews() {
        View mainView = (RelativeLayout) getLayoutInflater().inflate(R.layout.act_modpwd,
                null);
        setContentView(mainView);

        // clickListener is a field initializer declared further down; all field initializers run
        // during construction, so it is already set by the time onCreate calls this.
        mainView.setOnClickListener(clickListener);
        // 顶部导航条
        Button backBtn = (Button) mainView.findViewById(R.id.topBackBtn);
        Button completeBtn = (Button) mainView.findViewById(R.id.topConfrimBtn);
        completeBtn.setText(getString(R.string.register_phone_completed));

        // Looked up on the activity rather than on mainView, which works only because
        // setContentView has already run.
        TextView topTextView = (TextView) findViewById(R.id.topText);
        topTextView.setText(getString(R.string.modifyPwd_title));

        // 密码输入框
        oldPwdEdit = (EditText) mainView.findViewById(R.id.oldPwdET);
        newPwdEdit = (EditText) mainView.findViewById(R.id.newPwdET);

        oldPwdEdit.setTypeface(Typeface.MONOSPACE);
        newPwdEdit.setTypeface(Typeface.MONOSPACE);

        backBtn.setOnClickListener(clickListener);
        completeBtn.setOnClickListener(clickListener);
    }

    final void submitPassword() {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();

        // Checks run in order and only the first failure shows a toast. For example, with old
        // "abc123" and new "abc12", the length rule (6 to 32) fails before the equality check is
        // reached.
        if (!NetworkUtil.isNetworkAvailable())
            showToast(getString(R.string.more_detect_internet), true);
        else if (!StringUtils.isNotEmpty(oldPwd))
            showToast(getString(R.string.modifyPwd_oldpwd_nullHint), false);
        else if (!StringUtils.isNotEmpty(newPwd))
            showToast(getString(R.string.modifyPwd_newpwd_nullHint), false);
        else if (newPwd.length() < 6 || newPwd.length() > 32)
            showToast(getString(R.string.modifyPwd_newpwd_requirement), true);
        else if (oldPwd.equals(newPwd))
            showToast(getString(R.string.modifyPwd_pwd_needDifferent), true);
        else if (!requesting) {
            // Set before enqueueing, so a fast second tap is ignored.
            requesting = true;
            ModPwdRequestCallback callback = new ModPwdRequestCallback(this, newPwd);
            // Each request gets a fresh id that is not stored, so finish does not cancel it.
            RequestManager.getInstance().enqueue(new SetPasswordRequest(IdGenerator.nextId(),
                    callback, App.getInstance().getAccount().getUserId(), oldPwd, newPwd));
        }
    }

    private View.OnClickListener clickListener = new ModPwdClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        initViews();
    }

    @Override
    public void finish() {
        // Removes any pending post of timeoutRunnable so it cannot run after the activity has
        // finished.
        handler.removeCallbacks(timeoutRunnable);
        super.finish();
    }

    Runnable timeoutRunnable = new PwdModifyFinishTask(this);
}
