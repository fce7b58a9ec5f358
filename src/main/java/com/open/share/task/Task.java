/*
 * Each task gets an id from IdGenerator when it is constructed, plus a volatile cancel flag, so
 * the worker running the task sees a cancel made from another thread.
 */
package com.open.share.task;

import com.um.youpai.util.IdGenerator;

public abstract class Task implements Runnable {
    
    private final int taskId;
    
    private volatile boolean cancelled = false;
    
    {
        taskId = IdGenerator.nextId();
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getTaskId() {
        return taskId;
    }
    
}
