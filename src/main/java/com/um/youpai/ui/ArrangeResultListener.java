/*
 * Handles a timeline page result for the arrange screen. On code 0 with a non-empty list, the
 * posts are saved into the t_p table and then passed to the activity handler in an
 * ArrangeDataRunnable. An ArrangeStatusRunnable carrying the whole bundle is posted for every
 * result, whatever the code.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class ArrangeResultListener implements ResultCallback{

	@Override
	public boolean onResult(int taskId, Bundle bundle) {
		int code = bundle.getInt("result_code");
		if (code == 0) {
			ArrayList posts = (ArrayList)
					bundle.getSerializable("result_obj");
			if (posts.size()>0){
				TimeLineDao dao = new TimeLineDao();
				dao.insertOrReplaceAll("t_p", posts);
				arrangeActivity.handler.post(new ArrangeDataRunnable(this ,posts));
			}
		}
		code = bundle.getInt("result_code");
		arrangeActivity.handler.post(new ArrangeStatusRunnable(this ,bundle));
		return false;
	}

	ArrangeResultListener(TimeLineArrangeActivity activity) {
		
		arrangeActivity = activity;
	}
	final TimeLineArrangeActivity arrangeActivity;
}
