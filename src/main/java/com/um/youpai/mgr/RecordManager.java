/*
 * Keeps at most one recording running: startRecording stops every tracked RecordTask before
 * starting a new one on a fresh thread. tasks, guarded by its own monitor, holds tasks until each
 * removes itself at the end of its run. release stops all tasks and drops the singleton, so the
 * next getInstance builds a new manager.
 */
package com.um.youpai.mgr;

import java.util.LinkedList;

/**
 * 录音管理类
 */
public class RecordManager {

    // 最大录音时长
    private final int maxDurationSeconds = 60 * 3;
    private static RecordManager instance;

    public static RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            // stop only sets a flag; each task winds down on its own thread.
            synchronized (instance.tasks) {
                for (int i = 0; i < instance.tasks.size(); i++) {
                    RecordTask rt = (RecordTask) instance.tasks.get(i);
                    rt.stop();
                }
                instance.tasks.clear();
            }
            instance = null;
        }
    }

    LinkedList tasks;

    public RecordManager() {
        tasks = new LinkedList();
    }

    public void startRecording(String path, RecordListener callback) {
        synchronized (tasks) {
            if (tasks.size() > 0) {
                int i = 0;
                for (i = 0; i < tasks.size(); i++) {
                    RecordTask rt = (RecordTask) tasks.get(i);
                    rt.stop();
                }
            }
            RecordTask rt = new RecordTask(this, path, callback);
            tasks.add(rt);
            Thread t = new Thread(rt);
            // Started under the tasks lock, which the task also needs to remove itself at the end.
            t.start();
        }
    }

    public void stopAll() {
        synchronized (tasks) {
            if (tasks.size() > 0) {
                for (int i = 0; i < tasks.size(); i++) {
                    RecordTask rt = (RecordTask) tasks.get(i);
                    rt.stop();
                }
            }
        }
    }

}
