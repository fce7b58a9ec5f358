/*
 * Handles the server reply to a timeline delete. On success it removes the t_p_voice row and the
 * thumbnail, image and voice files of the entry, then broadcasts a type 4 change through
 * MessageCenter. In every case it posts DeleteResultUpdater to the UI thread with the outcome.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.dao.TimeLineDao;
import com.um.youpai.mgr.MessageCenter;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StringUtils;

/** 删除完成回调 */
class DeleteResultCallback2 implements ResultCallback {
	final PhotoInfo item;
	final DeleteDialogListener owner;

	DeleteResultCallback2(DeleteDialogListener deletedialoglistener,
			PhotoInfo photoinfo) {
		owner = deletedialoglistener;
		item = photoinfo;
	}

	public boolean onResult(int i, Bundle bundle) {
		boolean flag = true;
		// Result codes 0 and -1 both count as success; a code of 5, for example, sets flag to
		// false and skips all cleanup.
		int j = bundle.getInt("result_code");
		if (j != 0 && j != -1)
			flag = false;
		if (flag) {
			(new TimeLineDao()).deleteById(
					"t_p_voice", item.rank);
			// The thumbnail file name is taken from the sized thumb URL that getThumbUrl builds
			// for this size, so it names the file stored under thumbDir for that URL.
			int k = StringUtils.getThumbSize();
			PathConfig.deleteFile((new StringBuilder(
					String.valueOf(PathConfig.thumbDir))).append(
					FileNameUtil.getFileName(StringUtils
							.getThumbUrl(item.path, k))).toString());
			PathConfig.deleteFile((new StringBuilder(
					String.valueOf(PathConfig.imageDir))).append(
					FileNameUtil.getFileName(item.path)).toString());
			// mimeType is used as a path here and below, so the voice file is deleted both by its
			// file name under voiceDir and by its full value.
			PathConfig.deleteFile((new StringBuilder(
					String.valueOf(PathConfig.voiceDir))).append(
					FileNameUtil.getFileName(item.mimeType)).toString());
			PathConfig.deleteFile(item.path);
			PathConfig.deleteFile(item.mimeType);
			Bundle notice = new Bundle();
			// Observers receive type 4, with the deleted rank as KEY_TID.
			notice.putInt(MessageCenter.KEY_TYPE, 4);
			notice.putInt(MessageCenter.KEY_TID, item.rank);
			MessageCenter.getInstance().notifyChange(notice);
		}
		owner.activity.runOnUiThread(new DeleteResultUpdater(this, flag));
		return true;
	}
}
