/*
 * Opens TPhotoOtherUI from a comment by building a DisplaySettings from the AlbumGroup fields and
 * passing it under extra, the key ImageClickListener also uses.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpai.album.model.AlbumGroup;
import com.um.youpai.album.model.DisplaySettings;

class PhotoClickListener implements View.OnClickListener {

    private final AlbumGroup comment;
    final CommentListAdapter owner;

    PhotoClickListener(final CommentListAdapter adapter, AlbumGroup item) {
        this.owner = adapter;
        this.comment = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.owner.ui.getApplicationContext(),
                TPhotoOtherUI.class);
        // The mapping matches how DynamicAdapter reads both types: label and sortOrder as avatar
        // urls, folderPath and sortName as names, coverPath and wallpaper as fallbacks.
        DisplaySettings settings = new DisplaySettings();
        settings.wallpaper = comment.coverPath;
        settings.sortName = comment.folderPath;
        settings.sortOrder = comment.label;
        intent.putExtra("extra", settings);
        this.owner.ui.startActivity(intent);
    }

}
