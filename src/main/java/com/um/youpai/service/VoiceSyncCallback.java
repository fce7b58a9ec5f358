/*
 * Handles the result of one voice upload queued by DRService. On result code 0, it deletes the
 * local "t_p_voice" row matching the uploaded record's dateAdded, then inserts the PhotoInfo the
 * server returned, so the local record is replaced by the server's copy.
 */
package com.um.youpai.service;

import android.os.Bundle;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.PhotoInfo;

class VoiceSyncCallback implements ResultCallback {

	private final PhotoInfo voiceItem;
	private final TimeLineDao dao;
	final DRService service;

	VoiceSyncCallback(final DRService _ser, TimeLineDao dao, PhotoInfo photoInfo) {
		service = _ser;
		this.dao = dao;
		this.voiceItem = photoInfo;
	}

	@Override
	public boolean onResult(int requestCode, Bundle result) {

		int errcode = result.getInt("result_code");
		if (errcode == 0) {
			// 成功，在本地删除该记录
			PhotoInfo photoInfo = (PhotoInfo) result.getSerializable("result_obj");
			// The delete runs before the insert and is keyed on the original record's creation
			// time.
			dao.deleteByCreateTime("t_p_voice", voiceItem.dateAdded);
			dao.insert("t_p_voice", photoInfo);
		}
		// Returns false in every case.
		return false;
	}

}
