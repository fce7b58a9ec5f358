package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.R;
import com.um.youpai.dao.EventAlbumDao;
import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class ArrangeRequestCallback implements ResultCallback {

	@Override
	public boolean onResult(int requestId, Bundle result) {
		// On code 0 the albums are reread from the local database, not from the result. Any other
		// code shows the network error toast.
		if(result.getInt("result_code") == 0) {
			//获取所有大事记            
			EventAlbumDao albumDao = new EventAlbumDao();
			ArrayList aAlbums = albumDao.loadAll();
			arrangeActivity.loadTimeAlbum(aAlbums);
		} else {
			arrangeActivity.handler.post(new Runnable() {
				@Override
				public void run() {
					arrangeActivity.showToast(arrangeActivity.getString(R.string.network_exception), false);
				}
			});
		}
		return false;
	}

	ArrangeRequestCallback(TimeLineArrangeActivity activity) {
		
		arrangeActivity = activity;
	}

	final TimeLineArrangeActivity arrangeActivity;
}
