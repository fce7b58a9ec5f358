/*
 * Shows the pushed-photo dialog on MainActivity for one FileInfo record; PendingUploadRunnable
 * posts it to the activity handler. It first rewrites the record's mimeType into the local file
 * path under pushHeadDir. It then builds a CommonDialog whose content is bound by
 * PushPhotoDialogBinder and whose key events go through DialogKeyBlocker, and it shows that dialog
 * with outside-touch cancelling turned off.
 */
package com.um.youpai.ui;

import com.um.widget.CommonDialog;
import com.um.youpai.R;
import com.um.youpai.album.model.FileInfo;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

class PushPhotoDialogRunnable implements Runnable {

    final MainActivity activity;
    FileInfo item = null;

    public PushPhotoDialogRunnable(MainActivity activity, FileInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        // Replaces the record's mimeType in place with the local path, so the binder below
        // receives the file location instead of the original value.
        item.mimeType = PathConfig.pushHeadDir + FileNameUtil.toFileName(item.mimeType);
        CommonDialog pushphotoDialog = new CommonDialog(activity, R.layout.pushphoto_dialog, false);
        PushPhotoDialogBinder binder = new PushPhotoDialogBinder(this, pushphotoDialog);
        pushphotoDialog.setListener(binder);
        pushphotoDialog.setOnKeyListener(new DialogKeyBlocker(this));
        pushphotoDialog.setCanceledOnTouchOutside(false);
        pushphotoDialog.show();
    }
}
