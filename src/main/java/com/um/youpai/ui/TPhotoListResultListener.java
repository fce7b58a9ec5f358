/*
 * Handles the first-page timeline response: on success it posts ListUpdateRunnable with the items,
 * on failure NetworkErrorRunnable, and returns whether the code was 0.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class TPhotoListResultListener implements ResultCallback {
    final TPhotoUI ui;

    TPhotoListResultListener(TPhotoUI ui) {
        super();
        this.ui = ui;
    }

    @Override
    public boolean onResult(int requestId, Bundle bundle) {
        boolean success = true;

        if (bundle.getInt("result_code") == 0) {
            ArrayList items = (ArrayList) bundle.getSerializable("result_obj");
            boolean hasMore;
            // Load-more is enabled only when the page had items, since an empty page leaves
            // nothing older to fetch.
            if (items.size() > 0)
                hasMore = success;
            else
                hasMore = false;
            ui.runOnUiThread(new ListUpdateRunnable(this, items, bundle, hasMore));
        } else {
            success = false;
            ui.runOnUiThread(new NetworkErrorRunnable(this, bundle));
        }
        return success;
    }
}
