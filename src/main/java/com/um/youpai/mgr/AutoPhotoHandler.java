/*
 * Drives the auto-photo countdown for a PreviewFrameLayout. setAutoTakePhoto shows the first image
 * and posts message 1, then each step swaps the owner's bitmap and posts the next message one
 * second later. Message 3 frees the bitmap and clears autoTakePhoto.
 */
package com.um.youpai.mgr;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.um.youpai.R;

class AutoPhotoHandler extends Handler {

    final PreviewFrameLayout owner;

    AutoPhotoHandler(PreviewFrameLayout owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            owner.autoPhotoBitmap = BitmapFactory.decodeResource(owner.getResources(),
                    R.drawable.img_photograph_2);
            owner.autoTakeHandler.sendEmptyMessageDelayed(2, 1000);
            break;
        case 2:
            owner.autoPhotoBitmap = BitmapFactory.decodeResource(owner.getResources(),
                    R.drawable.img_photograph_1);
            owner.autoTakeHandler.sendEmptyMessageDelayed(3, 1000);
            break;
        case 3:
            // Nulling the bitmap makes drawAutoPhoto stop drawing it.
            if (owner.autoPhotoBitmap != null) {
                owner.autoPhotoBitmap.recycle();
                owner.autoPhotoBitmap = null;
            }
            owner.autoTakePhoto = false;
            break;
        default:
            break;
        }

    }
}
