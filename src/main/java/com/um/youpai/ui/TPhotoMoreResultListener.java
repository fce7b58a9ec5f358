package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;

import java.util.ArrayList;

class TPhotoMoreResultListener implements ResultCallback {
    final TPhotoUI ui;

    TPhotoMoreResultListener(TPhotoUI tphotoui) {
        super();
        ui = tphotoui;
    }

    @Override
    public boolean onResult(int i, Bundle bundle) {
        boolean flag = true;

        if (bundle.getInt("result_code") == 0) {
            ArrayList arraylist = (ArrayList) bundle.getSerializable("result_obj");
            boolean flag1;
            // An empty page turns load-more off, since there is nothing further to fetch.
            if (arraylist.size() > 0)
                flag1 = flag;
            else
                flag1 = false;
            ui.runOnUiThread(new AppendItemsRunnable(this, arraylist, flag1));
        } else {
            flag = false;
            // On failure load-more stays on so scrolling can retry. Returns true only on success.
            ui.runOnUiThread(new SetStateRunnable(this, true));
        }
        return flag;
    }
}
