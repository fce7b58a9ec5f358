package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

/**
 * Adds fetched photos to albums by matching folder id to photo rank, with the same two cases as
 * SelectionFilterCallback, then rebuilds the event list.
 */
class AlbumMergeCallback implements ResultCallback {
    private final ArrayList list;
    final SelectionFilterCallback parent;

    AlbumMergeCallback(SelectionFilterCallback callback, ArrayList list) {
        parent = callback;
        this.list = list;
    }

    @Override // com.um.youpai.net.ResultCallback
    public boolean onResult(int requestId, Bundle bundle) {
        int status = bundle.getInt("result_code");
        if (status == 0) {
            ArrayList photos = (ArrayList) bundle.getSerializable("result_obj");
            // photos must be non-null when result_code is 0. An empty result still refreshes the
            // adapter.
            if (photos.size() > 0) {
                for (int j = 0; j < this.list.size(); j++) {
                    int size1 = ((AlbumInfo) this.list.get(j)).folders.size();
                    int size2 = ((AlbumInfo) this.list.get(j)).items.size();
                    if (size2 == 0) {
                        for (int k = 0; k < size1; k++) {
                            int m = 0;
                            while (true) {
                                if (m >= photos.size()) {
                                    break;
                                } else if (((Integer) ((AlbumInfo) this.list.get(j)).folders.get(k)).intValue() == ((PhotoInfo) photos.get(m)).rank) {
                                    ((AlbumInfo) this.list.get(j)).items.add((PhotoInfo) photos.get(m));
                                    break;
                                } else {
                                    m++;
                                }
                            }
                        }
                    } else if (size2 < size1) {
                        for (int n = 0; n < size1; n++) {
                            int item = 0;
                            while (true) {
                                if (item >= size2) {
                                    break;
                                } else if (((Integer) ((AlbumInfo) this.list.get(j)).folders.get(n)).intValue() == ((PhotoInfo) ((AlbumInfo) this.list.get(j)).items.get(item)).rank) {
                                    break;
                                } else {
                                    // Partial albums take every matching photo, so duplicate ranks
                                    // in photos become duplicate items.
                                    if (item == size2 - 1) {
                                        // size2 was read before adding, so photos appended here
                                        // are never compared for later folders.
                                        for (int l = 0; l < photos.size(); l++) {
                                            if (((Integer) ((AlbumInfo) this.list.get(j)).folders.get(n)).intValue() == ((PhotoInfo) photos.get(l)).rank) {
                                                ((AlbumInfo) this.list.get(j)).items.add((PhotoInfo) photos.get(l));
                                            }
                                        }
                                    }
                                    item++;
                                }
                            }
                        }
                    }
                }
            }
            // Posted on success even when nothing was merged.
            parent.activity.uiHandler.post(new AdapterUpdateRunnable(this, this.list));
        } else {
            // On failure only the loading dialog closes. The adapter stays as it was.
            parent.activity.uiHandler.post(new HideLoadingRunnable(this));
        }
        return false;
    }
}
