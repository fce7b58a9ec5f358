/*
 * Background task that produces one cell's thumbnail. It decodes a disk copy under
 * PathConfig.thumbDir if one exists; otherwise it loads from the photo's path, making at most
 * three attempts, and saves a successful result to disk. The bitmap then goes into the adapter's
 * ImageCache under parentId and into the image view's tag, and the view and position are posted to
 * the handler so reloadView applies them. A failed load clears photo.selected, which reloadView
 * reads as failure.
 */
package com.um.youpai.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.um.youpai.R;
import com.um.youpai.mgr.PhotoInfo;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;
import com.um.youpai.util.FileNameUtil;
import com.um.youpai.util.PathConfig;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

class ThumbnailLoader implements Runnable {
    private View view;
    private Handler handler;
    private PhotoInfo photo;
    public int position;

    final PhotoGridAdapter owner;

    public ThumbnailLoader(PhotoGridAdapter self, PhotoInfo i, View v, int pos, Handler h) {
        owner = self;
        photo = i;
        position = pos;
        view = v;
        handler = h;
    }

    public void run() {
        Bitmap bitmap = null;

        // Width is the cell's image width (itemWidth less the 2px margin) and height is 3/4 of it:
        // with itemWidth 242, width is 240 and height 180.
        int width = TimeAlbumAdapter.itemWidth - 2;

        String uri = photo.path + "/" + photo.thumbPath;

        // The disk copy's name is derived from the full source uri built just above.
        String fileName = FileNameUtil.toFileName(uri);
        String fileUri  = String.format("%s%s", PathConfig.thumbDir, fileName);

        File file = new File(fileUri);
        // A failed decode of the disk copy is not retried from the source, so bitmap stays null
        // and the photo is marked failed.
        if (file.exists()) {
            try {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch(Exception e) {
                e.printStackTrace();
            } catch(OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            try {
                bitmap = BitmapUtil.loadThumbnail(owner.context, uri,
                        width, width * 3 / 4, null);
            } catch(URISyntaxException e) {
                e.printStackTrace();
            } catch(IOException e) {
                e.printStackTrace();
            }

            // retry up to two more times, half a second apart
            if(bitmap == null) {
                for(int i = 0; i < 2; i++) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {
                        bitmap = BitmapUtil.loadThumbnail(owner.context, uri,
                                width, width * 3 / 4, null);
                    } catch(URISyntaxException e) {
                        e.printStackTrace();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }

                    if(bitmap != null) {
                        break;
                    }
                }
            }

            // Only successful loads are saved, as JPEG at quality 85, first under a name of this
            // thread's own: the other loader may meanwhile be reading the same photo's file.
            if(bitmap != null) {
                String part = fileName + "." + Thread.currentThread().getId();
                BitmapUtil.saveBitmap(PathConfig.thumbDir, part, bitmap, null,
                        85, Bitmap.CompressFormat.JPEG);
                new File(PathConfig.thumbDir, part).renameTo(file);
            } else if(AppConfig.traceEnabled){
                Log.e("MokaAlbumTimePhoto Load fail!!!!", uri);
            }
        }

        // If the shared cache has been released, the bitmap is recycled and the task ends without
        // notifying the handler, so the cell stays blank.
        if(bitmap == null) {
            photo.selected = false;
        } else {
            if(owner.thumbCache != null) {
                owner.thumbCache.put(bitmap, photo.parentId);
            } else {
                bitmap.recycle();
                return;
            }
        }

        // Both tags are set on this worker thread before posting, and reloadView reads the bitmap
        // back from the image view's tag.
        view.setTag(photo);

        ImageView imageView = (ImageView)view.findViewById(
                R.id.mokaalbum_photoview_imageview);
        imageView.setTag(bitmap);

        // what carries the position and obj the view, which is what PhotoGridHandler unpacks.
        Message.obtain(handler, position, view).sendToTarget();
    }
}
