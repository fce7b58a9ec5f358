/*
 * On message 444, closes the waiting dialog and, if an album is loaded, builds the gallery adapter
 * with a touch listener and shows the gallery at the activity's start position.
 */
package com.um.youpai.ui;

import android.os.Handler;
import android.os.Message;

import com.um.youpai.common.PreviewListAdapter;

class EventAlbumMessageHandler extends Handler {
    final EventAlbumListActivity activity;

    EventAlbumMessageHandler(EventAlbumListActivity eventAlbumListActivity) {
        activity = eventAlbumListActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 444:
                activity.dismissDialog();
                if (activity.album != null) {
                    activity.albumHelper = new PreviewListAdapter(activity.getApplicationContext(), activity.album.items);
                    activity.albumHelper.setTouchListener(new EventAlbumTouchListener(this));
                    // locationNames is reallocated with one slot per photo, which drops any
                    // addresses looked up before.
                    activity.locationNames = new String[activity.album.items.size()];
                    activity.photoFlow.setAdapter(activity.albumHelper, activity.position);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
