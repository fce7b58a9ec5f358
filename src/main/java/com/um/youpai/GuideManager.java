/*
 * Keeps version numbers and URIs for a flash image, a timeline image and a set of guide pages in
 * the locationIntroductionPath preferences. checkUpdate queues a resource list request with the
 * stored versions, at most once per interval. The save methods record what comes back. The getters
 * load images from local directories through ImageLoader. When a file is missing, they queue a
 * download through DownloadManager with a listener that ignores results, so a later call finds the
 * file and the current call returns null or false.
 */
package com.um.youpai;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.DownloadListener;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadRequest;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.request.ResourceListRequest;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.PrefsUtil;
import com.um.youpai.util.StorageUtil;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class GuideManager {
    private final int updateInterval = 21600000;// 更新间隔 6小时 ； 测试时采用0分钟
    // 默认版本号
    private int flashVersion = 100;
    private int guideVersion = 10;
    private int timelineVersion = 0;
    /**
     * Ignores progress and results, so downloads only fill the local directories.
     */
    private DownloadListener callback = new NoOpCallback(this);

    public void checkUpdate() {
        long time = PrefsUtil.getLong("locationIntroductionPath", "update_time", 0L);

        // Without available storage nothing is requested and update_time is left as it was.
        if (!StorageUtil.isAvailable())
            return;

        long tick = System.currentTimeMillis();
        // With traceEnabled, any elapsed time above 0 triggers a request. Example without it: 7
        // hours is 25,200,000 ms, which exceeds 21,600,000 ms, so a request is queued.
        if (tick - time > (AppConfig.traceEnabled ? 0 : updateInterval)) {
            int newFlashVersion = PrefsUtil.getInt("locationIntroductionPath", "flash_version",
                    flashVersion);
            int newGuideVersion = PrefsUtil.getInt("locationIntroductionPath", "guide_version",
                    guideVersion);
            int newTimelineVersion = PrefsUtil.getInt("locationIntroductionPath", "timeline_version",
                    timelineVersion);
            // The timestamp is written before the request is queued, so a request that later fails
            // is not retried until the interval has passed again.
            PrefsUtil.putLong("locationIntroductionPath", "update_time", System.currentTimeMillis());
            ResourceListRequest resListReq = new ResourceListRequest(newFlashVersion,
                    newGuideVersion, newTimelineVersion, IdGenerator.nextId(), null);
            RequestManager.getInstance().enqueue(resListReq);
        }
    }

    public void saveGuide(int guideCount, int version) {
        // A count of zero or less changes nothing. A new set resets show_guide to true, so the
        // guide can be shown again.
        if (guideCount > 0) {
            PrefsUtil.putInt("locationIntroductionPath", "guide_num", guideCount);
            PrefsUtil.putInt("locationIntroductionPath", "guide_version", version);
            PrefsUtil.putBoolean("locationIntroductionPath", "show_guide", true);
        }
    }

    public void saveFlash(int version, String uri) {
        // Rejects negative versions and empty URIs.
        if (version < 0 || !StringUtils.isNotEmpty(uri))
            return;
        PrefsUtil.putInt("locationIntroductionPath", "flash_version", version);
        PrefsUtil.putString("locationIntroductionPath", "flash_uri", uri);
    }

    public Bitmap getFlashBitmap() {
        Bitmap result = null;
        String uri = PrefsUtil.getString("locationIntroductionPath", "flash_uri", null);
        if (uri == null) {
            return result;
        }

        result = ImageLoader.getInstance().load(uri, PathConfig.flashDir, null, App.displayWidth, App.displayHeight);

        // Returns null while the image is missing, after queuing its download.
        if (result == null) {
            DownloadRequest downReq = new DownloadRequest(uri, PathConfig.flashDir, null);
            DownloadManager.getInstance().enqueue(downReq, callback);
        }

        return result;
    }

    public void saveTimeline(int version, String uri) {
        // Same rules as saveFlash: negative versions and empty URIs are ignored.
        if (version < 0 || !StringUtils.isNotEmpty(uri)) {
            return;
        }
        PrefsUtil.putInt("locationIntroductionPath", "timeline_version", version);
        PrefsUtil.putString("locationIntroductionPath", "timeline_uri", uri);

    }

    public Bitmap getTimelineBitmap() {
        Bitmap result = null;
        String uri = PrefsUtil.getString("locationIntroductionPath", "timeline_uri", null);

        if (uri != null) {
            result = ImageLoader.getInstance().load(uri, PathConfig.timelineDir, null, App.displayWidth,
                    App.displayHeight);

            if (result == null) {
                DownloadRequest downReq = new DownloadRequest(uri, PathConfig.timelineDir, null);
                DownloadManager.getInstance().enqueue(downReq, callback);
            }
        }
        return result;
    }

    public void saveGuidePage(int index, String uri) {
        if (index < 0 || uri == null) {
            return;
        }

        // Pages arrive numbered from 1 and are stored under index - 1, matching the keys 0 to
        // guide_num - 1 that the readers loop over. Example: page 1 is stored under key 0. Index 0
        // would write key -1, which no reader uses.
        PrefsUtil.putString("locationIntroductionPath", String.valueOf(index - 1), uri);
    }

    public ArrayList getGuideBitmaps() {
        ArrayList bitmapList = null;
        ArrayList tmpList = new ArrayList();
        int guideCount = PrefsUtil.getInt("locationIntroductionPath", "guide_num", 0);

        for (Integer i = 0; i < guideCount; i++) {
            String uri = PrefsUtil.getString("locationIntroductionPath", i.toString(),
                    null);

            Bitmap bitmap = ImageLoader.getInstance().load(uri, PathConfig.guideDir, null,
                    App.displayWidth, App.displayHeight);
            if (bitmap != null) {
                tmpList.add(bitmap);
            }
        }
        // Returns the list only when every page loaded, and then marks the guide as shown.
        // Otherwise, including when guide_num is 0, the partial bitmaps are recycled and null is
        // returned.
        if (guideCount == tmpList.size() && guideCount > 0) {
            bitmapList = tmpList;
            // 下次不再显示了
            PrefsUtil.putBoolean("locationIntroductionPath", "show_guide", false);
        } else {
            Iterator iterator = tmpList.iterator();
            while (iterator.hasNext()) {
                Bitmap bitmap = (Bitmap) iterator.next();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        return bitmapList;

    }

    public boolean isGuideReady() {
        boolean result = false;
        boolean showGuide = PrefsUtil.getBoolean("locationIntroductionPath", "show_guide", true);
        int guideCount = PrefsUtil.getInt("locationIntroductionPath", "guide_num", 0);
        int guideBitmapCount = 0;
        // A guide already shown is never reported ready.
        if (!showGuide)
            return result;
        
        for (Integer i = 0; i < guideCount; i++) {
                String uri = PrefsUtil.getString("locationIntroductionPath", i.toString(),
                        null);
                String path = PathConfig.guideDir + FileNameUtil.toFileName(uri);
                // Only image dimensions are read from the file on disk, so checking readiness does
                // not decode whole bitmaps.
                int[] size = BitmapUtil.getImageSize(path);
                if (size[0] > 0 && size[1] > 0) {
                    guideBitmapCount++;
                } else {
                    DownloadRequest downReq = new DownloadRequest(uri, PathConfig.guideDir, null);
                    DownloadManager.getInstance().enqueue(downReq, callback);
                }
            
        }
        // Ready only when the count is positive and every page file has a valid size; missing
        // pages have just been queued for download.
        if (guideCount == guideBitmapCount && guideCount > 0) {
            result = true;
        }

        return result;

    }

}
