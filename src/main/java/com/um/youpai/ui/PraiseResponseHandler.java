/*
 * Applies a praise reply to one PhotoInfo item. On success it updates the item and its stored row
 * and redraws the icon; on failure it may toast the message.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.PhotoInfo;

class PraiseResponseHandler implements ResultCallback {

	private final PhotoInfo item;
	final PraiseClickListener click;

	PraiseResponseHandler(PraiseClickListener click, PhotoInfo item) {
		this.click = click;
		this.item = item;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		int code = result.getInt("result_code");
		if (code == 0) {
			// result_obj holds the new rotation state, then the orientation value.
			int[] values = result.getIntArray("result_obj");
			item.rotation = values[0];
			item.orientation = values[1];
	        // The row is keyed by the item's rank, while DetailPraiseResponseHandler uses
	        // timelineId.
	        new TimeLineDao().updateParise("t_p", item.rank, item.rotation, item.orientation);
			click.host.callback.detailUi.runOnUiThread(new PraiseUpdateTask(this, item));
		} else {
			String msg = result.getString("result_msg");
			if (!TextUtils.isEmpty(msg)) {
				click.host.callback.detailUi.runOnUiThread(new ShowToastTask(this, msg));
			}
		}
		return false;
	}
}
