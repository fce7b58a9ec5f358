/*
 * Posted by ShareAuthCallback to the preview screen's handler, so the platform's icon is redrawn
 * there once the user's name has been stored.
 */
package com.um.youpai.ui;

class ShareAuthResultRunnable implements Runnable {

    final ShareAuthCallback authCallback;
    
    private final int platform;
    
	ShareAuthResultRunnable(ShareAuthCallback authCallback, int platform) {
		super();
		this.authCallback = authCallback;
		this.platform = platform;
	}

	@Override
    public void run() {
        authCallback.authTask.previewUi.refreshIcon(platform);
    }

}
