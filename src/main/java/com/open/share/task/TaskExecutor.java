/*
 * Runs submitted tasks on a single worker thread, so they execute one at a time in submission
 * order.
 */
package com.open.share.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor extends TaskQueue {
    
    private static TaskExecutor instance = null;
    
    private ExecutorService executor;
    
    public TaskExecutor() {
        executor = Executors.newFixedThreadPool(1);
    }
    
    public static TaskExecutor getInstance() {
        
        // A shut-down executor is replaced with a fresh instance, and the new instance's task list
        // starts empty.
        if (instance == null 
        		|| (instance != null && instance.executor.isShutdown())) {
            instance = new TaskExecutor();
        }
        
        return instance;
    }
    
    @Override
    protected void dispatch(Task task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
