package com.um.youpai.ui;

import java.io.File;

class CacheImageRunnable implements Runnable {

    final TFriendDynamicUI owner;

    CacheImageRunnable(final TFriendDynamicUI ui) {
        this.owner = ui;
    }

    /**
     * A missing cache file reports length 0, so the first save always goes through; 50 * 1024 is
     * 51,200 bytes.
     */
    @Override
    public void run() {
        // the cache file is only rewritten while it is still small
        if (new File(this.owner.cacheDir).length() < 50 * 1024)
            this.owner.dataCache.put(this.owner.cacheDir,
                    this.owner.timelines);
    }

}
