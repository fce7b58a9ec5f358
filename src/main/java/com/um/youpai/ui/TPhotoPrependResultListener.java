/*
 * Handles a newer-items response: non-empty results are prepended through PrependItemsRunnable,
 * and in every case RefreshStateRunnable is posted after it to report the refresh outcome once the
 * list has changed.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class TPhotoPrependResultListener implements ResultCallback {
    final TPhotoUI ui;

    TPhotoPrependResultListener(TPhotoUI tphotoui) {
        super();
        ui = tphotoui;
    }

    @Override
    public boolean onResult(int i, Bundle bundle) {
        if (bundle.getInt("result_code") == 0) {
            ArrayList arraylist = (ArrayList) bundle.getSerializable("result_obj");
            if (arraylist.size() > 0)
                ui.runOnUiThread(new PrependItemsRunnable(this, arraylist));
        }
        ui.runOnUiThread(new RefreshStateRunnable(this, bundle));
        return false;
    }
}
