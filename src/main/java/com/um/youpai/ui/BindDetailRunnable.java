package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.R;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StringUtils;

class BindDetailRunnable implements Runnable {
    DisplaySettings detail;
    final TPhotoUI ui;

    public BindDetailRunnable(TPhotoUI tphotoui,
                              DisplaySettings displaysettings) {
        super();
        ui = tphotoui;
        detail = displaysettings;
    }

    @Override
    public void run() {
        // Falls back to the user id when no nickname is set.
        ui.nickNameText.setText((TextUtils.isEmpty(ui.userInfo.nickName) ? ui.userInfo.userId : ui.userInfo.nickName));
        ui.sortModeText.setText(StringUtils.modeLabel(detail.sortMode));
        ui.viewModeText.setText(StringUtils.modeLabel(detail.viewMode));
        // Marker shown when the new value is larger than the one shown before
        ui.viewModeLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ui.userInfo.viewMode <= 0 || detail.viewMode <= ui.userInfo.viewMode ? null : ui.getResources().getDrawable(R.drawable.tpoint), null);
        // From here on userInfo holds the fresh settings, so the avatar request uses the new
        // headUrl.
        ui.userInfo = detail;
        Bundle bundle = new Bundle();
        bundle.putString("reqUrl", ui.userInfo.headUrl);
        bundle.putString("savaDir", PathConfig.photoDir);
        bundle.putParcelable("defaultImg", null);

        ImageLoader.getInstance().loadWithDefault(bundle, new AvatarLoadCallback4(this));
    }
}
