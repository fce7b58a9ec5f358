/*
 * Reacts to size changes of the account screen's layout, with the keyboard's opening and closing
 * as the expected cause.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.widget.DialogListener;
import com.um.youpai.App;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.UploadHeadPicRequest;

/**
 * When the layout grows back, the keyboard has closed: a changed nickname is uploaded, and a failed
 * upload puts the stored one back.
 */
class AccountSizeChangeListener implements DialogListener {
    final AccountMgrActivity activity;

    AccountSizeChangeListener(AccountMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        // oldh > 0 skips the first layout. Example: from 800 to 1200 the layout grew, so the
        // nickname is checked; from 1200 to 800 (keyboard shown) nothing happens.
        if (oldh > 0 && oldh < h) {
            String name = activity.nickName.getText().toString();
            // An empty nickname, or one equal to the stored nickname, sends no request.
            if (!TextUtils.isEmpty(name) && !name.equals(App.getInstance().getAccount().getNickName())) {
                // The nickname travels in an UploadHeadPicRequest whose two picture arguments are
                // null.
                RequestManager.getInstance().enqueue(new UploadHeadPicRequest(App.getInstance().getAccount().getUmId(),
                        name, null, null, IdGenerator.nextId(), nameCallback));
            }
            activity.nickName.setCursorVisible(false);
        }
    }

    /**
     * Acts only on failure. It posts to the handler a reset of the field to the stored nickname,
     * so the screen does not show a name the server refused.
     */
    private final ResultCallback nameCallback = new ResultCallback() {
        @Override
        public boolean onResult(int requestId, Bundle result) {
            if (result.getInt("result_code") != 0) {
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String name = App.getInstance().getAccount().getNickName();
                        // A null or empty stored nickname shows as empty text.
                        activity.nickName.setText(TextUtils.isEmpty(name) ? "" : name);
                    }
                });
            }
            return false;
        }
    };
}
