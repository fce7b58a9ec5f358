/*
 * Applies a finished delete on the album screen. Result code 0 removes the photo and records its
 * rank. If the album is then empty, the ranks go back to the caller; otherwise the gallery
 * refreshes. Any other code shows a network hint.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.um.youpai.R;
import com.um.youpai.album.model.PhotoInfo;

class DeleteResultRunnable implements Runnable {
	final DeleteResultCallback owner;
	private final Bundle bundle;
	private final int position;
	
	DeleteResultRunnable(DeleteResultCallback callback, Bundle bundle, int position) {
		owner = callback;
		this.bundle = bundle;
		this.position = position;
	}
	
	@Override
	public void run() {
		int resultCode = bundle.getInt("result_code");
        if (resultCode == 0) {
        	
            owner.owner.activity.dismissDialog();
            owner.owner.activity.showToast(owner.owner.activity.getString(R.string.preview_delete_success), false);
            // Removes by the index captured when the request was sent, not the current selection.
            PhotoInfo removeInfo = owner.owner.activity.album.items.remove(position);
            // Ranks of deleted photos collect in selectedItems, which is sent back under
            // CHOICE_MODE once the album is empty.
            owner.owner.activity.selectedItems.add(removeInfo.rank);
            
            if (owner.owner.activity.album.items.size() == 0) {
                Intent intent = new Intent();
                intent.putExtra("CHOICE_MODE", owner.owner.activity.selectedItems);
                owner.owner.activity.setResult(Activity.RESULT_OK, intent);
                owner.owner.activity.finish();
            } else {
                owner.owner.activity.albumHelper.notifyDataSetChanged();
                owner.owner.activity.photoFlow.setSelection(owner.owner.activity.photoFlow.getSelectedItemPosition());
            }
        } else {
            owner.owner.activity.showToast(
            		owner.owner.activity.getString(R.string.more_detect_internet),
                    false);
        }
        owner.owner.activity.dismissDialog();
	}
	
}
