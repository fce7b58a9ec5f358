/*
 * Receives a timeline row's thumbnail and sets it on that row's ImageView on the UI thread, but
 * only for a non-null bitmap whose URL still equals the view's tag.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class ItemAvatarLoadCallback extends ImageLoadCallback {
    final TPhotoTimelineAdapter adapter;
    private final ImageView imageView;

    ItemAvatarLoadCallback(TPhotoTimelineAdapter tphototimelineadapter,
                           ImageView imageview) {
        super();
        adapter = tphototimelineadapter;
        imageView = imageview;
    }

    @Override
    public void onImageLoaded(String s, Bitmap bitmap) {
        // Rows are recycled, so a view whose tag has since moved to another URL must not get this
        // older image.
        if (bitmap != null && s.equals(imageView.getTag())) {
            adapter.photoUi.runOnUiThread(new SetItemBitmapRunnable(this, imageView, bitmap));
        }
    }
}
