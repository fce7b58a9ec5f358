/*
 * Receives a finished cover image load and passes the bitmap to the UI thread, but only while the
 * image view still belongs to the row that asked for it.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class CoverImageCallback extends ImageLoadCallback
{
    final PreviewVoiceAdapter adapter;

    private final ImageView image;

    CoverImageCallback(PreviewVoiceAdapter previewadapter, ImageView imageview)
    {
        super();
        adapter = previewadapter;
        image = imageview;
    }

    /* (non-Javadoc)
     * @see com.um.youpai.image.ImageLoadCallback#onImageLoaded(java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public void onImageLoaded(String url, Bitmap bitmap)
    {
        // getView tags the cover with the requested path. A recycled row carries a newer tag, so a
        // late result for its old path is dropped here.
        if (url.equals((String)image.getTag()))
        {
            if (bitmap != null)
            {
                Runnable r = new CoverImageSetter(this, image, bitmap);
                adapter.activity.runOnUiThread(r);
            }
        }
    }
}
