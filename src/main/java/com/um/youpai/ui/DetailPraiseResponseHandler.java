/*
 * Applies the praise reply to TDetailUI's timeline. On success it stores the new state locally and
 * redraws the icon; otherwise it may toast the server message.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;

class DetailPraiseResponseHandler implements ResultCallback {

	final DetailPraiseClickListener click;

	DetailPraiseResponseHandler(DetailPraiseClickListener click) {
		this.click = click;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		int code = result.getInt("result_code");
		if (code == 0) {
			// result_obj holds two ints: the new rotation state and the new orientation value,
			// both stored back on the timeline.
			int[] values = result.getIntArray("result_obj");
			click.ui.timeline.rotation = values[0];
			click.ui.timeline.orientation = values[1];
	        new TimeLineDao().updateParise("t_p", click.ui.timelineId, click.ui.timeline.rotation, click.ui.timeline.orientation);
			click.ui.runOnUiThread(new DetailPraiseUpdateTask(this));
		} else {
			// A failure with no message shows nothing.
			String msg = result.getString("result_msg");
			if (!TextUtils.isEmpty(msg)) {
				click.ui.runOnUiThread(new DetailShowToastTask(this, msg));
			}
		}
		return false;
	}
}
