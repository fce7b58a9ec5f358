/*
 * Process-wide holder, created lazily by getInstance, of the single RenderThread started in its
 * constructor and of the queue that thread takes tasks from. Each start method returns a new
 * EffectProcessor session, either bitmap-based or surface-based, and endSession detaches the
 * session it is given.
 */
package com.um.photoengine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.util.concurrent.LinkedBlockingQueue;

public class EngineManager {
    private static EngineManager instance;

    /**
     * The worker loop keeps taking tasks while this is non-zero.
     */
    int running = 1;
    private int sessionCount = 0;
    LinkedBlockingQueue queue = new LinkedBlockingQueue();
    private RenderThread worker;

    private EngineManager() {
        worker = new RenderThread(this);
        worker.start();
    }

    public static EngineManager getInstance() {
        if (instance == null) {
            instance = new EngineManager();
        }
        return instance;
    }

    public EngineSession startBitmapSession(Handler handler, Bitmap bitmap) {
        sessionCount++;
        return new EffectProcessor(this, handler, null, null, bitmap);
    }

    public EngineSession startSurfaceSession(SurfaceHolder holder, PhotoResultListener listener) {
        sessionCount++;
        return new EffectProcessor(this, null, listener, holder, null);
    }

    public void endSession(EngineSession session) {
        sessionCount--;
        EffectProcessor processor = (EffectProcessor) session;
        processor.detach();
    }
}
