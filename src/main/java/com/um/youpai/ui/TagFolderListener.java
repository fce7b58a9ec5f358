/*
 * File-scan callback that marks the time album for refresh when the scanned folder is DCIM and
 * fileType has any of the bits 0x200, 0x80, 0x40 or 0x20 set; other folders or bits change
 * nothing.
 */
package com.um.youpai.ui;

import com.um.youpai.common.FileScanCallback;

class TagFolderListener implements FileScanCallback {

	final TimeAlbumPickPhotoActivity activity;

	TagFolderListener(final TimeAlbumPickPhotoActivity timeAlbumPickPhotoActivity) {
		activity = timeAlbumPickPhotoActivity;
	}

	@Override
	public void onScanned(int fileType, final String folderName) {
		if ("DCIM".equals(folderName)) {
			if ((fileType & 0x200) > 0) {
				activity.needsRefresh = true;
			} else if ((fileType & 0x80) > 0) {
				activity.needsRefresh = true;
			} else if ((fileType & 0x40) > 0) {
				activity.needsRefresh = true;
			} else if ((fileType & 0x20) > 0) {
				activity.needsRefresh = true;
			}
		}
	}
};
