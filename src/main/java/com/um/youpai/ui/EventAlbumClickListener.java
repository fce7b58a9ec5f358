/*
 * Handles a tap in the event album list by taking the album at that position in the arrangement
 * screen's list and asking the dialog to add the checked photos to it. The adapter reads the same
 * list, so a position maps to the album shown in that row.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.AdapterView;

import com.um.youpai.album.model.AlbumInfo;

class EventAlbumClickListener implements AdapterView.OnItemClickListener {
    final EventAlbumDialog dialog;

    EventAlbumClickListener(EventAlbumDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final AlbumInfo albumInfo = (AlbumInfo) dialog.ui.items.get(position);
        dialog.addItemsToAlbum(albumInfo);
    }
}
