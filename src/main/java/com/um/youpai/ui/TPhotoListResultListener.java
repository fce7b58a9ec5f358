package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class TPhotoListResultListener implements ResultCallback {
    final TPhotoUI ui;

    TPhotoListResultListener(TPhotoUI tphotoui) {
        super();
        ui = tphotoui;
    }

    @Override
    public boolean onResult(int i, Bundle bundle) {
        boolean flag = true;

        if (bundle.getInt("result_code") == 0) {
            ArrayList arraylist = (ArrayList) bundle.getSerializable("result_obj");
            boolean flag1;
            // Load-more stays enabled only when this page had rows.
            if (arraylist.size() > 0)
                flag1 = flag;
            else
                flag1 = false;
            // Returns true only for a zero result code. Any other code is handled by
            // NetworkErrorRunnable on the UI thread.
            ui.runOnUiThread(new ListUpdateRunnable(this, arraylist, bundle, flag1));
        } else {
            flag = false;
            ui.runOnUiThread(new NetworkErrorRunnable(this, bundle));
        }
        return flag;
    }
}
