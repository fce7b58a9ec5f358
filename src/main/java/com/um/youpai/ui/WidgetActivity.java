/*
 * Renders a home-screen widget showing up to four photos as tilted, framed thumbnails.
 * loadPhotoBitmaps reads rows from PhotoDao and decodes each one at a size chosen from the screen
 * width. It then hands each to frameBitmap, which draws it on a light card with a shadow and a
 * rotation. onUpdate and onReceive fill the same RemoteViews layout: photo slots show the bitmaps
 * or a failure icon and open the album, and with no photos a placeholder opens the camera.
 * onReceive reacts to an explicit update action and to media mount, unmount and scan-finished
 * broadcasts.
 */
package com.um.youpai.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.um.youpai.R;
import com.um.youpai.dao.PhotoDao;
import com.um.youpai.util.AppConfig;
import com.um.youpai.util.BitmapUtil;

import java.io.IOException;
import java.net.URISyntaxException;

public class WidgetActivity extends AppWidgetProvider {


    /**
     * Border unit in pixels; frameBitmap adds four of these (8 px) to each axis around the picture
     * for the card edge.
     */
    private final float borderWidth = 2;

    private final int columnCount = 2;
    /**
     * Widget slots in display order; bitmap index i goes to slot i, and the four slots match the
     * four-photo cap in loadPhotoBitmaps.
     */
    private final int[] photoViewIds = {
            R.id.widget_photoview1,
            R.id.widget_photoview2,
            R.id.widget_photoview3,
            R.id.widget_photoview4,
    };

    /**
     * Returns one framed bitmap per cursor row used, at most four, with null where decoding
     * failed; the array is empty when the cursor is null or has no rows.
     */
    private Bitmap[] loadPhotoBitmaps(Context context) {

        Cursor cursor = PhotoDao.getInstance().queryAllBasic();

        int num = 0;
        if (AppConfig.traceEnabled) {
            Log.i("W:" + context.getResources().getDisplayMetrics().widthPixels, "H:" + context.getResources().getDisplayMetrics().heightPixels);
        }
        int tdPxWidth = context.getResources().getDisplayMetrics().widthPixels;
        int pictureWidth, pictureHeight, borderVertical, borderHorizontal;
        // Screens wider than 480 px get 128x96 thumbnails with 32 px margins; others get 108x81
        // with 28 px margins.
        if (tdPxWidth > 480) {
            pictureWidth = 128;
            pictureHeight = 96;
            borderVertical = 32;
            borderHorizontal = 32;
        } else if (tdPxWidth <= 480) {
            pictureWidth = 108;
            pictureHeight = 81;
            borderVertical = 28;
            borderHorizontal = 28;
        } else {
            pictureWidth = 80;
            pictureHeight = 60;
            borderVertical = 25;
            borderHorizontal = 25;
        }

        if (cursor != null) {
            // Caps the count at four, the number of photo slots.
            num = Math.min(cursor.getCount(), 4);
        }
        Bitmap[] bitmaps = new Bitmap[num];
        for (int i = 0; i < num; ++i) {
            try {
                // The path joins column 4 and column 3 with a slash; on either exception the entry
                // stays null and frameBitmap passes the null through.
                bitmaps[i] = BitmapUtil.loadBitmap(context, cursor.getString(4) + "/" + cursor.getString(3), pictureWidth, pictureHeight, null);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Alternating tilts of 4, -4, 5 and -5 degrees give each slot its own angle.
            switch (i) {
                case 0:
                    bitmaps[0] = frameBitmap(bitmaps[0], 4, borderHorizontal, borderVertical);
                    break;
                case 1:
                    bitmaps[1] = frameBitmap(bitmaps[1], -4, borderHorizontal, borderVertical);
                    break;
                case 2:
                    bitmaps[2] = frameBitmap(bitmaps[2], 5, borderHorizontal, borderVertical);
                    break;
                case 3:
                    bitmaps[3] = frameBitmap(bitmaps[3], -5, borderHorizontal, borderVertical);
                    break;
            }
            // Moves to the next row for the next slot; the cursor is closed once the loop ends.
            cursor.moveToNext();
        }

        if (cursor != null) {
            cursor.close();
        }

        return bitmaps;
    }

    /**
     * Draws bmp onto a new ARGB bitmap enlarged by the margins plus 4*borderWidth on each axis.
     * Example: a 128x96 picture with 32 px margins gives 168x136 (128+32+8, 96+32+8). The source
     * bitmap is recycled, so callers must not use it afterward; a null input returns null.
     */
    public Bitmap frameBitmap(Bitmap bmp, int rotate, int borderHorizontal, int borderVertical) {
        if (bmp == null)
            return null;
        int bs = (int) borderWidth;

        int picture_width = bmp.getWidth();
        int picture_height = bmp.getHeight();

        Bitmap nbmp2 = Bitmap.createBitmap(picture_width + borderHorizontal + (bs * 4), picture_height + borderVertical + (bs * 4), Bitmap.Config.ARGB_8888);

        Canvas canvasTemp = new Canvas(nbmp2);

        // Turns on anti-aliasing and bitmap filtering so the rotated edges and the picture draw
        // smoothly.
        canvasTemp.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Rotation pivots on the top-left corner, not the centre, and applies to everything drawn
        // afterward.
        canvasTemp.rotate(rotate);

        Paint paint = new Paint();

        // Card rectangle starting at half the margins and spanning the picture plus 8 px; for
        // 128x96 with 32 px margins it runs from 16,16 to 152,120.
        Rect paintRect = new Rect(borderHorizontal / 2, borderVertical / 2, picture_width + borderHorizontal / 2 + (bs * 4), picture_height + borderVertical / 2 + (bs * 4));
        // The shadow of radius 2, offset 2 px in opaque black, is meant only for the outer card.
        paint.setShadowLayer(2f, 2f, 2f, 0xff000000);

        paint.setColor(Color.rgb(241, 241, 241));
        canvasTemp.drawRect(paintRect, paint);
        // The shadow is cleared so the inset rectangle drawn next casts none.
        paint.setShadowLayer(0f, 0f, 0f, 0);

        paintRect.inset(bs, bs);
        canvasTemp.drawRect(paintRect, paint);

        paintRect.inset(bs, bs);
        // The picture starts at half the margin plus 4 px, which leaves a 4 px light border on
        // each side inside the card.
        canvasTemp.drawBitmap(bmp, borderHorizontal / 2 + bs * 2, borderVertical / 2 + bs * 2, paint);
        bmp.recycle();
        return nbmp2;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);

        String action = intent.getAction();
        // super.onReceive has already dispatched standard widget broadcasts such as the update to
        // onUpdate; any action not listed stops here.
        if (!action.equals("com.um.youpai.update.widget") && !action.equals(Intent.ACTION_MEDIA_MOUNTED)
                && !action.equals(Intent.ACTION_MEDIA_UNMOUNTED) && !action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED))
            return;

        Bitmap[] bitmaps = loadPhotoBitmaps(context);
        int num = bitmaps.length;

        Intent cameraIntent = new Intent(context, MainActivity.class);
        cameraIntent.setAction("com.um.youpai.widget.takephoto");
        // Both PendingIntents target MainActivity and differ by action string and request code, 0
        // for camera and 1 for album.
        PendingIntent cameraPendingIntent = PendingIntent.getActivity(context, 0, cameraIntent, 0);

        Intent todayIntent = new Intent(context, MainActivity.class);
        todayIntent.setAction("com.um.youpai.widget.album");
        PendingIntent todayPendingIntent = PendingIntent.getActivity(context, 1, todayIntent, 0);

        if (AppConfig.traceEnabled) {
            Log.i("Widget_Update", "num:" + num);
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_activity);

        // All slots and the placeholder are hidden first, so slots beyond num stay hidden when
        // there are fewer photos.
        for (int i = 0; i < photoViewIds.length; ++i) {
            views.setViewVisibility(photoViewIds[i], View.INVISIBLE);
        }
        views.setViewVisibility(R.id.widget_nophoto, View.INVISIBLE);
        for (int i = 0; i < num; ++i) {
            // A failed decode still shows its slot, with the photoload_fail image.
            if (bitmaps[i] == null) {
                views.setImageViewResource(photoViewIds[i], R.drawable.photoload_fail);
            } else {
                views.setImageViewBitmap(photoViewIds[i], bitmaps[i]);
            }
            views.setViewVisibility(photoViewIds[i], View.VISIBLE);
            views.setOnClickPendingIntent(photoViewIds[i], todayPendingIntent);
        }
        // The placeholder appears only when there are no photos, and it opens the camera.
        if (num == 0) {
            views.setOnClickPendingIntent(R.id.widget_nophoto, cameraPendingIntent);
            views.setViewVisibility(R.id.widget_nophoto, View.VISIBLE);
        }
        // The camera button is wired in every case.
        views.setOnClickPendingIntent(R.id.widget_camera, cameraPendingIntent);

        // Update the widget
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, WidgetActivity.class), views);


    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {


        // Bitmaps are loaded once and shared by every widget id in appWidgetIds.
        Bitmap[] bitmaps = loadPhotoBitmaps(context);
        int num = bitmaps.length;

        // Each widget id gets its own RemoteViews with the same content and click targets as in
        // onReceive.
        for (int j = 0; j < appWidgetIds.length; j++) {
            Intent cameraIntent = new Intent(context, MainActivity.class);
            cameraIntent.setAction("com.um.youpai.widget.takephoto");
            PendingIntent cameraPendingIntent = PendingIntent.getActivity(context, 0, cameraIntent, 0);

            Intent todayIntent = new Intent(context, MainActivity.class);
            todayIntent.setAction("com.um.youpai.widget.album");
            PendingIntent todayPendingIntent = PendingIntent.getActivity(context, 1, todayIntent, 0);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_activity);

            if (AppConfig.traceEnabled) {
                Log.i("Widget_Update", "num:" + num);
            }

            for (int i = 0; i < photoViewIds.length; ++i) {
                views.setViewVisibility(photoViewIds[i], View.INVISIBLE);
            }
            views.setViewVisibility(R.id.widget_nophoto, View.INVISIBLE);

            for (int i = 0; i < num; ++i) {
                if (bitmaps[i] == null) {
                    views.setImageViewResource(photoViewIds[i], R.drawable.photoload_fail);
                } else {
                    views.setImageViewBitmap(photoViewIds[i], bitmaps[i]);
                }
                views.setOnClickPendingIntent(photoViewIds[i], todayPendingIntent);
                views.setViewVisibility(photoViewIds[i], View.VISIBLE);
            }
            if (num == 0) {
                views.setOnClickPendingIntent(R.id.widget_nophoto, cameraPendingIntent);
                views.setViewVisibility(R.id.widget_nophoto, View.VISIBLE);
            }
            views.setOnClickPendingIntent(R.id.widget_camera, cameraPendingIntent);

            // Update the widget
            appWidgetManager.updateAppWidget(appWidgetIds[j], views);
        }
        // Bitmaps are recycled only after every updateAppWidget call has sent the views that carry
        // them.
        for (int i = 0; i < num; ++i) {
            if (bitmaps[i] != null) {
                bitmaps[i].recycle();
            }
        }
        System.gc();
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
