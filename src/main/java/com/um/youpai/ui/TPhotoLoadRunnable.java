/*
 * Loads the user settings for the timeline header: any cached copy under userDir is bound at once,
 * then a fresh user-info request is queued whose callback recaches and rebinds the result.
 */
package com.um.youpai.ui;

import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.request.UserInfoRequest;

class TPhotoLoadRunnable implements Runnable {
    final TPhotoUI ui;

    TPhotoLoadRunnable(TPhotoUI tphotoui) {
        super();
        ui = tphotoui;
    }

    @Override
    public void run() {
        DisplaySettings displaysettings = (DisplaySettings) ui.helper.get(ui.userDir);
        if (displaysettings != null) {
            ui.runOnUiThread(new BindDetailRunnable(ui, displaysettings));
        }
        // The request is sent even when a cached copy was already shown.
        UserInfoRequest userinforequest = new UserInfoRequest(ui.userInfo.wallpaper, ui.pendingRequestId, new CachedRequestCallback(this));
        RequestManager.getInstance().enqueue(userinforequest);
    }
}
