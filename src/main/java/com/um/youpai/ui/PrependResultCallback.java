/*
 * Handles a result of newer items: a successful non-empty list goes to PrependListRunnable, and
 * RefreshDoneRunnable is posted afterwards for every result to end the refresh.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class PrependResultCallback implements ResultCallback {

    final TFriendDynamicUI owner;

    PrependResultCallback(final TFriendDynamicUI ui) {
        this.owner = ui;
    }

    @Override
    public boolean onResult(int requestId, Bundle bundle) {
        boolean load_more = false;
        if (bundle.getInt("result_code") == 0) {
            ArrayList list = (ArrayList) bundle
                    .getSerializable("result_obj");
            if (list.size() > 0)
                this.owner.runOnUiThread(new PrependListRunnable(this, list));
        }
        this.owner.runOnUiThread(new RefreshDoneRunnable(this, bundle));
        // load_more is never changed, so onResult returns false.
        return load_more;
    }

}
