/*
 * Animates a zoom one frame per run. Each run caps the elapsed time since mStartTime at
 * mTargetDuration and zooms about the fixed centre.
 */
package com.um.widget;

class ZoomRunnable implements Runnable {
    
    ZoomRunnable(ImageViewTouchBase context, float targetDuration, long startTime, float oldScale, float deltaScale, float centerX, float centerY) {
        view = context;
        mTargetDuration = targetDuration;
        mStartTime = startTime;
        mOldScale = oldScale;
        mDeltaScale = deltaScale;
        mCenterX = centerX;
        mCenterY = centerY;
    }

    public void run() {
        long now = System.currentTimeMillis();
        // mDeltaScale is a change per millisecond. Example: old scale 1, delta 0.002 and a 500 ms
        // target give 1.5 at 250 ms and exactly 2.0 at the end, because the elapsed time is
        // capped.
        float durationMs = Math.min(mTargetDuration, (now - mStartTime));
        
        float newScale = mOldScale + (durationMs * mDeltaScale);
        view.zoomTo(newScale, mCenterX, mCenterY);
        // Re-posts itself on the view's handler until the target duration is reached; the final
        // run lands exactly on the end scale.
        if (durationMs < mTargetDuration) {
            view.mHandler.post(this);
        }
    }
    
    final ImageViewTouchBase view;
    private final float mTargetDuration;
    private final long mStartTime;
    private final float mOldScale;
    private final float mDeltaScale;
    private final float mCenterX;
    private final float mCenterY;
}
