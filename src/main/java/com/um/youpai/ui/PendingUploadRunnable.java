/*
 * Walks the pushed head records from PushHeadDao. For an entry whose image file is not yet in
 * pushHeadDir, the record's mimeType value is passed to DownloadRequest and queued with
 * DownloadManager. The first entry whose file exists and whose orientation is 0 is marked with
 * status 1 and shown as a dialog by posting PushPhotoDialogRunnable to MainActivity's handler. The
 * loop stops at that entry, so each run posts at most one dialog.
 */
package com.um.youpai.ui;

import android.os.Handler;

import com.um.youpai.dao.PushHeadDao;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.album.model.FileInfo;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

class PendingUploadRunnable implements Runnable {

    final MainActivity activity;

    PendingUploadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PushHeadDao headDao = new PushHeadDao();
        ArrayList<FileInfo> headlist = headDao.loadAll();

        for (int i = 0; i < headlist.size(); i++) {
            // FileNameUtil.toFileName maps the record's mimeType value to the local file name
            // under pushHeadDir.
            boolean isexist = BitmapUtil.exists(PathConfig.pushHeadDir + FileNameUtil.toFileName(headlist.get(i).mimeType));
            if (!isexist) {
                DownloadRequest downloadRequest = new DownloadRequest(headlist.get(i).mimeType, PathConfig.pushHeadDir, "");
                DownloadManager.getInstance().enqueue(downloadRequest, null);
            } else {
                if ((headlist.get(i).orientation == 0) && isexist) {
                    //弹对话框优先
                    headDao.updateStatus(headlist.get(i).path, 1);
                    Handler handler = activity.handler;
                    Runnable runnable = new PushPhotoDialogRunnable(activity, headlist.get(i));
                    handler.post(runnable);
                    // break ends the scan, so records after this one are neither queued nor shown
                    // in this run.
                    break;
                }
            }
        }
    }

}
