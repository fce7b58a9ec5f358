/*
 * Merges the photos returned by a ShareByIdRequest into the albums that SelectionFilterCallback
 * found incomplete, matching each album's folder ids against photo rank. It then posts an adapter
 * rebuild to the UI thread. The list is shared with that callback and changed in place. On a
 * non-zero result code only the loading dialog is hidden.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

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
            if (photos.size() > 0) {
                for (int j = 0; j < this.list.size(); j++) {
                    int folderCount = ((AlbumInfo) this.list.get(j)).folders.size();
                    int itemCount = ((AlbumInfo) this.list.get(j)).items.size();
                    // An album with no items gets, for each folder id in folder order, the first
                    // photo whose rank equals it. Folders [7, 9] with photo ranks [9, 7] give
                    // items ranked 7, then 9.
                    if (itemCount == 0) {
                        for (int k = 0; k < folderCount; k++) {
                            int m = 0;
                            while (true) {
                                if (m >= photos.size()) {
                                    break;
                                } else if (((AlbumInfo) this.list.get(j)).folders.get(k).intValue() == ((PhotoInfo) photos.get(m)).rank) {
                                    ((AlbumInfo) this.list.get(j)).items.add((PhotoInfo) photos.get(m));
                                    break;
                                } else {
                                    m++;
                                }
                            }
                        }
                    } else if (itemCount < folderCount) {
                        for (int n = 0; n < folderCount; n++) {
                            int itemIndex = 0;
                            while (true) {
                                if (itemIndex >= itemCount) {
                                    break;
                                } else if (((AlbumInfo) this.list.get(j)).folders.get(n).intValue() == ((AlbumInfo) this.list.get(j)).items.get(itemIndex).rank) {
                                    break;
                                } else {
                                    if (itemIndex == itemCount - 1) {
                                        // itemCount was read before adding, so photos appended here
                                        // are never compared for later folders.
                                        for (int l = 0; l < photos.size(); l++) {
                                            if (((AlbumInfo) this.list.get(j)).folders.get(n).intValue() == ((PhotoInfo) photos.get(l)).rank) {
                                                ((AlbumInfo) this.list.get(j)).items.add((PhotoInfo) photos.get(l));
                                            }
                                        }
                                    }
                                    itemIndex++;
                                }
                            }
                        }
                    }
                }
            }
            // Posted even when no photos came back, so the view is still rebuilt.
            parent.activity.uiHandler.post(new AdapterUpdateRunnable(this, this.list));
        } else {
            parent.activity.uiHandler.post(new HideLoadingRunnable(this));
        }
        return false;
    }
}
