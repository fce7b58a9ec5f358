/*
 * Consumes every key event, including Back, so the import waiting dialog that AlbumHandler
 * attaches this listener to cannot be dismissed by keys.
 */
package com.um.youpai.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BlockingKeyListener implements DialogInterface.OnKeyListener {
    final AlbumHandler parent;

    BlockingKeyListener(AlbumHandler handler) {
        this.parent = handler;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
