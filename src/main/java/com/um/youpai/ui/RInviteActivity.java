/*
 * Lets the user edit invite text, prefilled from the "extraContent" extra, and send it as a share
 * task for platform openType. Edits are capped at maxLength characters by a LengthFilter.
 * InviteTextWatcher watches text changes, and another instance is also posted to run once on the
 * view. send checks the network and requires non-empty text. It then builds the parameter bundle,
 * submits the task to TaskExecutor and closes the screen.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.open.share.ShareManager;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;
import com.um.youpai.R;
import com.um.youpai.util.NetworkUtil;

public class RInviteActivity extends BaseActivity {
	EditText inputEdit;
	TextView alertInfo;

	private int openType = 1;
	private String content = "";
	/**
	 * Used as the limit for the LengthFilter on the editor.
	 */
	final int maxLength = 140;

	private TextWatcher textWatcher = new InviteTextWatcher(this);

	private View.OnClickListener clickListener = new InviteSendListener(this);
	
	public RInviteActivity() {
	}

	private void readIntentExtras() {
		openType = getIntent().getIntExtra("extraOpen", 1);
		// getStringExtra gives null when the extra is absent. initViews checks it with
		// TextUtils.isEmpty, which accepts null.
		content = getIntent().getStringExtra("extraContent");
	}
	
	private void initViews() {
		Button btn = (Button) findViewById(R.id.topBackBtn);
		Button confrimBtn = (Button) findViewById(R.id.topConfrimBtn);
		confrimBtn.setText(getString(R.string.share_send));
		TextView titleTV = (TextView) findViewById(R.id.topText);
		titleTV.setText(getString(R.string.inviteFriend_title));

		inputEdit = (EditText) findViewById(R.id.inviteEditText);
		if(!TextUtils.isEmpty(content)){
			inputEdit.setText(content);
		}
		
		inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		inputEdit.addTextChangedListener(textWatcher);
		// A second InviteTextWatcher is posted as a Runnable, separate from the listener
		// registered above. It runs once on the UI thread after the current pass.
		inputEdit.post(new InviteTextWatcher(this));

		alertInfo = (TextView) findViewById(R.id.share_alert_info);
		
		btn.setOnClickListener(clickListener);
		confrimBtn.setOnClickListener(clickListener);
	}

	/**
	 * For any openType other than 1 or 2, nothing happens and the screen stays open. With no
	 * network a toast is shown and the typed text is kept.
	 */
	final void send() {
		// 1 is Sina, 2 is Tencent
		if(openType == 1 || openType == 2){
	    	if(!NetworkUtil.isNetworkAvailable()){
				showToast(getString(R.string.more_detect_internet), true);
	    	}else{
				String text = inputEdit.getText().toString();
				if(TextUtils.isEmpty(text)){
					showToast(getString(R.string.luck_share_need_input), true);
					return;
				}
				Bundle params = new Bundle();
				params.putString("bundle_key_text", text);
				// Location is always sent as the fixed strings "0.0".
				params.putString("bundle_key_latitude", "0.0");
				params.putString("bundle_key_longitude", "0.0");
		
				Task task = ShareManager.getInstance().createShareTask(openType, params, null);
				TaskExecutor.getInstance().submit(task);
				// finish() runs right after submission. The task runs on TaskExecutor, and its
				// result is not awaited here.
				finish();
				}
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_open_invite);
		readIntentExtras();
		initViews();
	}

}
