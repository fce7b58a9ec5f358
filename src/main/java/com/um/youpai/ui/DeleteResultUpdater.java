/*
 * Applies a delete result on the UI thread. On success it drops the photo from voiceList and then
 * either closes the screen when nothing is left or refreshes the flow at the current selection. On
 * failure it shows a long toast.
 */
package com.um.youpai.ui;

import android.widget.Toast;

import com.um.youpai.R;

/** 删除结果处理 */
class DeleteResultUpdater implements Runnable {
	private final boolean success;
	final DeleteResultCallback2 owner;

	DeleteResultUpdater(DeleteResultCallback2 deleteresultcallback2,
			boolean flag) {
		owner = deleteresultcallback2;
		success = flag;
	}

	public void run() {
		if (success) {
			owner.owner.activity.voiceList.remove(owner.item);
			// Deleting the only remaining item leaves size 0, so the preview closes instead of
			// showing an empty flow.
			if (owner.owner.activity.voiceList.size() == 0)
				owner.owner.activity.finish();
			else {
				owner.owner.activity.photoFlow.requestLayout();
				owner.owner.activity.flowAdapter.notifyDataSetChanged();
				owner.owner.activity.photoFlow
						.setSelection(owner.owner.activity.photoFlow.getSelectedItemPosition());
			}
		} else {
			Toast.makeText(
					owner.owner.activity.getApplicationContext(),
					R.string.Sounddiary_delete_delete_fail, Toast.LENGTH_LONG).show();
		}
	}
}
