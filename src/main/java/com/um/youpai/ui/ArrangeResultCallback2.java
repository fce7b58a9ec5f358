/*
 * Merges photos fetched by id into the event albums' item lists by matching folder entries to
 * photo ranks. It then always posts the arrangement to the UI thread, whether or not anything was
 * merged.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResultCallback;
import com.um.youpai.album.model.AlbumInfo;
import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;

class ArrangeResultCallback2 implements ResultCallback {
    final ArrangeCheckListener parent;
	private final ArrayList<AlbumInfo> refresh_arrangement;

	ArrangeResultCallback2(final ArrangeCheckListener parent, final ArrayList refresh_arrangement) {
		this.parent = parent;
		this.refresh_arrangement = refresh_arrangement;
	}

	@Override
	public boolean onResult(final int requestId, final Bundle param) {
		// On a failed result or an empty list the albums stay unchanged, but the arrangement is
		// still posted below.
		if (param.getInt("result_code") == 0) {
			ArrayList<PhotoInfo> infos = (ArrayList<PhotoInfo>) param
					.getSerializable("result_obj");
			if (infos.size() > 0) {
				for (int i = 0; i < refresh_arrangement.size(); i++) {
					int folder_count = refresh_arrangement.get(i).folders
							.size();
					int item_count = refresh_arrangement.get(i).items.size();

					// For an empty album, each folder entry appends the first fetched photo with
					// that rank, in folder order.
					if (item_count == 0) {
						for (int m = 0; m < folder_count; m++) {
							for (int j = 0; j < infos.size(); j++) {
								if (refresh_arrangement.get(i).folders.get(m) == infos
										.get(j).rank) {
									refresh_arrangement.get(i).items
											.add(infos.get(j));
									break;
								}
							}
						}
					} else if (item_count < folder_count) {
						// For a partly loaded album, the same missing-entry test is used as on the
						// request side. item_count is read before the scan, so appended photos are
						// not matched against. Every fetched photo whose rank matches a missing
						// entry is appended, with no break.
						for (int m = 0; m < folder_count; m++) {
							for (int j = 0; j < item_count; j++) {
								if (refresh_arrangement.get(i).folders.get(m) == refresh_arrangement
										.get(i).items.get(j).rank) {
									break;
								}
								if (j == item_count - 1) {
									for (int l = 0; l < infos.size(); l++) {
										if (refresh_arrangement.get(i).folders
												.get(m) == infos.get(l).rank) {
											refresh_arrangement.get(i).items
													.add(infos.get(l));
										}
									}

								}
							}
						}
					}
				}

			}
		}

		parent.ui.runOnUiThread(new ArrangeUpdateTask(this,
				refresh_arrangement));
		return true;
	}
}
