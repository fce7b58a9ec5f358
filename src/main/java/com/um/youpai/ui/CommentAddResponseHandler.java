/*
 * Handles the reply to adding a comment: on result_code 0 it saves the returned comment count
 * locally and posts a UI refresh, and it posts a toast task either way.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;

class CommentAddResponseHandler implements ResultCallback {

	final TDetailUI ui;

	CommentAddResponseHandler(TDetailUI ui) {
		this.ui = ui;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		if (result.getInt("result_code") == 0) {
			// result_obj holds the new total comment count.
			int count = Integer.valueOf(result.getInt("result_obj"));
		    new TimeLineDao().updateCommentsCount("t_p", ui.timelineId, count);
			ui.runOnUiThread(new CommentAddUpdateTask(this, count));
		}
		ui.runOnUiThread(new CommentAddResultTask(this, result));
		return false;
	}

}
