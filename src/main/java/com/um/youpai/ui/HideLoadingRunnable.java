/*
 * Posted when the photo merge request fails. It only dismisses the loading dialog and leaves the
 * adapter as it was.
 */
package com.um.youpai.ui;

class HideLoadingRunnable implements Runnable {
    final AlbumMergeCallback parent;

    HideLoadingRunnable(AlbumMergeCallback callback) {
        parent = callback;
    }

    @Override // java.lang.Runnable
    public void run() {
        parent.parent.activity.dismissDialog();
    }
}
