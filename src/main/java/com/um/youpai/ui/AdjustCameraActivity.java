/*
 * Reuses the photo-taking screen as a bare camera preview with a two-button confirmation dialog.
 * It picks the camera from the intent and lets the inherited setup build the screen. It then hides
 * the zoom, flash, close, switch, shutter and filter controls and shows a dialog that ignores
 * outside touches.
 */
package com.um.youpai.ui;

import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.um.widget.CommonDialog;
import com.um.widget.FlashButton;
import com.um.youpai.R;

public class AdjustCameraActivity extends TakePhotoActivity {

	CommonDialog adjustDialog;

	/**
	 * Left empty so the inherited storage-status refresh has no effect on this screen.
	 */
	@Override
	public void updateStorageStatus() {
		// do nothing
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place during the inherited setup;
		// without the extra, the back camera is used.
		cameraFacing = getIntent().getIntExtra("CHOICE_MODE", Camera.CameraInfo.CAMERA_FACING_BACK);

		super.onCreate(savedInstanceState);

		((LinearLayout) findViewById(R.id.Takephoto_zoom_layout)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.Takephoto_btn_flash_led)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.Takephoto_btn_close_camera)).setVisibility(View.INVISIBLE);
		((Button) findViewById(R.id.Takephoto_btn_switch_camera)).setVisibility(View.INVISIBLE);

		// 隐藏拍摄按钮
		((FlashButton) findViewById(R.id.Takephoto_shutter_button)).setVisibility(View.GONE);

		((HorizontalScrollView) findViewById(R.id.Takephoto_Filter_Container)).setVisibility(View.INVISIBLE);

		adjustDialog = new CommonDialog(this, true);
		adjustDialog.setCancelOnClick(false);
		Resources res = getResources();
		adjustDialog.setCanceledOnTouchOutside(false);
		adjustDialog.setMessage(res.getString(R.string.adjustcamera_isright));
		adjustDialog.setLeftButtonText(res.getString(R.string.adjustcamera_right));
		adjustDialog.setRightButtonText(res.getString(R.string.adjustcamera_wrong));
		adjustDialog.setButtonFlags(6);
		// The flag is set before the reset task is posted, and that task runs on uiHandler 2000 ms
		// later.
		isAdjusted = true;
		uiHandler.postDelayed(new AdjustCameraResetRunnable(this), 2000);
		adjustDialog.setListener(new AdjustCameraDialogListener(this));
		adjustDialog.setOnKeyListener(new AdjustCameraKeyListener(this));
		adjustDialog.show();
	}

	protected boolean isAdjusted;
}
