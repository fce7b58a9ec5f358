/*
 * Dispatches clicks on the share preview screen by view id: confirm sends the share, back closes
 * the screen, the topic button inserts a topic, the photo opens DialogActivity with the compressed
 * image, and the location button toggles location. Any other id falls to the default branch, which
 * hides the soft keyboard from whichever view has focus.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.um.youpai.R;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.ReportType;
import com.um.youpai.util.UsageReporter;

class SharePreviewClickListener implements View.OnClickListener {

	final SharePreviewUI previewUi;
	
	SharePreviewClickListener(SharePreviewUI previewUi) {
		super();
		this.previewUi = previewUi;
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topConfrimBtn:
                previewUi.sendShare();
                break;
            case R.id.topBackBtn:
                previewUi.finish();
                break;
            case R.id.share_btn_topic:
                previewUi.insertTopic();
                break;
            case R.id.share_img_photo:
                // Nothing happens until SharePreviewLoader has filled imagePath, so taps on the
                // photo before compression finishes are ignored.
                if (!TextUtils.isEmpty(previewUi.imagePath)) {
                    Intent dialogIntent = new Intent(previewUi.getApplicationContext(), DialogActivity.class);
                    dialogIntent.putExtra("ExtraKey_ImgUri", previewUi.imagePath);
                    dialogIntent.putExtra("ExtraKey_SavaDir", PathConfig.saveDir);
                    previewUi.startActivity(dialogIntent);
                }

                break;
            case R.id.share_btn_location:
                previewUi.toggleLocation();
                // Each tap counts one share usage event, whether the toggle turns location on or
                // off.
                UsageReporter.countUsageByResource(previewUi.getApplicationContext(), ReportType.ReportType_Share_UseCnt, R.string.Share_location, null);
                break;
            default: {
                InputMethodManager imm = (InputMethodManager)previewUi.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    View currentView = previewUi.getCurrentFocus();
                    // Without a focused view there is no window token to hide the keyboard from,
                    // so the branch does nothing.
                    if (currentView != null)
                        imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            }
        }

    }

}
