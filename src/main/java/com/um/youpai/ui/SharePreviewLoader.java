/*
 * Resolves the image to share, writes a display-sized compressed copy and a small thumbnail, and
 * starts loading the thumbnail into the preview. With a shareBean the source is the bean's path
 * and the screen also starts observing MessageCenter; otherwise it comes from the launching
 * intent's EXTRA_STREAM URI. Results land in the screen's sourcePath, imagePath and thumbPath, and
 * the thumbnail returns through SharePreviewImageCallback or SharePreviewIconCallback. An
 * OutOfMemoryError stops the work and is only printed.
 */
package com.um.youpai.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.MessageCenter;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;
import com.um.youpai.util.StorageUtil;

class SharePreviewLoader implements Runnable {

	final SharePreviewUI previewUi;
	
	SharePreviewLoader(SharePreviewUI previewUi) {
		super();
		this.previewUi = previewUi;
	}

	@Override
	public void run() {
        if (previewUi.shareBean != null) {
            try {
                // 分享图片
                if (previewUi.shareBean.path.startsWith("http")) {
                    // For an http path only its file name is kept, appended to
                    // PathConfig.remoteImageUrl.
                    previewUi.sourcePath = PathConfig.remoteImageUrl + FileNameUtil.getFileName(previewUi.shareBean.path);
                } else {
                    previewUi.sourcePath = previewUi.shareBean.path;
                }
                
                // Registering here lets shareObserver replace shareBean when MessageCenter reports
                // the matching photo.
                MessageCenter.getInstance().addObserver(previewUi.shareObserver);
                // Past a 320 px short side the limit grows by 20 * 1024 per 320 px of the whole
                // side: a 480 px side gives 102400 + 1.5 * 20480 = 133120.
                long maxExtent = 100 * 1024;
                if(App.screenShortSide > 320) {
                    maxExtent = (long)(maxExtent + (App.screenShortSide / 320f) * 20 * 1024);
                }
                previewUi.imagePath = BitmapUtil.compressImage(previewUi.sourcePath, maxExtent, App.displayWidth, App.displayHeight);
                // Asks the VM for a collection between the two compressions, before the source is
                // decoded a second time.
                System.gc();
                // This thumbnail is bounded by 32 * 1024 and a 90 x 120 dp box converted to
                // pixels.
                previewUi.thumbPath = BitmapUtil.compressImage(previewUi.sourcePath, 32 * 1024, StorageUtil.dpToPx(previewUi.getApplicationContext(), 90f), StorageUtil.dpToPx(previewUi.getApplicationContext(), 120f));
                Bundle param = new Bundle();
                param.putString("reqUrl", previewUi.thumbPath);
                param.putString("savaDir", "");
                param.putParcelable("defaultImg", null);
                ImageLoader.getInstance().load(param, new SharePreviewImageCallback(this));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            try {
                // 分享图片
                if (previewUi.getIntent().hasExtra(Intent.EXTRA_STREAM)) {
                    // The content, file and other schemes each give sourcePath a different form.
                    Uri uri = (Uri) previewUi.getIntent().getExtras().get(Intent.EXTRA_STREAM);
                    String scheme = uri.getScheme();

                    if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                        String[] projection = {
                            MediaStore.Images.ImageColumns.DATA
                        };
                        // content: URIs are resolved to a file path through the DATA column. A
                        // null cursor leaves sourcePath unchanged.
                        Cursor cursor = previewUi.managedQuery(uri, projection, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                            previewUi.sourcePath = cursor.getString(column_index);
                        }

                    } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                        // A file: URI yields its path directly; any other scheme keeps the whole
                        // URI string.
                        previewUi.sourcePath = uri.getPath();
                    } else {
                        previewUi.sourcePath = uri.toString();
                    }
                }

                // Covers both a missing EXTRA_STREAM and a lookup that found no row.
                if (TextUtils.isEmpty(previewUi.sourcePath)) {
                    previewUi.finish();
                }
                long maxExtent = 100 * 1024;
                if(App.screenShortSide > 320) {
                    maxExtent = (long)(maxExtent + (App.screenShortSide / 320f) * 20 * 1024);
                }
                previewUi.imagePath = BitmapUtil.compressImage(previewUi.sourcePath, maxExtent, App.displayWidth, App.displayHeight);
                System.gc();
                // Unlike the shareBean branch, this thumbnail uses 30 * 1024 and a fixed 90 x 120
                // pixel box.
                previewUi.thumbPath = BitmapUtil.compressImage(previewUi.sourcePath, 30 * 1024, 90, 120);
                Bundle param = new Bundle();
                param.putString("reqUrl", previewUi.thumbPath);
                param.putString("savaDir", "");
                param.putParcelable("defaultImg", null);
                ImageLoader.getInstance().load(param, new SharePreviewIconCallback(this));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
	}

}
