/*
 * Collects, for each album, the folder ids that have no item of matching rank. If any are missing,
 * it requests those photos with the session id and leaves the merge to AlbumMergeCallback. If none
 * are missing, it posts the adapter rebuild directly.
 */
package com.um.youpai.ui;

import com.um.youpai.dao.Response;
import com.um.youpai.dao.ResponseCallback;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.request.ShareByIdRequest;

import java.util.ArrayList;

class SelectionFilterCallback implements ResponseCallback {
    private final ArrayList list;
    final MokaAlbumActivity activity;

    SelectionFilterCallback(MokaAlbumActivity act, ArrayList list) {
        this.activity = act;
        this.list = list;
    }

    @Override // com.um.youpai.dao.ResponseCallback
    public boolean onResponse(int requestId, Response response) {
        ArrayList missingIds = new ArrayList();
        for (int i = 0; i < this.list.size(); i++) {
            int folderCount = ((AlbumInfo) this.list.get(i)).folders.size();
            int itemCount = ((AlbumInfo) this.list.get(i)).items.size();
            // An empty album contributes all its folder ids; an album with at least as many items
            // as folders contributes none.
            if (itemCount == 0) {
                missingIds.addAll(((AlbumInfo) this.list.get(i)).folders);
            } else if (itemCount < folderCount) {
                for (int j = 0; j < folderCount; j++) {
                    int k = 0;
                    while (true) {
                        if (k >= itemCount) {
                            break;
                        } else if (((AlbumInfo) this.list.get(i)).folders.get(j).intValue() == ((AlbumInfo) this.list.get(i)).items.get(k).rank) {
                            break;
                        } else {
                            // A folder id is added once, when the scan reaches the last item
                            // without a match. Folders [3, 4, 5] with item ranks [4] give [3, 5].
                            if (k == itemCount - 1) {
                                missingIds.add(((AlbumInfo) this.list.get(i)).folders.get(j));
                            }
                            k++;
                        }
                    }
                }
            }
        }
        if (missingIds.size() > 0) {
            ShareByIdRequest req = new ShareByIdRequest(missingIds, activity.sessionId, new AlbumMergeCallback(this, this.list));
            RequestManager.getInstance().enqueue(req);
        } else {
            activity.uiHandler.post(new AdapterUpdateRunnableAlt(this, this.list));
        }
        return true;
    }
}
