package com.um.youpai.dao;

import com.um.youpai.util.IdGenerator;

/**
 * Base class for work that TaskManager's single worker thread runs. run calls doWork, passes the
 * shared result and the task id to the callback, and finally removes the task from TaskManager's
 * list. The cancelled flag is volatile because cancel can set it from another thread while run
 * reads it on the worker.
 */
public abstract class BackgroundTask implements Runnable {

    private int id = IdGenerator.nextId();
    private volatile boolean cancelled = false;
    public Response result = new Response();
    private ResponseCallback callback;

    public BackgroundTask(int id, ResponseCallback cb) {
        this.id = id;
        callback = cb;
    }

    public int getId() {
        return id;
    }

    public void setCancelled(boolean z) {
        cancelled = z;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public abstract void doWork();

    @Override
    public void run() {

        // Cancellation is checked twice. The first check skips doWork for a task cancelled while
        // it was queued, and the second skips the callback for one cancelled during doWork.
        try {
            if (!isCancelled()) {
                doWork();
            }
            if (!isCancelled()) {
                if (callback != null) {
                    callback.onResponse(id, result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when doWork or the callback throws, so a finished task never stays in
            // TaskManager's list.
            TaskManager.getInstance().cancel(id);
        }
    }
}
