/*
 * Background job that prepares a share preview for an http source. It builds the local temp path
 * from the URL, compresses that file into a screen-sized image and a small thumbnail, then loads
 * the thumbnail asynchronously for display. A null share bean, a non-http path or an
 * OutOfMemoryError ends with the dialog dismissed.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.App;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;

class PreviewLoadRunnable implements Runnable {

	final PreviewHandler handler;

	PreviewLoadRunnable(PreviewHandler h) {
		handler = h;
	}

	@Override
	public void run() {
		try {
			if (null != handler.activity.shareBean
					&& handler.activity.shareBean.path.startsWith("http")) {// url
				handler.activity.emptyString = PathConfig.tempDir
						+ FileNameUtil.toFileName(handler.activity.shareBean.path);
				// 预览图片略大,做一个按比例的加载
				long imageMaxSize = 100 * 1024;
				if (App.screenShortSide > 320) {
					imageMaxSize += ((App.screenShortSide / 320f) * 20 * 1024);
				}
				handler.activity.imagePath = BitmapUtil.compressImage(handler.activity.emptyString,
						imageMaxSize, App.displayWidth,
						App.displayHeight);
				System.gc();
				// The thumbnail is capped at 32768 bytes within 90 by 120 dp.
				handler.activity.thumbPath = BitmapUtil.compressImage(handler.activity.emptyString,
						((1024 / 2) * 64), StorageUtil.dp2px(handler.activity.getApplicationContext(), 90.0F),
						StorageUtil.dp2px(handler.activity.getApplicationContext(), 120.0F));

				Bundle params = new Bundle();
				params.putString("reqUrl", handler.activity.thumbPath);
				params.putString("savaDir", "");
				ImageLoader.getInstance().load(params, new PreviewImageCallback(this));
			} else {
				handler.activity.dismissDialog();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			handler.activity.dismissDialog();
		}
	}
}
