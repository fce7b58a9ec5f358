/*
 * Lets the user send a photo with a text message to contacts they pick. The image comes from an
 * album or camera dialog, and the contacts come from a contact list screen opened for a result.
 * Both return through onActivityResult, which stores the chosen numbers and reloads the preview.
 * Every text edit or result re-runs updateOkButtonColor so the send button's color tracks
 * readiness. Sending first validates the inputs, then enqueues a PushMsgRequest whose listener
 * gets the outcome. onDestroy deletes the temp image and unregisters the receiver that onCreate
 * registered.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.widget.CommonDialog;
import com.um.youpai.App;
import com.um.youpai.R;
import com.um.youpai.account.UserAccount;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.PushMsgRequest;
import com.um.youpai.util.NetworkUtil;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

import java.io.File;
import java.util.ArrayList;

public class PushPhotoActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher {
	/**
	 * Points at imagePath, is created in onCreate, and the file is deleted in onDestroy.
	 */
	File imageFile;
	/**
	 * Read by the preview reload, the button color check and the send check; nothing in this class
	 * sets it to true.
	 */
	boolean hasImage = false;
	private EditText contentEdit, phoneEdit;
	private ImageView imageView;
	private TextView okButton;
	/**
	 * Holds the number list returned by the contact screen under the "CHOICE_MODE" extra; it stays
	 * null until a result arrives.
	 */
	private ArrayList selectedPhones;
	/**
	 * Set on any edit to either field, including the phone text prefilled in onCreate after the
	 * listener is added? No: listeners are added after prefilling, so only later edits count.
	 * onDestroy reads it to report input usage once.
	 */
	private boolean contentChanged = false;
	/**
	 * The fixed temp path of the picked image; the preview shows it and the request uploads it.
	 */
	final String imagePath = Environment.getExternalStorageDirectory()
			.toString() + "/" + "UMMoka" + "/push.ig";
	/**
	 * Captured from the button's layout color in onCreate before the first grey-out, so it can be
	 * restored.
	 */
	private int enabledTextColor = 0;
	private BroadcastReceiver imageChangeReceiver = new PushImageChangeReceiver(
			this);
	Handler handler = new Handler();
	

	/**
	 * Must pair with the unregisterReceiver call in onDestroy, since the receiver lives as long as
	 * the activity.
	 */
	private void registerImageReceiver() {
		IntentFilter filter = new IntentFilter("pushimage_change_action");
		registerReceiver(imageChangeReceiver, filter);
	}

	/**
	 * Changes only the color; onClick re-checks every condition and shows a toast for the first
	 * one that fails. Content must be non-empty, the phone field must be at least 10 characters,
	 * at least one contact must be chosen and an image must be present.
	 */
	private void updateOkButtonColor() {
		if (contentEdit.length() > 0 && phoneEdit.length() >= 10
				&& selectedPhones != null && selectedPhones.size() > 0
				&& hasImage) {
			okButton.setTextColor(enabledTextColor);
		} else {
			okButton.setTextColor(0xff888888);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		contentChanged = true;
		updateOkButtonColor();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 148: contact selection, 149/150: photo taken or picked
		if (requestCode == 148) {
			if (data != null) {
				selectedPhones = data.getStringArrayListExtra("CHOICE_MODE");
				String str = String
						.format(getString(R.string.pushphoto_selectphone_tips),
								(selectedPhones == null ? 0 : selectedPhones.size()));
				showToast(str, true);
			}
		} else if (requestCode == 149
				|| requestCode == 150) {
			// The image file at imagePath is reused, so the URI never changes between picks.
			if (hasImage) {
				imageFile = new File(imagePath);
				// ImageView ignores a URI equal to its current one, so clearing it first forces
				// the rewritten file to be decoded again.
				imageView.setImageURI(null);
				imageView.setImageURI(Uri.fromFile(imageFile));
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
		updateOkButtonColor();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Pushphoto_imageview:
			CommonDialog dialog = new CommonDialog(this, false);
			dialog.setMessage(getString(R.string.pushphoto_setphoto));
			dialog.setGravity(Gravity.CENTER);
			dialog.setLeftButtonText(getString(R.string.main_TimeAblum));
			dialog.setRightButtonText(getString(R.string.pushphoto_takephoto));
			// The dialog listener receives the album or camera choice.
			dialog.setButtonFlags(6);
			dialog.setListener(new PushPhotoDialogListener(this));
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.Pushphoto_contract:
			Intent contact = new Intent(getApplicationContext(),ContactListActivity.class);
			startActivityForResult(contact, 148);
			break;
		case R.id.Pushphoto_back:
			finish();
			break;
		case R.id.Pushphoto_ok:
			// A network type value below 1 stops the send before any field is checked.
			if(com.um.youpai.util.NetworkUtil.getNetworkType() < 1){
				showToast(getString(R.string.more_detect_internet),false);
				break;
			}
			String content = contentEdit.getText().toString();
			String phone = phoneEdit.getText().toString();
			if (content == null || content.length() == 0) {
				showToast(getString(R.string.pushphoto_nocontent_tips), true);
				break;
			}
			// The send path requires 11 or more characters here.
			if (phone == null || phone.length() < 11) {
				showToast(getString(R.string.pushphoto_nophone_tips), true);
				break;
			}
			if (selectedPhones == null || selectedPhones.size() == 0) {
				showToast(getString(R.string.pushphoto_nopushphone_tips), true);
				break;
			}
			if (!hasImage) {
				showToast(getString(R.string.pushphoto_noimage_tips), true);
				break;
			}
			// The wait dialog stays up until PushPhotoResultListener handles the reply.
			showDialog(getString(R.string.waitting));
			PushMsgRequest request =  new PushMsgRequest(
					IdGenerator.nextId(),
					new PushPhotoResultListener(this),
					App.getInstance().getAccount().getUmId(), 
					phone, imagePath, "jpg", content, "", selectedPhones);
			RequestManager.getInstance().enqueue(request);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.pushphoto_activity);
		imageView = (ImageView) findViewById(R.id.Pushphoto_imageview);
		imageView.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.Pushphoto_content);
		// Puts the cursor after any text preset in the layout.
		contentEdit.setSelection(contentEdit.getText().length());
		phoneEdit = (EditText) findViewById(R.id.Pushphoto_number);
		UserAccount account = App.getInstance().getAccount();
		if(account != null){
			phoneEdit.setText(account.getPhone());
		}
		LinearLayout contract = (LinearLayout) findViewById(R.id.Pushphoto_contract);
		contract.setOnClickListener(this);
		ImageButton back = (ImageButton) findViewById(R.id.Pushphoto_back);
		back.setOnClickListener(this);
		okButton = (TextView) findViewById(R.id.Pushphoto_ok);
		okButton.setOnClickListener(this);
		imageFile = new File(imagePath);
		// Read before updateOkButtonColor may turn the button grey.
		enabledTextColor = okButton.getCurrentTextColor();
		updateOkButtonColor();
		contentEdit.addTextChangedListener(this);
		phoneEdit.addTextChangedListener(this);
		registerImageReceiver();
		UsageReporter.countUsageByResource(getApplicationContext(),
				ReportType.ReportType_More_UseCnt,
				R.string.More_MokaPhoto_Use, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (contentChanged)
			UsageReporter.countUsageByResource(getApplicationContext(),
					ReportType.ReportType_More_UseCnt,
					R.string.More_MokaPhoto_input, null);
		// Deletes the temp image so a later launch starts without one.
		imageFile.delete();
		imageFile = null;
		// Frees the app-wide cached bitmap and clears the shared reference so no other screen uses
		// a recycled bitmap.
		if (App.cachedBitmap != null) {
			App.cachedBitmap.recycle();
			App.cachedBitmap = null;
		}
		if (selectedPhones != null) {
			selectedPhones.clear();
			selectedPhones = null;
		}
		unregisterReceiver(imageChangeReceiver);
		imageChangeReceiver = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly, and the event is consumed so the base class does not
		// handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
