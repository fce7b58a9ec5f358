/*
 * Submitted from WXEntryActivity.onResume through RequestManager, it loads every entry from
 * PushHeadDao and looks for each entry's file under PathConfig.pushImageDir, using the name
 * FileNameUtil builds from mimeType.
 */
package com.um.youpai.wxapi;

import com.um.youpai.dao.PushHeadDao;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.album.model.FileInfo;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

/**
 * 检查推送的图片：未下载的加入下载队列，已下载且未处理的弹出对话框
 */
class PushCheckTask implements Runnable {

	final WXEntryActivity activity;

	PushCheckTask(WXEntryActivity activity) {

		this.activity = activity;
	}

	public void run() {

		boolean exist = true;
		PushHeadDao pushHeadDB = new PushHeadDao();

		// 推送消息集合。
		ArrayList<FileInfo> pushList = pushHeadDB.loadAll();
		for (int i = 0; i < pushList.size(); i++) {
			exist = BitmapUtil.exists(PathConfig.pushImageDir
					+ FileNameUtil.toFileName(pushList.get(i).mimeType));
			if (!exist) {
				DownloadRequest request = new DownloadRequest(
						pushList.get(i).mimeType, PathConfig.pushImageDir, "");
				DownloadManager.getInstance().enqueue(request, null);
			} else {
				// A file on disk counts only when orientation is 0; the entry is marked with
				// updateStatus(path, 1) before the dialog is posted, and the break allows at most
				// one dialog per pass, so later entries wait until the next resume.
				if (pushList.get(i).orientation == 0 && exist) {
					pushHeadDB.updateStatus(pushList.get(i).path, 1);
					activity.handler.post(new PushPhotoDialogTask(activity, pushList.get(i)));
					break;
				}
			}
		}
	}

}
