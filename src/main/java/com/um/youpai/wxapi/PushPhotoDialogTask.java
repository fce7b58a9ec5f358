/*
 * Runnable posted to the activity's handler that shows the push-photo dialog for one pushed entry.
 */
package com.um.youpai.wxapi;

import com.um.widget.CommonDialog;
import com.um.youpai.R;
import com.um.youpai.album.model.FileInfo;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

class PushPhotoDialogTask implements Runnable {

	FileInfo pushInfo;
	final WXEntryActivity activity;
	
	public PushPhotoDialogTask(WXEntryActivity activity, FileInfo pushInfo){
		
		this.activity = activity;
		this.pushInfo = pushInfo;
	}
	
	@Override
	public void run() {
		
		// Turns mimeType into the local file path in place; the callback and SetImageClickListener
		// read it afterwards, and a second run on the same FileInfo would prefix the directory
		// again.
		pushInfo.mimeType = PathConfig.pushImageDir
				+ FileNameUtil.toFileName(pushInfo.mimeType);
		CommonDialog pushPhotoDialog = new CommonDialog(
				activity, R.layout.pushphoto_dialog, false);
		pushPhotoDialog.setListener(new PushPhotoDialogCallback(this, pushPhotoDialog));
		pushPhotoDialog.setOnKeyListener(new BackKeyBlockListener(this));
		pushPhotoDialog.setCanceledOnTouchOutside(false);
		pushPhotoDialog.show();		
	}
}
