/*
 * Downloads one url to its request's file for DownloadManager, resuming from the bytes already on
 * disk. run calls doDownload up to twice, stopping early on result 1, then takes the url's
 * listener list out of owner.callbacksByKey under mapLock, reports onResult to each unless
 * cancelled, and leaves owner.tasks under taskLock. doDownload sends a Range request from the
 * current file length, appends each chunk to the file and reports progress in steps of at least
 * ten points.
 */
package com.um.youpai.mgr;

import android.text.TextUtils;

import com.um.youpai.util.LogUtil;
import com.um.youpai.util.PathConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * 下载任务
 */
class DownloadTask implements Runnable {
    DownloadRequest request;
    /**
     * Volatile: set by DownloadManager on a caller thread, read by the pool thread in the read
     * loop.
     */
    private volatile boolean cancelled;

    final DownloadManager owner;

    public DownloadTask(DownloadManager owner, DownloadRequest request) {
        this.owner = owner;
        cancelled = false;
        this.request = request;
    }

    // 返回 1 成功，2 失败，3 请求错误
    private int doDownload() {
        // Result 1 also comes from a cancelled read loop and from 416; 2 comes from exceptions,
        // 302, other statuses and a 200 or 206 without a positive length.
        HttpURLConnection mHttpConn = null;
        try {
            URL mUrl = new URL(request.getUrl());
            // 设置相关信息
            mHttpConn = (HttpURLConnection) mUrl.openConnection();
            // 20 s limits; a timeout throws and returns 2.
            mHttpConn.setReadTimeout(20 * 1000);
            mHttpConn.setConnectTimeout(20 * 1000);
            mHttpConn.setDoInput(true);
            mHttpConn.setRequestMethod("GET");
            mHttpConn.setRequestProperty("Accept", "*/*");
            mHttpConn.setRequestProperty("Connection", "Keep-Alive");
            mHttpConn.setRequestProperty("Accept-Encoding", "identity");
            String userAgent = System.getProperties().getProperty(
                    "http.agent");
            mHttpConn.setRequestProperty("User-Agent", userAgent
                    + "MemoryCamera_Android");
            // 断点续传：从已下载的长度开始
            int startPosition = 0;
            if (PathConfig.exists(request.getFilePath())) {
                // startPosition is the on-disk length, found by loading the whole file; 40000
                // bytes present sends Range bytes=40000-, an absent file sends bytes=0-.
                byte[] src = PathConfig.readBytes(request.getFilePath());
                startPosition = src.length;
            }
            mHttpConn.setRequestProperty("Range", "bytes=" + startPosition
                    + "-");

            mHttpConn.connect();
            int resultCode = mHttpConn.getResponseCode();
            LogUtil.log("url:" + request.getUrl(), "---)");
            LogUtil.log("startPosition:" + startPosition,
                    "mHttpConn.getResponseCode()"
                            + mHttpConn.getResponseCode());

            if (resultCode == HttpURLConnection.HTTP_OK
                    || resultCode == HttpURLConnection.HTTP_PARTIAL) {
                // 获取文件长度
                long originalFileLength = 0;
                // Length of this response body, -1 when unknown; for a 206 it is the remaining
                // bytes only.
                int contentLength = mHttpConn.getContentLength();
                if (contentLength > 0) {
                    String range = mHttpConn.getHeaderField("Content-Range");
                    if (!TextUtils.isEmpty(range)) {
                        // Content-Range bytes 40000-99999/100000 splits into two parts, giving a
                        // total of 100000; a parse failure leaves 0.
                        String[] result = range.split("/");
                        if (result.length == 2) {
                            try {
                                originalFileLength = Long.valueOf(result[1]);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    // Without Content-Range the body length is the file size only on a fresh
                    // download; a resumed one keeps 0 and reports no progress.
                    if (originalFileLength == 0 && startPosition == 0) {
                        originalFileLength = contentLength;
                    }
                    InputStream bis = mHttpConn.getInputStream();
                    // A 200 means the server ignored Range and sent the whole file, so the bytes
                    // already on disk are skipped to avoid appending them twice.
                    if (resultCode == HttpURLConnection.HTTP_OK && startPosition > 0) {
                        // 服务器返回完整内容：跳过已下载的部分
                        long toSkip = startPosition;
                        while (toSkip > 0) {
                            long skipped = bis.skip(toSkip);
                            // skip may return 0 before the end; one read tells a stall from end of
                            // stream, which ends skipping.
                            if (skipped <= 0) {
                                if (bis.read() == -1) {
                                    break;
                                }
                                skipped = 1;
                            }
                            toSkip -= skipped;
                        }
                    }
                    int readCount = 0;
                    // Starts at the on-disk length so percentages cover the whole file.
                    int totalReadCount = startPosition;
                    int lastProgress = 0;
                    // 32 KB per read with a 200 ms pause after each caps throughput near 160 KB/s
                    // (32768 x 5 per second).
                    byte[] buffer = new byte[32768];
                    // read runs before the flag check, so a chunk read after cancellation is
                    // dropped unwritten.
                    while ((readCount = bis.read(buffer)) != -1
                            && !isCancelled()) {
                        totalReadCount += readCount;
                        PathConfig.appendBytes(request.getFilePath(), buffer,
                                0, readCount);

                        // 1 更新进度
                        // 2 控制同一个url总的回调数量
                        if (originalFileLength > 0) {
                            LogUtil.log("readCount:" + readCount
                                    + "totalReadCount:" + totalReadCount,
                                    "originalFileLength:" + originalFileLength
                                            + "-% is :"
                                            + (totalReadCount * 100L)
                                            / originalFileLength);
                            // Example: 55000 of 100000 bytes gives 5500000 / 100000 = 55; 100L
                            // keeps the product in long.
                            int currentProgress = (int) ((totalReadCount * 100L) / originalFileLength);
                            // Reports after a rise of ten points or at 100; lastProgress starts at
                            // 0, so a resume at 45% reports on its first chunk.
                            if ((currentProgress - lastProgress) >= 10
                                    || currentProgress == 100) {
                                List listeners;
                                // Looked up per report, so listeners added by a later enqueue of
                                // this url receive progress; after cancel the list is gone.
                                synchronized (owner.mapLock) {
                                    // 只用url做key有问题，比如不同的路径有相同的图片
                                    listeners = (List) owner.callbacksByKey
                                            .get(request.getUrl());
                                }
                                if (!isCancelled() && listeners != null) {
                                    Iterator iterator = listeners.iterator();
                                    while (iterator.hasNext()) {
                                        DownloadListener callback = (DownloadListener) iterator
                                                .next();
                                        callback.onProgress(request.getUrl(),
                                                currentProgress);
                                    }
                                }
                                lastProgress = currentProgress;
                            }
                        }
                        // 每次读取后暂停
                        Thread.sleep(200L);
                    }
                    bis.close();
                    return 1;
                }
            } else if (resultCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // Location is only logged; the method then returns 2.
                String uri = mHttpConn.getHeaderField("Location");
                LogUtil.log("mHttpConn.redirectUrl()" + uri, "---");
            } else if (resultCode == 416) {
                // 416 is answered when the requested start is at or past the file's end, as for a
                // finished file, so it counts as success.
                return 1;
            } else if (resultCode == 400) {
                // 400 returns 3, which run still retries once.
                return 3;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return 2;
        } finally {
            if (mHttpConn != null) {
                try {
                    mHttpConn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 2;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void run() {
        int resultCode = 2;
        // 最多尝试两次
        for (int i = 0; i < 2; i++) {
            // A second attempt resumes from whatever the first appended.
            resultCode = doDownload();
            if (resultCode == 1) {
                break;
            }
        }

        List listeners;
        synchronized (owner.mapLock) {
            // Removing the list makes each listener hear the result once; a later enqueue of this
            // url starts a new list and task.
            listeners = (List) owner.callbacksByKey.remove(request.getUrl());
        }

        if (!isCancelled() && listeners != null) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                DownloadListener callback = (DownloadListener) iterator.next();
                callback.onResult(request.getUrl(), resultCode);
            }
        }
        // Removes this task from owner.tasks, leaving the listeners of a newer task for this url.
        synchronized (owner.taskLock) {
            owner.tasks.remove(this);
        }
    }

}
