package com.um.youpai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.um.youpai.App;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;

/**
 * Replaces a diary stored before its upload with the server's record, then tells the open diary
 * screens with ACTION_UPDATE ("tID" the stored id, "cTime" the local entry's create time).
 */
class SaveDiaryCallback implements ResultCallback {
	final Activity activity;
	private final PhotoInfo diary;
	private final TimeLineDao dao;

	SaveDiaryCallback(Activity activity, PhotoInfo diary, TimeLineDao dao) {
		this.activity = activity;
		this.diary = diary;
		this.dao = dao;
	}

	@Override
	public boolean onResult(int requestId, Bundle result) {
		if (result.getInt("result_code") == 0) {
			PhotoInfo saved = (PhotoInfo) result.getSerializable("result_obj");
			dao.deleteByCreateTime("t_p_voice", diary.dateAdded);
			dao.insert("t_p_voice", saved);
			Intent intent = new Intent(TVoiceActivity.ACTION_UPDATE);
			intent.putExtra("tID", saved.rank);
			intent.putExtra("cTime", diary.dateAdded);
			App.getInstance().sendBroadcast(intent);
		}
		return true;
	}
}
