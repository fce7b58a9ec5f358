/*
 * Forwards the delete request's result, with the removed photo's index, to the album activity's
 * handler, where DeleteResultRunnable applies it.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

class DeleteResultCallback implements ResultCallback {
	final EventAlbumDialogListener owner;
	private final int position;
	
	DeleteResultCallback(EventAlbumDialogListener dialogListener, int position) {
		owner = dialogListener;
		this.position = position;
	}
	
	@Override
	public boolean onResult(int requestId, Bundle params) {
		owner.activity.handler.post(new DeleteResultRunnable(this, params, this.position));
		return false;
	}
	
}
