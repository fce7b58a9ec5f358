package com.um.youpai.ui;

import com.um.network.InPacket;
import com.um.youpai.R;
import com.um.youpai.database.EventAlbumDao;
import com.um.youpai.share.EmptyShareListener;
import com.um.youpai.net.request2.BaseInPacket;

import java.util.ArrayList;

class ArrangeRequestCallback extends EmptyShareListener {

	@Override
	public void onShareFinished(BaseInPacket body, int requestId) {
		// On code 0 the albums are reread from the local database, not from the body. Other codes
		// are ignored here.
		if(body.getResultCode() == 0) {
			//获取所有大事记            
			EventAlbumDao albumDao = new EventAlbumDao();
			ArrayList aAlbums = albumDao.queryAll();
			arrangeActivity.loadTimeAlbum(aAlbums);
		}
	}

	@Override
	public void onResponse(int code, String error, InPacket inPacket, int requestId) {
		// Every response reaching here shows the network error toast, whatever the code.
		arrangeActivity.showToast(arrangeActivity.getString(R.string.network_exception), false);
	}

	ArrangeRequestCallback(TimeLineArrangeActivity activity) {
		
		arrangeActivity = activity;
	}

	final TimeLineArrangeActivity arrangeActivity;
}
