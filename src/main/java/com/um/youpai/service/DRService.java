/*
 * Uploads locally stored voice photos each time the service is started. When the network is
 * available it first queues a report request. If an account is logged in, it then reads records
 * from the "t_p_voice" table and queues one upload request per record. Each upload carries its own
 * VoiceSyncCallback holding that record and the shared dao, and the callback swaps the local row
 * for the server's copy on success. While offline nothing is sent, and the records stay in place
 * for a later start.
 */
package com.um.youpai.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.um.youpai.App;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.request.ReportRequest;
import com.um.youpai.request.UploadRequest;
import com.um.youpai.util.LogUtil;
import com.um.youpai.util.NetworkUtil;

import java.util.ArrayList;

/**
 * 语音检测与发送service，若语音已经发送出去，则替换本地记录
 * 
 */
public class DRService extends Service {

	/**
	 * Taken from IdGenerator once, when the class loads, so every report request this service
	 * queues carries the same request type.
	 */
	public static final int requestType = IdGenerator.nextId();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (!NetworkUtil.isNetworkAvailable()) {
			return;
		}
		ReportRequest er = new ReportRequest(requestType, null);
		RequestManager.getInstance().enqueue(er);
		if (App.getInstance().getAccount() != null) {
			// 发送语音照片
			LogUtil.log("DRService", "onStart");
			// This one dao instance is handed to every callback created below, so all post-upload
			// deletes and inserts go through it.
			TimeLineDao dao = new TimeLineDao();
			ArrayList<PhotoInfo> photoList = dao.queryPage("t_p_voice", false, Integer.MAX_VALUE - 10, 0, true, 100);
			if (photoList != null) {
				for (int i = 0; i < photoList.size(); i++) {
					PhotoInfo photoInfo = photoList.get(i);
					// dateAdded goes through Long.valueOf and then intValue, which keeps only the
					// low 32 bits when the value is beyond int range.
					UploadRequest voiceRequest = new UploadRequest(App.getInstance().getAccount().getUserId(), "", "", "jpg",
							photoList.get(i).path, "mp3", photoInfo.mimeType, photoInfo.width, "0.0", "0.0", "", 2,
							Long.valueOf(photoInfo.dateAdded).intValue(), new VoiceSyncCallback(DRService.this, dao,
									photoInfo));
					RequestManager.getInstance().enqueue(voiceRequest);
				}
			}
		}
	}
}
