/*
 * Fills activity.pendants from a resource response. Items with resourceFlag 0 are always added;
 * any other flag needs its thumbnail in pendantDir and its full image in pendantLargeDir. A null
 * response or backObj adds nothing, and the method always returns false.
 */
package com.um.youpai.ui;

import com.um.youpai.album.model.ResourceItem;
import com.um.youpai.dao.Response;
import com.um.youpai.dao.ResponseCallback;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

import java.util.ArrayList;

class ScrawItemCallback implements ResponseCallback {

	final ScrawActivity activity;

	ScrawItemCallback(ScrawActivity a) {
		activity = a;
	}

	@Override
	public boolean onResponse(int resourceIndex, Response response) {
		if (null != response && null != response.backObj) {
			ArrayList<ResourceItem> v = (ArrayList<ResourceItem>) response.backObj;

			for (int i = 0; i < v.size(); i++) {

				if (v.get(i).resourceFlag == 0) {
					activity.pendants.add(v.get(i));
				} else {
					// only use downloaded pendants whose both images are present
					boolean isInitPendantDir = PathConfig.exists(PathConfig.pendantDir
							+ FileNameUtil.toFileName(v.get(i).thumbPicUrl));
					boolean isInitPendantLargeDir = PathConfig.exists(PathConfig.pendantLargeDir
							+ FileNameUtil.toFileName(v.get(i).resourceUrl));

					if (isInitPendantDir && isInitPendantLargeDir) {
						activity.pendants.add(v.get(i));
					}
				}
			}
		}
		return false;
	}
}
