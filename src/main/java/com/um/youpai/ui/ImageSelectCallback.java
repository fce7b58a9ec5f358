/*
 * When an image loads, passes the bitmap to the next screen through the static App.cachedBitmap
 * and opens TVoicePhotoWriteUI. A null bitmap does nothing, and the uri is not used.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.graphics.Bitmap;

import com.um.youpai.App;
import com.um.youpai.image.ImageLoadCallback;

class ImageSelectCallback extends ImageLoadCallback {
    final MokaAlbumActivity activity;

    ImageSelectCallback(MokaAlbumActivity act) {
        this.activity = act;
    }

    @Override // com.um.youpai.image.ImageLoadCallback
    public void onImageLoaded(String uri, Bitmap bitmap) {
        if (bitmap != null) {
            App.cachedBitmap = bitmap;
            activity.startActivity(new Intent(activity.getApplicationContext(), TVoicePhotoWriteUI.class));
        }
    }
}
