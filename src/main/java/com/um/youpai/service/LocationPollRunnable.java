package com.um.youpai.service;

import android.os.Handler;

/**
 * The service's worker: asks the handler for a location request every minInterval seconds until
 * interrupted.
 */
class LocationPollRunnable implements Runnable {

    private final LocationListenerService service;

    LocationPollRunnable(LocationListenerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                // onDestroy drops the handler right after interrupting this thread.
                Handler handler = service.handler;
                if (handler == null) {
                    break;
                }
                handler.sendEmptyMessage(0);
                Thread.sleep(service.minInterval * 1000L);
            }
        } catch (InterruptedException e) {
            // onDestroy stops the worker
        }
    }
}
