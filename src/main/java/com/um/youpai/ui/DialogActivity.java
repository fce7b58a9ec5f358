/*
 * Shows one image full screen from the "ExtraKey_ImgUri" extra, loading it through ImageLoader
 * with the save directory from "ExtraKey_SavaDir". A tap anywhere finishes the activity, and
 * finish cancels the load for that URI.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;

/**
 * 专门用来展示性质类对话框。
 */
public class DialogActivity extends BaseActivity {

	private String imageUri = "";
	private String saveDir = "";

	private void readIntentExtras() {
		imageUri = getIntent().getStringExtra("ExtraKey_ImgUri");
		saveDir = getIntent().getStringExtra("ExtraKey_SavaDir");

		// finish() only schedules closing, so onCreate still goes on to showImage after this.
		if (TextUtils.isEmpty(imageUri)) {
			finish();
		}
	}

	/**
	 * 大图全屏显示
	 */
	private void showImage() {
		LayoutInflater inflater = getLayoutInflater();
		RelativeLayout root = (RelativeLayout) inflater
				.inflate(R.layout.dlg_show_img, null);
		setContentView(root);
		root.setOnClickListener(new FinishOnClickListener(this));
		final LinearLayout progressbarPar = (LinearLayout) findViewById(R.id.progress_parent);
		final ImageView imageView = (ImageView) findViewById(R.id.originalImg);

		Bundle params = new Bundle();
		params.putString("reqUrl", imageUri);
		params.putString("savaDir", saveDir);
		// No default image is shown while loading.
		params.putParcelable("defaultImg", null);
		ImageLoader.getInstance().load(params,
				new DialogImageLoadCallback(this, imageView, progressbarPar));
	}

	@Override
	public void finish() {
		// Cancels the pending load for this URI before the activity closes, however the finish was
		// triggered.
		ImageLoader.getInstance().cancel(imageUri);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		readIntentExtras();
		showImage();
	}
}
