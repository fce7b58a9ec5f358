/*
 * Puts a loaded thumbnail into a timeline row's ImageView on the UI thread; ItemAvatarLoadCallback
 * posts it only for non-null bitmaps whose URL still matches the view's tag.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class SetItemBitmapRunnable implements Runnable {
    final ItemAvatarLoadCallback callback;
    private final ImageView imageView;
    private final Bitmap bitmap;

    SetItemBitmapRunnable(ItemAvatarLoadCallback callback,
                          ImageView imageView, Bitmap bitmap) {
        super();
        this.callback = callback;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        imageView.setImageDrawable(new BitmapDrawable(bitmap));
    }
}
