/*
 * Handles an older-page response: items are appended through AppendItemsRunnable, with load-more
 * kept only when the page was non-empty; on error load-more is re-enabled so another attempt can
 * be made. Returns whether the code was 0.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class TPhotoMoreResultListener implements ResultCallback {
    final TPhotoUI ui;

    TPhotoMoreResultListener(TPhotoUI ui) {
        super();
        this.ui = ui;
    }

    @Override
    public boolean onResult(int requestId, Bundle bundle) {
        boolean success = true;

        if (bundle.getInt("result_code") == 0) {
            ArrayList items = (ArrayList) bundle.getSerializable("result_obj");
            boolean hasMore;
            if (items.size() > 0)
                hasMore = success;
            else
                hasMore = false;
            ui.runOnUiThread(new AppendItemsRunnable(this, items, hasMore));
        } else {
            success = false;
            ui.runOnUiThread(new SetStateRunnable(this, true));
        }
        return success;
    }
}
