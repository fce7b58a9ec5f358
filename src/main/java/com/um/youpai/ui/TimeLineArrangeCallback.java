package com.um.youpai.ui;

import com.um.youpai.dao.Response;
import com.um.youpai.dao.ResponseCallback;

import java.util.ArrayList;

/**
 * The event albums have their photos filled from "t_p"; from then on they can take new photos.
 */
class TimeLineArrangeCallback implements ResponseCallback {
	final TimeLineArrangeActivity activity;
	private final ArrayList albums;

	TimeLineArrangeCallback(TimeLineArrangeActivity activity, ArrayList albums) {
		this.activity = activity;
		this.albums = albums;
	}

	@Override
	public boolean onResponse(int taskId, Response result) {
		activity.selectedIds = albums;
		return true;
	}
}
