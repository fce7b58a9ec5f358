/*
 * Applies the create-album result on the UI thread. On success it inserts the returned album at
 * the head of the album list, fills it with the checked timeline photos by rank, sorts them and
 * clears the selection. On failure it refreshes and shows a failure toast.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.R;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.album.model.PhotoRankComparator;

import java.util.Collections;

class BuildAlbumResultTask implements Runnable {
    final BuildAlbumCallback parent;
    private final Bundle bundle;

    BuildAlbumResultTask(BuildAlbumCallback parent, Bundle bundle) {
        this.parent = parent;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        if (bundle.getInt("result_code") == 0) {
            // refreshView is called here before the new album is inserted and filled.
            parent.dialog.ui.refreshView();
            parent.dialog.ui.showToast(
                    parent.dialog.ui.getString(R.string.timeline_arrange_newEventAlbum) 
                    + parent.dialog.ui.getString(R.string.timeline_arrange_success)
                    , true);
            AlbumInfo result = (AlbumInfo) bundle
                    .getSerializable("result_obj");
            if (result != null)
                parent.dialog.ui.items.add(0, result);

            // The result != null test in the loop condition skips filling when no album came back.
            // Each checked rank adds the first timeline photo that has that rank.
            for (int k = 0; result != null && k < parent.dialog.ui.checkedTags.size(); k++) {
                for (int i = 0; i < parent.dialog.ui.timelineItems.size(); i++) {
                    if (parent.dialog.ui.timelineItems.get(i).rank == (Integer) parent.dialog.ui.checkedTags.get(k)) {
                        result.items.add(parent.dialog.ui.timelineItems.get(i));
                        break;
                    }
                }
            }
            if (result != null)
                Collections.sort(result.items, new PhotoRankComparator());
            // The selection is cleared even when the success response carried no album.
            parent.dialog.ui.clearChecked();
            parent.dialog.ui.checkedTags.clear();
        } else {
            parent.dialog.ui.refreshView();
            parent.dialog.ui.showToast(
                    parent.dialog.ui.getString(R.string.timeline_arrange_newEventAlbum)
                    + parent.dialog.ui.getString(R.string.timeline_arrange_failed)
                    , true);
        }
    }
}
