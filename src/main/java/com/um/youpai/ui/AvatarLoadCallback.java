/*
 * Receives a downloaded avatar and hands it to the UI thread only if the target row still shows
 * the same friend.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class AvatarLoadCallback extends ImageLoadCallback {
    final FriendListAdapter adapter;
    private final ImageView avatarView;

    AvatarLoadCallback(FriendListAdapter a, ImageView view) {
        adapter = a;
        avatarView = view;
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        Object tag = avatarView.getTag();
        // FriendListAdapter tags each avatar view with its URL, so a view recycled for another
        // row, now tagged with a different URL, drops this bitmap; a null bitmap is dropped too.
        if ((null != bitmap) && url.equals(tag)) {
            adapter.ui.runOnUiThread(new SetAvatarTask(this, avatarView, bitmap));
        } 
    }
}
