/*
 * Handles the server reply to the share-record update sent from doShare. On result code 0 it
 * appends the newly recorded ids to the photo's thumbPath, stores that in the local table and
 * posts a type 3 change for the photo's rank through MessageCenter. With any result code, it then
 * shows the share result.
 */
package com.um.youpai.mgr;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;

/**
 * 更新分享请求响应
 */
class ShareRecordCallback implements ResultCallback {
	final ShareManager manager;
	private final PhotoInfo bean;
	private final ArrayList<Integer> ids, successIds, failedIds, cancelIds;

	ShareRecordCallback(ShareManager str, PhotoInfo bean, ArrayList<Integer> ids, ArrayList<Integer> successIds, ArrayList<Integer> failedIds,
			ArrayList<Integer> cancelIds) {
		manager = str;
		this.bean = bean;
		this.ids = ids;
		this.successIds = successIds;
		this.failedIds = failedIds;
		this.cancelIds = cancelIds;
	}

	@Override
	public boolean onResult(int id, Bundle bundle) {
		int code = bundle.getInt("result_code");
		if (code == 0) {
			// 补充记录
			StringBuffer snsSb = new StringBuffer();
			if (!TextUtils.isEmpty(bean.thumbPath))
				snsSb.append(bean.thumbPath);
			// A comma is added unless the buffer already ends with one, so "1,3" becomes "1,3,2".
			// For an empty buffer, lastIndexOf gives -1 and length - 1 is also -1, so no comma is
			// added.
			if (snsSb.lastIndexOf(",") != snsSb.length() - 1) {
				snsSb.append(",");
			}
			snsSb.append(StringUtils.join(ids));
			// 更新有无分享记录
			String table = bean.kind == 2 ? "t_p_voice" : "t_p";
			new TimeLineDao().updateSns(table, bean.rank, snsSb.toString());
			// 手动刷新
			Bundle b = new Bundle();
			b.putInt(MessageCenter.KEY_TYPE, 3);
			b.putInt(MessageCenter.KEY_TID, bean.rank);
			MessageCenter.getInstance().notifyChange(b);
		}
		manager.showShareResult(successIds, failedIds, cancelIds);
		return false;
	}
}
