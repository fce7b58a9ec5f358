/*
 * Receives one page of comments for TDetailUI and passes it to CommentListUpdateTask on the UI
 * thread; a failed result only hides the loading footer.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.AlbumGroup;

import java.util.ArrayList;

public class CommentListResponseHandler implements ResultCallback {

	/**
	 * The lastId this page was requested with; Integer.MAX_VALUE means a fresh first page.
	 */
	public int lastId;
	final TDetailUI ui;

	public CommentListResponseHandler(TDetailUI ui, int lastId) {
		this.ui = ui;
		this.lastId = lastId;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onResult(int requestId, Bundle result) {
		if (result.getInt("result_code") == 0) {
			ArrayList<AlbumGroup> comments = (ArrayList<AlbumGroup>) result.getSerializable("result_obj");
			ui.runOnUiThread(new CommentListUpdateTask(this, comments));
		} else {
			ui.runOnUiThread(new HideLoadingTask(this));
		}
		return false;
	}
}
