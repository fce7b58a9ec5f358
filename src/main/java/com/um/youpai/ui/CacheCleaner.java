/*
 * Runs in the background before the album loads. It clears the thumbnail directory when the last
 * recorded cleanup is too old, records the new time, and then loads the album with the waiting
 * dialog in every case.
 */
package com.um.youpai.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.um.youpai.util.PathConfig;

import java.io.File;

class CacheCleaner implements Runnable {
    private final Dialog dialog;
    final CacheCleanStarter parent;

    CacheCleaner(CacheCleanStarter starter, Dialog dialog) {
        parent = starter;
        this.dialog = dialog;
    }

    @Override // java.lang.Runnable
    public void run() {
        SharedPreferences prefs = parent.activity.getSharedPreferences("youpai", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // Thumbnail cache is wiped once every 30 days
        boolean needClean = Math.abs(now - prefs.getLong("clean_timealbum_thumb", now)) > 2592000000L;
        if (needClean) {
            File thumbDir = new File(PathConfig.thumbDir);
            PathConfig.deleteDir(thumbDir);
            thumbDir.mkdir();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("clean_timealbum_thumb", now);
            editor.commit();
        }
        parent.activity.loadAlbum(this.dialog);
    }
}
