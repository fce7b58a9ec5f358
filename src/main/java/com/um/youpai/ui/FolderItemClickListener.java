/*
 * Handles a folder pick in the chooser dialog. It closes the dialog, hides the time view and sets
 * cameraDir to the directory of the first path stored for the tapped row. It then sends message
 * 335 so that AlbumHandler re-imports that directory.
 */
package com.um.youpai.ui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.um.widget.ChoiceDialog;

import java.util.ArrayList;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
    private final ChoiceDialog dialog;
    final MokaAlbumActivity activity;

    FolderItemClickListener(MokaAlbumActivity act, ChoiceDialog dialog) {
        this.activity = act;
        this.dialog = dialog;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dialog.cancel();
        activity.timeFlowView.setVisibility(View.INVISIBLE);
        String folder = (String) ((ArrayList) activity.folderMap.get(view.getTag())).get(0);
        // Everything before the last slash is kept, so "/a/b/c.jpg" yields "/a/b".
        activity.cameraDir = folder.substring(0, folder.lastIndexOf("/"));
        Message.obtain(activity.uiHandler, 335, activity.photoDb).sendToTarget();
    }
}
