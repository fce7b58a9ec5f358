/*
 * Opens TPhotoOtherUI for the friend whose avatar was tapped, packing that friend's identity into
 * a DisplaySettings extra.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.album.model.FriendItem;

class AvatarClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;
    private final FriendItem entry;
    AvatarClickListener(FriendListAdapter a, FriendItem en) {
        adapter = a;
        entry = en;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.ui.getApplicationContext(),
                TPhotoOtherUI.class);
        DisplaySettings setting = new DisplaySettings();
        // The fields carry other data than their names say: wallpaper holds umId, sortName the
        // nickname and sortOrder the avatar URL, all sent under the key "extra".
        setting.wallpaper = entry.umId;
        setting.sortName = entry.nickname;
        setting.sortOrder = entry.avatarUrl;
        intent.putExtra("extra", setting);
        adapter.ui.startActivity(intent);
    }
}
