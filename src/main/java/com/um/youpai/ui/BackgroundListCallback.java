package com.um.youpai.ui;

import java.util.ArrayList;

import com.um.youpai.dao.Response;
import com.um.youpai.dao.ResponseCallback;
import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

class BackgroundListCallback implements ResponseCallback {
	final PuzzleActivity activity;

	BackgroundListCallback(PuzzleActivity paramPuzzleActivity) {
		activity = paramPuzzleActivity;
	}

	@Override
	public boolean onResponse(int paramInt, Response paramResponse) {
		// A null response or payload is ignored, and false is returned in every case.
		if ((paramResponse == null) || (paramResponse.backObj == null)) {
			return false;
		}
		// backObj must be an ArrayList of ResourceItem. Items are appended to backgroundList, so a
		// repeated response adds them again.
		ArrayList localArrayList = (ArrayList) paramResponse.backObj;
		int i = 0;
		while (i < localArrayList.size()) {
			// Type 0 items are added without any disk check.
			if (((ResourceItem) localArrayList.get(i)).resourceFlag == 0) {
				activity.backgroundList
						.add((ResourceItem) localArrayList.get(i));
			} else {
				// other items are only offered once thumbnail and image are on disk
				boolean str1 = PathConfig.exists(PathConfig.thumbDir
						+ FileNameUtil
								.toFileName(((ResourceItem) localArrayList.get(i)).thumbPicUrl));
				boolean str2 = PathConfig.exists(PathConfig.imageDir
						+ FileNameUtil
								.toFileName(((ResourceItem) localArrayList.get(i)).resourceUrl));
				if ((str1) && (str2)) {
					activity.backgroundList.add((ResourceItem) localArrayList.get(i));
				}
			}
			i += 1;
		}
		
		return false;
	}
}
