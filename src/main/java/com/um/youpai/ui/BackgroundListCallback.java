/*
 * Fills the activity's backgroundList from a server response. Items whose resourceFlag is 0 are
 * always added. Any other item is added only when both its thumbnail under thumbDir and its image
 * under imageDir exist. A null response or a null payload adds nothing, and every path returns
 * false.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

import com.um.youpai.dao.Response;
import com.um.youpai.dao.ResponseCallback;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

class BackgroundListCallback implements ResponseCallback {
	final PuzzleActivity activity;

	BackgroundListCallback(PuzzleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResponse(int requestId, Response response) {
		if ((response == null) || (response.backObj == null)) {
			return false;
		}
		// The payload is an unchecked ArrayList whose elements are cast to ResourceItem. Items are
		// appended, so entries already in backgroundList stay and duplicates are not filtered.
		ArrayList items = (ArrayList) response.backObj;
		int i = 0;
		while (i < items.size()) {
			if (((ResourceItem) items.get(i)).resourceFlag == 0) {
				activity.backgroundList
						.add((ResourceItem) items.get(i));
			} else {
				// other items are only offered once thumbnail and image are on disk
				boolean thumbExists = PathConfig.exists(PathConfig.thumbDir
						+ FileNameUtil
								.toFileName(((ResourceItem) items.get(i)).thumbPicUrl));
				boolean imageExists = PathConfig.exists(PathConfig.imageDir
						+ FileNameUtil
								.toFileName(((ResourceItem) items.get(i)).resourceUrl));
				if ((thumbExists) && (imageExists)) {
					activity.backgroundList.add((ResourceItem) items.get(i));
				}
			}
			i += 1;
		}
		
		return false;
	}
}
