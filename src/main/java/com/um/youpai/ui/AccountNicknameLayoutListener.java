/*
 * Commits nickname edits when the layout grows back after the soft keyboard closes. If the input
 * is non-empty and differs from the stored nickname, an UploadHeadPicRequest carrying the new
 * nickname is queued. Its reply goes to AccountNicknameUpdateCallback. The cursor is hidden after
 * any such growth, whether or not a request was sent.
 */
package com.um.youpai.ui;

import android.text.TextUtils;

import com.um.widget.DialogListener;
import com.um.youpai.App;
import com.um.youpai.request.UploadHeadPicRequest;
import com.um.youpai.net.RequestManager;
import com.um.youpai.util.LogUtil;

/**
 * 监听界面布局，用来判断是否显示键盘
 *
 */
class AccountNicknameLayoutListener implements DialogListener {
    final AccountMgrUI mgrUi;

    AccountNicknameLayoutListener(AccountMgrUI mgrUi) {
        this.mgrUi = mgrUi;
    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        LogUtil.log("int w:" + w + "int h:" + h + ", int oldw:" + oldw + ", int oldh"
                + oldh, "---------------");
        // Example: oldh 800 and h 1200 means the view grew, so the edit is committed; an oldh of 0
        // is the first layout pass and is skipped.
        if (oldh > 0 && oldh < h) {                //软键盘被隐藏的时候，移除昵称输入的光标
            // An empty or unchanged nickname sends no request.
            if (!TextUtils.isEmpty(mgrUi.nickNameInput.getText().toString()) &&
                    !mgrUi.nickNameInput.getText().toString().equals(App.getInstance().getAccount().getNickName())) {
                UploadHeadPicRequest request = new UploadHeadPicRequest(App.getInstance().getAccount().getUmId(),
                        mgrUi.nickNameInput.getText().toString(), null, null, mgrUi.uploadRequestCode, new AccountNicknameUpdateCallback(this));
                RequestManager.getInstance().enqueue(request);
            }
            mgrUi.nickNameInput.setCursorVisible(false);
        }
    }

}
