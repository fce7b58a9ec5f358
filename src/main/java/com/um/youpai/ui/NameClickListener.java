/*
 * Opens TPhotoOtherUI for the friend whose name was tapped.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.album.model.DisplaySettings;
import com.um.youpai.album.model.FriendItem;

class NameClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;
    private final FriendItem entry;
    NameClickListener(FriendListAdapter a, FriendItem en) {
        adapter = a;
        entry = en;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.ui.getApplicationContext(),
                TPhotoOtherUI.class);
        DisplaySettings setting = new DisplaySettings();
        // The friend travels in DisplaySettings under "extra", laid out the same way as in the
        // avatar and content listeners: umId in wallpaper, nickname in sortName and avatar URL in
        // sortOrder.
        setting.wallpaper = entry.umId;
        setting.sortName = entry.nickname;
        setting.sortOrder = entry.avatarUrl;
        intent.putExtra("extra", setting);
        adapter.ui.startActivity(intent);
    }
}
