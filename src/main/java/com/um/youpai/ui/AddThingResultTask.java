/*
 * Applies the outcome of an add-to-album request on the UI thread. When result_code is 0 it shows
 * a success toast, copies each requested photo from the timeline into the album's local item list
 * by rank, re-sorts that list, clears the selection and closes the dialog. On any other code it
 * refreshes, closes the dialog and shows a failure toast.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.R;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.album.model.PhotoRankComparator;

import java.util.ArrayList;
import java.util.Collections;

class AddThingResultTask implements Runnable {
    final AddThingCallback parent;
    private final Bundle params;
    private final ArrayList repeat;
    private final AlbumInfo albumInfo;

    AddThingResultTask(AddThingCallback parent, Bundle params, ArrayList repeat, AlbumInfo albumInfo) {
        this.parent = parent;
        this.params = params;
        this.repeat = repeat;
        this.albumInfo = albumInfo;
    }

    @Override
    public void run() {
        if (params.getInt("result_code") == 0) {
            parent.dialog.ui.showToast(
                    parent.dialog.ui.getString(R.string.timeline_arrange_addText)
                    + parent.dialog.ui.getString(R.string.timeline_arrange_success)
                    ,true);
            // For each sent rank, the first timeline item with that rank is appended, and ranks
            // not found in the timeline are skipped. For example, sent ranks [5,9] against
            // timeline ranks 9,7,5 append the photo ranked 5 and then the photo ranked 9.
            for (int k = 0; k < repeat.size(); k++) {
                for (int i = 0; i < parent.dialog.ui.timelineItems.size(); i++) {
                    if (parent.dialog.ui.timelineItems.get(i).rank == (Integer)repeat.get(k)) {
                        albumInfo.items.add(parent.dialog.ui.timelineItems.get(i));
                        break;
                    }
                }
            }
            // Appended photos land at the end, so the whole list is re-sorted with
            // PhotoRankComparator.
            Collections.sort(albumInfo.items, new PhotoRankComparator());
            // Both the checkbox views and checkedTags are reset before refreshView, so the redrawn
            // list shows nothing checked.
            parent.dialog.ui.clearChecked();
            parent.dialog.ui.checkedTags.clear();
            parent.dialog.ui.refreshView();
            parent.dialog.dismiss();
        } else {
            parent.dialog.ui.refreshView();
            parent.dialog.dismiss();
            parent.dialog.ui.showToast(
                    parent.dialog.ui.getString(R.string.timeline_arrange_addText) 
                    + parent.dialog.ui.getString(R.string.timeline_arrange_failed)
                    , true);
        }
    }
}
