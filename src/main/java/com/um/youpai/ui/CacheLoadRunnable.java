/*
 * Reads the cached timeline list for cacheDir and posts it through AddCacheListRunnable when it is
 * non-empty, then calls loadFirstPage whether or not a cache was found.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

class CacheLoadRunnable implements Runnable {

    final TFriendDynamicUI owner;

    CacheLoadRunnable(final TFriendDynamicUI ui) {
        this.owner = ui;
    }

    @Override
    public void run() {
        final ArrayList<?> list = (ArrayList<?>) this.owner.dataCache
                .get(this.owner.cacheDir);
        if (list != null && list.size() > 0)
            this.owner.runOnUiThread(new AddCacheListRunnable(this, list));
        this.owner.loadFirstPage();
    }

}
