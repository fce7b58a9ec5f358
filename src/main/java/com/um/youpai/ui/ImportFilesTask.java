/*
 * Re-imports the files under activity.cameraDir into the photo database off the UI thread. It
 * first deletes the existing rows for each file. It then inserts every file with a shoot date and
 * time taken from its modification time, and sends the reply message back on the UI thread.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.um.youpai.dao.PhotoType;
import com.um.youpai.util.DateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

class ImportFilesTask extends AsyncTask {
    final MokaAlbumActivity activity;

    ImportFilesTask(MokaAlbumActivity act) {
        super();
        this.activity = act;
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object... params) {
        // The params at positions 1 to 3 are the reply handler, the reply message code and the
        // dialog carried in that reply.
        Handler parent = (Handler) params[1];
        int msgId = ((Integer) params[2]).intValue();
        Dialog progressDialog = (Dialog) params[3];
        ArrayList files = new ArrayList();
        MokaAlbumActivity.listFilesFiltered(new File(activity.cameraDir), files, new MediaFileFilter(activity), new HiddenFileFilter(activity));
        // HH gives hours 0 to 23, so a file from 00:30:15 gets shootTime 3015.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // Fixing the zone at GMT+08:00 keeps the stored dates independent of the device's time
        // zone setting.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date date = new Date();
        DateUtils dateUtils = new DateUtils();
        for (int i = files.size(); i > 0; i--) {
            File file = (File) files.get(i - 1);
            activity.photoDb.deleteByNameAndPath(file.getName(), file.getParent());
        }
        // Only the inserts share one transaction; the deletes above run one at a time.
        activity.photoDb.beginTransaction();
        Iterator it = files.iterator();
        while (it.hasNext()) {
            File file2 = (File) it.next();
            date.setTime(file2.lastModified());
            String timeString = formatter.format(date);
            // The 14-digit string splits into yyyyMMdd and HHmmss integers. The date is then split
            // arithmetically: shootDate / 10000 is the year, (shootDate % 10000) / 100 the month
            // and shootDate % 100 the day.
            int shootDate = Integer.parseInt(timeString.substring(0, 8));
            int shootTime = Integer.parseInt(timeString.substring(8, 14));
            String photoTime = DateUtils.formatDate(dateUtils, shootDate / 10000, (shootDate % 10000) / 100, shootDate % 100);
            activity.photoDb.insertPhoto(file2.getParent(), file2.getName(), shootDate, shootTime, null, photoTime, PhotoType.TypeLocation);
        }
        activity.photoDb.commitTransaction();
        // The message is only built here. onPostExecute sends it on the UI thread, and AsyncTask
        // skips that step if the task was cancelled.
        return Message.obtain(parent, msgId, progressDialog);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object result) {
        ((Message) result).sendToTarget();
    }
}
