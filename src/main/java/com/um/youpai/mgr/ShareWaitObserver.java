/*
 * Waits on MessageCenter for the upload notice of the photo being shared. Only type 2 notices
 * whose create time matches bean.dateAdded are handled. If the notice's photo has an address, it
 * is appended to the text within 140 characters, the bean takes the photo's rank, path and
 * mimeType, and startShare runs. Otherwise the whole list is reported through the repeat strings.
 * Either way the observer deregisters, so it acts once.
 */
package com.um.youpai.mgr;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.album.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 等待上传完成后分享文字
 * 
 */
class ShareWaitObserver implements Observer {

	private final PhotoInfo bean;
	private final Bundle bundle;
	private final ArrayList<Integer> shareList;
	final ShareManager manager;

	ShareWaitObserver(ShareManager manager, PhotoInfo bean, Bundle bundle, ArrayList<Integer> shareList) {
		this.manager = manager;
		this.bean = bean;
		this.bundle = bundle;
		this.shareList = shareList;
	}

	@Override
	public void update(Observable observable, Object data) {
		Bundle b = (Bundle) data;
		// 只处理类型为2且与当前项创建时间相同的通知
		int op = b.getInt(MessageCenter.KEY_TYPE, 3);
		if (op == 2) {
			long createTime = b.getLong(MessageCenter.KEY_CREATE_TIME, 0l);

			PhotoInfo photo = (PhotoInfo) b.getSerializable(MessageCenter.KEY_BEAN);
			// Notices for other photos are ignored, and the observer stays registered for the next
			// one.
			if (Long.valueOf(bean.dateAdded).intValue() == createTime) {
				if (photo != null) {
					String newText = bundle.getString("bundle_key_text");
					if (!TextUtils.isEmpty(photo.address)) {
						// Same 140-character trim as shareWithExtraText: the text loses its tail
						// so the address stays whole.
						int beyond = newText.length() + photo.address.length() - 140;
						String newAddress = beyond > 0 ? newText.substring(0, newText.length() - beyond) + photo.address
								: newText + photo.address;
						bean.rank = photo.rank;
						bean.path = photo.path;
						bean.mimeType = photo.mimeType;
						bundle.putString("bundle_key_text", newAddress);
						manager.startShare(shareList, bundle);
						MessageCenter.getInstance().deleteObserver(this);
					} else {
						// 直接结束，显示分享结果
						ShareManager.getInstance().showShareResult(new ArrayList<Integer>(),
								new ArrayList<Integer>(), shareList);
						MessageCenter.getInstance().deleteObserver(this);
					}
				} else {
					// 直接结束，显示分享结果
					ShareManager.getInstance().showShareResult(new ArrayList<Integer>(),
							new ArrayList<Integer>(), shareList);
					MessageCenter.getInstance().deleteObserver(this);
				}
			}
		}
	}
}
