package com.um.photoengine;

/**
 * 依次执行队列中任务的工作线程
 *
 */
class RenderThread extends Thread {
    final EngineManager owner;
    
    RenderThread(EngineManager owner) {
        super();       
        this.owner = owner;
     }
    @Override
    public void run() {
        // running is checked only between tasks, so the loop ends after the next task finishes.
        while (this.owner.running != 0) {
            Runnable runnable = null;
            try {
                // An interrupted wait is logged and the loop simply waits again.
                runnable = (Runnable) this.owner.queue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Tasks run on this thread one at a time, in queue order.
            // A failing task is logged so the worker goes on with the next one.
            if (runnable != null) {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }     
}
