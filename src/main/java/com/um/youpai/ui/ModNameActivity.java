/*
 * Lets the user type a new name and sends it with UploadHeadPicRequest, passing null for the two
 * other payload fields. ModNameClickListener handles clicks on the root layout and on the back and
 * confirm buttons, and ModNameRequestCallback receives the result. The one requestId is used both
 * for the waiting dialog and for the request.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.UploadHeadPicRequest;

public class ModNameActivity extends BaseActivity {

    private EditText nameEdit;
    /**
     * Set once per instance and shared by the waiting dialog and the upload request.
     */
    private final int requestId;
    final Handler handler = new Handler();
    private View.OnClickListener clickListener;

    public ModNameActivity() {
        requestId = IdGenerator.nextId();
        clickListener = new ModNameClickListener(this);
    }

    private void initViews() {
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.act_modname, null);
        setContentView(layout);
        layout.setOnClickListener(clickListener);
        TextView topTextView = (TextView) layout
                .findViewById(R.id.topText);
        topTextView.setText("更改名字");

        Button backBtn = (Button) layout.findViewById(R.id.topBackBtn);
        backBtn.setOnClickListener(clickListener);
        Button confirmBtn = (Button) layout.findViewById(R.id.topConfrimBtn);
        confirmBtn.setOnClickListener(clickListener);
        confirmBtn.setText(getString(R.string.confirm));

        nameEdit = (EditText) layout.findViewById(R.id.mailET);
    }

    final void submitName() {
        String newName = nameEdit.getText().toString();

        // TextUtils.isEmpty only rejects null or zero length, so a name made only of spaces is
        // sent.
        if (!TextUtils.isEmpty(newName)) {
            showDialog(requestId, getString(R.string.waitting));

            // Requires a logged-in account; getAccount() is dereferenced without a check.
            UploadHeadPicRequest uploadTask = new UploadHeadPicRequest(App.getInstance().getAccount().getUserId(), newName, null, null,
                    requestId, new ModNameRequestCallback(this));
            RequestManager.getInstance().enqueue(uploadTask);
        } else
            showToast("名字不能为空", true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE, requested before initViews sets the content view.
        requestWindowFeature(1);
        // Opens the keyboard on entry and resizes the window so the field stays visible above it.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
    }

}
