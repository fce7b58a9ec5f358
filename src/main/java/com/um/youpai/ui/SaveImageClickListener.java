/*
 * Opens DialogActivity with the URL currently in userInfo.sortOrder and the photo directory;
 * userInfo is read at click time, so the last bound settings are used.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.util.PathConfig;

class SaveImageClickListener implements View.OnClickListener {
    final TPhotoUI ui;

    SaveImageClickListener(TPhotoUI tphotoui) {
        super();
        ui = tphotoui;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(ui.getApplicationContext(),
                DialogActivity.class);

        intent.putExtra("ExtraKey_ImgUri", ui.userInfo.sortOrder);
        intent.putExtra("ExtraKey_SavaDir", PathConfig.photoDir);
        ui.startActivity(intent);
    }
}
