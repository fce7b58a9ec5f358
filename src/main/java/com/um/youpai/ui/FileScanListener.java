/*
 * Marks the album for refresh when a scan named "DCIM" reports any of bits 512, 128, 64 or 32. For
 * example, status 96 sets the flag through bit 64. Scans with other names or other bits leave the
 * static flag unchanged, and nothing here clears it.
 */
package com.um.youpai.ui;

import com.um.youpai.common.FileScanCallback;

class FileScanListener implements FileScanCallback {
    final MokaAlbumActivity activity;

    FileScanListener(MokaAlbumActivity act) {
        this.activity = act;
    }

    @Override // com.um.youpai.common.FileScanCallback
    public void onScanned(int status, String message) {
        if ("DCIM".equals(message)) {
            if ((status & 512) > 0) {
                MokaAlbumActivity.needRefresh = true;
            } else if ((status & 128) > 0) {
                MokaAlbumActivity.needRefresh = true;
            } else if ((status & 64) > 0) {
                MokaAlbumActivity.needRefresh = true;
            } else if ((status & 32) > 0) {
                MokaAlbumActivity.needRefresh = true;
            }
        }
    }
}
