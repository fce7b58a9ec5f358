/*
 * Relays loader results: msg.what carries the item position and msg.obj the cell view, and both go
 * to the owner's reloadView unless the owner is destroyed.
 */
package com.um.youpai.common;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PhotoGridHandler extends Handler {

    final PhotoGridAdapter  owner;

    PhotoGridHandler(PhotoGridAdapter self)
    {
        owner = self;
    }
    @Override
    public void handleMessage(Message msg) {
        if(!owner.destroyed) {
            View view = (View)msg.obj;
            owner.reloadView(msg.what, view);
        }
    }
}
