/*
 * Keeps the tasks that have been submitted and not yet cancelled, and hands each one to the
 * subclass's dispatch. The list is locked only while it changes, and dispatch runs outside the
 * lock.
 */
package com.open.share.task;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class TaskQueue {
    
    private ArrayList tasks = new ArrayList();

    protected abstract void dispatch(Task task);

    public void submitAll(ArrayList tasks) {
    	synchronized (this.tasks) {
    		for (int i = 0; i < tasks.size(); i++) {
    			this.tasks.add(tasks.get(i));
    		}
		}
        
        for (int i = 0; i < tasks.size(); i++) {
            dispatch((Task)tasks.get(i));
        }
    }
    
    /**
     * Marks the first task with this id as cancelled and drops it from the list. An unknown or
     * already removed id returns false.
     */
    public boolean cancel(int taskId) {
        synchronized (tasks) {
            for (Iterator it = tasks.iterator(); it.hasNext();) {
                Task task = (Task) it.next();
                if (task.getTaskId() == taskId) {
                    task.setCancelled(true);
                    it.remove();
                    return true;
                }
            }

            return false;
        }
    }
    
    public int submit(Task task) {
    	synchronized (tasks) {
			tasks.add(task);
		}

        dispatch(task);

        return task.getTaskId();
    }
    
}
