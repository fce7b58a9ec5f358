/*
 * Runs on the UI thread after a successful DisplaySettings result. It loads the head portrait from
 * sortOrder, shows sortName as the nickname, and shows the review-failed toast once per key.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.PrefsUtil;

class HeadPortraitRunnable implements Runnable {
    final AccountMgrLoginCallback owner;
    private final DisplaySettings response;

    HeadPortraitRunnable(AccountMgrLoginCallback owner, DisplaySettings response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        // The URL goes into the tag before loading, because HeadPortraitCallback compares the
        // returned URL against it.
        owner.ui.avatarView.setTag(response.sortOrder);
        Bundle params = new Bundle();
        params.putString("reqUrl", response.sortOrder);
        params.putString("savaDir", PathConfig.savePath);
        params.putParcelable("defaultImg", null);
        ImageLoader.getInstance().load(params, new HeadPortraitCallback(this));
        // A null or empty sortName clears the field instead of showing "null".
        owner.ui.nickNameInput.setText(TextUtils.isEmpty(response.sortName) ? "" : response.sortName);
        String wallpaper = (new StringBuilder()).append(response.wallpaper).append("_head_show").toString();
        // A zoom of 2 shows the toast only while the "moka" flag under wallpaper plus "_head_show"
        // is false, and then sets it. Two results with zoom 2 therefore toast once. Any other zoom
        // clears the flag, so a later 2 toasts again.
        if (response.zoom == 2) {
            if (PrefsUtil.getBoolean("moka", wallpaper, false)) {
                return;
            }
            owner.ui.showToast(owner.ui.getString(R.string.accountMgr_review_failed), true);
            PrefsUtil.putBoolean("moka", wallpaper, true);
            return;
        } else {
            PrefsUtil.putBoolean("moka", wallpaper, false);
            return;
        }
    }
}
