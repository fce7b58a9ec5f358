/*
 * Runs file downloads on a two-thread pool through a lazily created singleton. enqueue registers
 * listeners per url in callbacksByKey and starts a DownloadTask only for a url not already there,
 * so repeat requests for an in-flight url share one download. mapLock guards callbacksByKey and
 * taskLock guards tasks; each DownloadTask takes the same locks to read its listeners and to
 * remove itself when done. cancel and cancelAll drop listeners before flagging tasks.
 */
package com.um.youpai.mgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理类
 */
public class DownloadManager {
    final Object mapLock;
    private ExecutorService pool;
    final Object taskLock = new Object();
    ArrayList tasks;

    /**
     * Url to list of DownloadListener; a key stays until its task finishes or is cancelled.
     */
    HashMap callbacksByKey;

    public DownloadManager() {
        mapLock = new Object();
        callbacksByKey = new HashMap();
        tasks = new ArrayList();
        pool = Executors.newFixedThreadPool(2);
    }

    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance() {
        // A shut-down pool makes a fresh manager, with an empty listener map and task list.
        if (instance == null || (instance != null && instance.pool.isShutdown())) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void enqueue(DownloadRequest request, DownloadListener callback) {
        synchronized (mapLock) {
            List list = (List) callbacksByKey.get(request.getUrl());
            // For a url already present only the listener is added; this request's dir and path
            // are ignored.
            if (list != null) {
                if (callback != null) {
                    list.add(callback);
                }
                return;
            }

            list = new ArrayList();
            // A null callback still registers the url, so later requests for it join this
            // download.
            if (callback != null) {
                list.add(callback);
            }
            callbacksByKey.put(request.getUrl(), list);
        }
        // Created outside mapLock; only the first request per url reaches here.
        DownloadTask task = new DownloadTask(this, request);
        synchronized (taskLock) {
            tasks.add(task);
        }
        pool.execute(task);
    }

    /**
     * Drops the url's listeners, then flags and removes the first matching task. Returns false
     * when none matched.
     */
    public boolean cancel(String url) {
        synchronized (mapLock) {
            callbacksByKey.remove(url);
        }
        boolean isOk;
        synchronized (taskLock) {
            Iterator iterator = tasks.iterator();
            isOk = false;
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                DownloadTask task = (DownloadTask) iterator.next();
                if (url.equals(task.request.getUrl())) {
                    task.setCancelled(true);
                    iterator.remove();
                    isOk = true;
                    break;
                }
            } while (true);
        }
        return isOk;
    }

    public boolean cancelAll() {
        synchronized (mapLock) {
            callbacksByKey.clear();
        }
        synchronized (taskLock) {
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext()) {
                DownloadTask task = (DownloadTask) iterator.next();
                task.setCancelled(true);
                iterator.remove();
            }
            tasks.clear();
        }
        return true;
    }

}
