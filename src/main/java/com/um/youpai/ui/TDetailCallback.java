/*
 * Handles the timeline-detail reply. On result code 0 it writes the item's praise flag, praise
 * count and comment count for this timelineId under "t_p", then binds the item on the UI thread.
 * Every reply, success or not, then runs LoadTInfoResultTask on the UI thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.PhotoInfo;

class TDetailCallback implements ResultCallback {

    final TDetailUI detailUi;
    
	TDetailCallback(TDetailUI detailUi) {
		super();
		this.detailUi = detailUi;
	}

	@Override
    public boolean onResult(int identity, final Bundle resultParam) {
        // A reply without result_code reads as 0 and takes the success path.
        int resultCode = resultParam.getInt("result_code");
        if (resultCode == 0) {
            // obtain the timeline.
            PhotoInfo p = (PhotoInfo)resultParam.getSerializable("result_obj");

            // update the praise status and comments count.
            TimeLineDao dao = new TimeLineDao();
            dao.updatePariseAndComments("t_p", detailUi.timelineId, p.rotation, p.orientation, p.height);

            // bind timeline to view. 
            detailUi.runOnUiThread(new TDetailBindRunnable(this, p));
        }

        detailUi.runOnUiThread(new LoadTInfoResultTask(this, resultParam));
        
        return true;
    }

}
