/*
 * Shows a portrait, title-less about screen whose text fills a string resource's format
 * placeholder with MainActivity.appVersion; both the back key and the back button close it.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.um.youpai.R;

public class AboutActivity extends Activity implements View.OnClickListener {

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_activity);

		((TextView)this.findViewById(R.id.about_text)).setText(String.format(this.getString(R.string.about_version_title), MainActivity.appVersion));
		((ImageButton)this.findViewById(R.id.about_back)).setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// The event is not consumed here; after finishing, it still falls through to the
				// default handling below.
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		this.finish();
	}
}
