/*
 * Runs BackgroundTasks one at a time on a single worker thread, in the order they are submitted.
 * It keeps a list of unfinished tasks so they can be cancelled by id, and each task removes itself
 * through cancel when its run ends.
 */
package com.um.youpai.dao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {

    private static TaskManager instance = null;

    private ArrayList tasks;
    private ExecutorService executor;

    public TaskManager() {
        tasks = new ArrayList();
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * Replaces a manager whose executor has been shut down with a new one that has an empty task
     * list.
     */
    public static TaskManager getInstance() {
        if (instance == null || (instance != null && instance.executor.isShutdown())) {
            instance = new TaskManager();
        }

        return instance;
    }

    /**
     * Returns the task's id, or -1 when the task is null.
     */
    public int submit(BackgroundTask task) {

        int id = -1;
        if (task != null) {
            tasks.add(task);
            executor.execute(task);
            id = task.getId();
        }

        return id;
    }

    /**
     * Sets the task's flag rather than interrupting the thread. Returns false when the id is not
     * in the list, for example after the task has already finished.
     */
    public boolean cancel(int task_id) {

        boolean isRemoved = false;
        for (Iterator itr = tasks.iterator(); itr.hasNext(); ) {
            BackgroundTask task = (BackgroundTask) itr.next();
            if (task_id == task.getId()) {
                task.setCancelled(true);
                itr.remove();
                isRemoved = true;
                break;
            }
        }

        return isRemoved;
    }
}
