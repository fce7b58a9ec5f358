/*
 * Download listener whose progress and result callbacks do nothing. GuideManager passes it so
 * downloads only fill local files.
 */
package com.um.youpai;

import com.um.youpai.mgr.DownloadListener;

class NoOpCallback implements DownloadListener {
    final GuideManager mgr;

    NoOpCallback(GuideManager context) {
        mgr = context;
    }

    @Override
    public void onProgress(String uri, int progress) {
    }

    @Override
    public void onResult(String uri, int result) {
    }
}
