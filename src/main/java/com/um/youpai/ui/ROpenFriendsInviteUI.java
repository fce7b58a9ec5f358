/*
 * Lets the user edit an invitation text and post it to one of two share services, chosen by the
 * "extraOpen" extra, with @-mentions built from the "Uids" list. onCreate reads the extras before
 * building the views, because the prefilled text depends on shareType: type 1 wraps the app name
 * in "#" marks. The topic button inserts an empty "#" pair unless extractTopics already finds two
 * closed topics. The send button spreads the mentions over as many posts as the 140-character
 * budget needs, submits one share task per post and closes the screen.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.open.share.sina.SinaShareHelper;
import com.open.share.task.Task;
import com.open.share.task.TaskExecutor;
import com.open.share.tencent.TencentShareImpl;
import com.open.share.util.NetworkUtil;
import com.um.youpai.R;
import com.um.youpai.util.LogUtil;

import java.util.ArrayList;

public class ROpenFriendsInviteUI extends BaseActivity {
	EditText inputEditText;
	TextView shareAlertInfo;
	// 参数
	private int shareType = 1;// 1表示新浪分享，2表示腾讯分享
	/**
	 * Mention targets from the "Uids" extra; shareContent formats each element with %s into one
	 * "@…；" token.
	 */
	private ArrayList uids = null;

	// 显示文字框里面能够填的最大字数
	// 设置最大上限100字
	private final int maxLength = 100;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Shared by the back, send and topic buttons and by the root layout; the root has no case
	 * here, so taps on it do nothing.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topBackBtn:
				finish();
				break;
			case R.id.topConfrimBtn:
				shareContent();
				break;
			case R.id.share_btn_topic:
				insertTopicTag();
				break;
			}

		}
	};

	/**
	 * Collects closed topics, each a "#…#" span with at least one character inside, scanning from
	 * offset. The closing mark is searched from two places after the opening one, so an empty "##"
	 * pair is not counted. Example for "#a# b #c#": start 0 and end 2 give "#a#"; the scan resumes
	 * at 3, finds start 6 and end 8 and gives "#c#"; no "#" remains after that, so the loop ends
	 * with two topics.
	 */
	private ArrayList extractTopics(String extractText, int offset) {
		String testTopic = "#";
		ArrayList listAZ = new ArrayList(2);
		int startIndex = 0, endIndex = 0;

		for (startIndex = offset; startIndex != -1 && offset != -1; startIndex = endIndex
				+ testTopic.length(), offset = startIndex + testTopic.length() + 1) {
			startIndex = extractText.indexOf(testTopic, startIndex);
			endIndex = extractText.indexOf(testTopic, startIndex + testTopic.length() + 1);
			if (startIndex == -1 || endIndex == -1)
				break;

			LogUtil.log("startIndex:" + startIndex + "endIndex:" + endIndex, "-----------------");
			LogUtil.log("substring:" + extractText.substring(startIndex, endIndex + testTopic.length()),
					"-----------------");

			listAZ.add(extractText.substring(startIndex, endIndex + testTopic.length()));
		}

		return listAZ;
	}
	
	private void readIntentExtras() {
		// A missing "extraOpen" falls back to 1, and "Uids" stays null when the extra is absent.
		shareType = getIntent().getIntExtra("extraOpen", 1);
		uids = (ArrayList) getIntent().getSerializableExtra("Uids");
	}

	private void initViews() {
		LinearLayout container = (LinearLayout) getLayoutInflater().inflate(R.layout.act_open_invite, null);
		setContentView(container);
		container.setOnClickListener(clickListener);

		// 顶部标题栏
		Button backView = (Button) findViewById(R.id.topBackBtn);
		Button sendView = (Button) findViewById(R.id.topConfrimBtn);
		sendView.setText(getString(R.string.share_send));
		TextView topTitle = (TextView) findViewById(R.id.topText);
		topTitle.setText(getString(R.string.inviteFriend_title));
		// 输入框
		inputEditText = (EditText) findViewById(R.id.inviteEditText);
		// Only type 1 gets the "#name#" topic form; the result fills the placeholder in the suffix
		// string.
		String topicString = shareType == 1 ? "#" + getString(R.string.app_name) + "#" : getString(R.string.app_name);
		String inString = String.format(getString(R.string.inviteFriend_share_suffix), topicString);
		inputEditText.setText(inString);
		// Caps the text at 100 characters, which leaves at least 40 of the 140 characters for
		// mentions in shareContent.
		inputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		inputEditText.addTextChangedListener(textWatcher);
		inputEditText.post(new Runnable() {
			@Override
			public void run() {
			}
		});

		inputEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		shareAlertInfo = (TextView) findViewById(R.id.share_alert_info);

		findViewById(R.id.share_btn_topic).setOnClickListener(clickListener);
		// 事件
		backView.setOnClickListener(clickListener);
		sendView.setOnClickListener(clickListener);
	}

	/**
	 * Refuses a new tag once two closed topics exist; because extractTopics skips empty pairs,
	 * unfilled "##" pairs do not count toward that limit.
	 */
	final void insertTopicTag() {
		String testTopic = "#";
		String topicEdt = inputEditText.getText().toString();
		ArrayList alist = extractTopics(topicEdt, 0);
		if (alist.size() >= 2) {
			showToast(getString(R.string.share_topic_limit), true);
		} else {
			// Inserts at the cursor start; stepping back one place from the selection end leaves
			// the cursor between the two marks when the selection sits just after the insertion.
			inputEditText.getText().insert(inputEditText.getSelectionStart(), testTopic + testTopic);
			inputEditText.setSelection(inputEditText.getSelectionEnd() - 1);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(inputEditText, 2);
		}
	}

	/**
	 * 发送分享内容到微博
	 */
	final void shareContent() {
		if (shareType == 1 || shareType == 2) {
			if (NetworkUtil.isNetworkAvailable()) {
				String text = inputEditText.getText().toString();// 输入框内容

				if (TextUtils.isEmpty(text)) {
					showToast(getString(R.string.luck_share_need_input), true);
					return;
				}
				
				
				
				ArrayList list = new ArrayList();// 发微博所用的list
				// 140是微博一次能发的最大字数,减去后面的输入的内容才是用户可以@的
				int left = 140 - text.length();
				StringBuffer sb = new StringBuffer();
				// 计算能@多少个人,@多个人最大上限是看140字数减去用户输入的字数
				for (int i = 0; i < this.uids.size(); i++) {

					String uid = String.format("@%s；", uids.get(i));
					if (sb.length() + uid.length() <= left) {
						sb.append(uid);
					} else {
						list.add(sb.toString() + text);
						sb.setLength(0);
						sb.append(uid);
					}
					// 最后一次加入的数据无法通过上面的if条件，所以必须要加入到最后的集合，加到下面调用发送数据
					if (i == (this.uids.size() - 1) && sb.length() > 0) {
						list.add(sb.toString() + text);
					}
				}

				// One task per post, each with the same fixed location and picture values;
				// finish() runs right after the tasks are submitted, without waiting for their
				// results.
				for (int i = 0; i < list.size(); i++) {
					Bundle param = new Bundle();
					param.putString("bundle_key_text", (String) list.get(i));
					param.putString("bundle_key_latitude", "0.0");
					param.putString("bundle_key_longitude", "0.0");
					param.putString("bundle_key_picurl",
							getString(R.string.inviteFriend_share_appIntroduce));

					if (shareType == 1) {
						Task request = new SinaShareHelper().createShareTask(param, null);
						TaskExecutor.getInstance().submit(request);
					} else if (shareType == 2) {
						Task request = new TencentShareImpl().createShareTask(param, null);
						TaskExecutor.getInstance().submit(request);
					}
				}
				finish();
			} else {
				showToast(getString(R.string.more_detect_internet), true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, because a window feature has to be requested before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		readIntentExtras();
		initViews();
	}
}
