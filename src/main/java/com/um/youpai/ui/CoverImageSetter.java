/*
 * Runs on the UI thread to show a loaded cover bitmap and hide the loading spinner beside the
 * image view.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.um.youpai.R;

class CoverImageSetter implements Runnable
{
    final CoverImageCallback owner;

    private final ImageView image;

    private final Bitmap bitmap;

    CoverImageSetter(CoverImageCallback covercallback, ImageView imageview, Bitmap bitmap)
    {
        super();
        owner = covercallback;
        image = imageview;
        this.bitmap = bitmap;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        image.setImageBitmap(bitmap);
        // The spinner is looked up through the image's parent, so the layout must keep
        // loadImgProBar under that same parent.
        View view = (View)image.getParent();
        view.findViewById(R.id.loadImgProBar).setVisibility(View.GONE);
    }
}
