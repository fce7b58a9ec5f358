/*
 * Receives the result of the upload doShare starts for platform 7. On code 0 it marks 7
 * successful, drops it from failedIds and sends an UpdateSnsRequest with all successful ids for
 * the uploaded photo's rank, which ends in ShareFinishCallback. On any other code it adds 7 to
 * failedIds if it is not already there and shows the result at once.
 */
package com.um.youpai.mgr;

import android.os.Bundle;

import com.um.youpai.album.model.PhotoInfo;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.request.UpdateSnsRequest;
import com.um.youpai.util.StringUtils;

import java.util.ArrayList;

/**
 * 上传结果回调，成功后补充分享记录
 */
class ShareRetryCallback implements ResultCallback {
	final ShareManager manager;
	private final ArrayList<Integer> ids, failedIds, cancelIds;

	ShareRetryCallback(ShareManager str, ArrayList<Integer> ids, ArrayList<Integer> failedIds, ArrayList<Integer> cancelIds) {
		manager = str;
		this.ids = ids;
		this.failedIds = failedIds;
		this.cancelIds = cancelIds;
	}

	@Override
	public boolean onResult(int id, Bundle bundle) {
		int code = bundle.getInt("result_code");
		if (code == 0) {
			ids.add(7);
			if (failedIds.contains(7))
				failedIds.remove(Integer.valueOf(7));
			PhotoInfo photo = (PhotoInfo) bundle.getSerializable("result_obj");
			// The joined ids now include 7: successes [1] become "1,7" after the add above.
			UpdateSnsRequest updateSns = new UpdateSnsRequest(photo.rank, StringUtils.join(ids), IdGenerator.nextId(), new ShareFinishCallback(
					this, ids, failedIds, cancelIds));
			RequestManager.getInstance().enqueue(updateSns);
		} else {
			if(!failedIds.contains(7))
			failedIds.add(7);
			manager.showShareResult(ids, failedIds, cancelIds);
		}
		return false;
	}
}
