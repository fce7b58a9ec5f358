/*
 * For each event album, finds the folder ranks that have no loaded item yet. It then requests
 * those photos by id with an ArrangeResultCallback2, or, when none are missing, assigns the
 * arrangement to the screen directly.
 */
package com.um.youpai.ui;

import com.um.youpai.dao.Response;
import com.um.youpai.dao.ResponseCallback;
import com.um.youpai.net.RequestManager;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.request.ShareByIdRequest;

import java.util.ArrayList;

class ArrangeCheckListener implements ResponseCallback {
    final TPhotoArrangeUI ui;
	private final ArrayList arrangement;

	ArrangeCheckListener(final TPhotoArrangeUI ui, final ArrayList arrangement) {
		this.ui = ui;
		this.arrangement = arrangement;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onResponse(final int requestId, final Response response) {
		ArrayList share_ids = new ArrayList();

		ArrayList<AlbumInfo> refresh_arrangement = arrangement;
		for (int i = 0; i < refresh_arrangement.size(); i++) {
			int folder_count = refresh_arrangement.get(i).folders.size();
			int item_count = refresh_arrangement.get(i).items.size();

			// An album with no items yet has all of its folder entries requested. An album whose
			// item count already reaches its folder count is treated as complete.
			if (item_count == 0) { // no items loaded yet, request all ids
				share_ids.addAll(refresh_arrangement.get(i).folders);
			} else if (item_count < folder_count) {// some items not loaded yet
				// An entry counts as missing when no item's rank equals it, and it is added only
				// when the scan reaches the last item. For example, folders [3,4,8] with item
				// ranks [3,8] add 4.
				for (int m = 0; m < folder_count; m++) {
					for (int j = 0; j < item_count; j++) {
						if (refresh_arrangement.get(i).folders.get(m) == refresh_arrangement
								.get(i).items.get(j).rank) {
							break;
						}
						if (j == item_count - 1) {
							share_ids
									.add(refresh_arrangement.get(i).folders
											.get(m));
						}
					}
				}
			}
		}

		if (share_ids.size() > 0) {
			ShareByIdRequest request = new ShareByIdRequest(share_ids,
					ui.pendingId, new ArrangeResultCallback2(this,
							refresh_arrangement));
			RequestManager.getInstance().enqueue(request);
		} else {
			// Nothing to fetch, so the list is swapped in on the calling thread and refreshView is
			// not called here.
			ui.items = arrangement;
		}
		
		return true;
    }
}
