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
        ui.nickNameView.setText((TextUtils.isEmpty(ui.userInfo.sortName) ? ui.userInfo.wallpaper : ui.userInfo.sortName));
        ui.idolCountView.setText(StringUtils.formatCount(detail.sortMode));
        ui.fansCountView.setText(StringUtils.formatCount(detail.viewMode));
        // Marker shown when the new value is larger than the one shown before
        ui.fansTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ui.userInfo.viewMode <= 0 || detail.viewMode <= ui.userInfo.viewMode ? null : ui.getResources().getDrawable(R.drawable.tpoint), null);
        // From here on userInfo holds the fresh settings, so the avatar request uses the new
        // avatar URL.
        ui.userInfo = detail;
        Bundle bundle = new Bundle();
        bundle.putString("reqUrl", ui.userInfo.sortOrder);
        bundle.putString("savaDir", PathConfig.photoDir);
        bundle.putParcelable("defaultImg", null);

        ImageLoader.getInstance().load(bundle, new AvatarLoadCallback4(this));
    }
}
