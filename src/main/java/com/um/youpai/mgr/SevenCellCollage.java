/*
 * Arranges seven bitmaps into one of three fixed grid patterns and paints them into a new bitmap.
 * layout computes the cell rectangles for a size, fits a source region of each bitmap to its cell
 * and resets the scale and selection state. render recomputes the same geometry for the requested
 * size, then draws the background and the bitmaps from the source regions of the last layout call,
 * so layout must run before render. Cells sit inside the inherited margin with 4-pixel gaps
 * between them.
 */
package com.um.youpai.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class SevenCellCollage extends CollageBase {

  /**
   * Each per-cell array is sized by bitmaps.length, while every layout writes cell indices 0 to 6,
   * so exactly seven bitmaps are expected.
   */
  public SevenCellCollage(Context ctx, Bitmap[] bitmaps) {
    context = ctx;
    this.bitmaps = bitmaps;
    cellRects = new Rect[bitmaps.length];
    srcRects = new Rect[bitmaps.length];
    scales = new float[bitmaps.length];
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setFilterBitmap(true);
  }

  @Override
  public void layout(int layoutIndex, int width, int height, Object backgroundObj,
      Object backgroundColor) {
    // Only indices 0 to 2 are handled; any other index leaves cellRects as they were. The 8
    // subtracted before dividing by 3 pays for the two 4-pixel gaps between three columns or rows.
    switch (layoutIndex) {
      // Layout 0 has three cells on top, one full-width cell in the middle and three at the
      // bottom. With width 600 and margin 10, a column is (600 - 20 - 8) / 3 = 190, giving lefts
      // 10, 204 and 398 and a last right edge of 588, two pixels short of width - margin because
      // of integer division.
      case 0:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 8) / 3, margin
                + (height - margin * 2 - 8) / 3);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(cellRects[0].width() + 4, 0);
        cellRects[2] = new Rect(cellRects[1]);
        cellRects[2].offset(cellRects[0].width() + 4, 0);
        cellRects[3] =
            new Rect(cellRects[0].left, cellRects[0].bottom + 4, width - margin,
                cellRects[0].bottom + 4 + cellRects[0].height());
        cellRects[4] = new Rect(cellRects[3]);
        cellRects[4].offset(0, cellRects[3].height() + 4);
        cellRects[4].right = cellRects[0].right;
        cellRects[5] = new Rect(cellRects[4]);
        cellRects[5].offset(cellRects[4].width() + 4, 0);
        cellRects[6] = new Rect(cellRects[5]);
        cellRects[6].offset(cellRects[5].width() + 4, 0);
        break;
      // Layout 1 has two rows of two half-width cells, then a row of three; subtracting 4 before
      // halving leaves one gap between the halves.
      case 1:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 4) / 2, margin
                + (height - margin * 2 - 8) / 3);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(cellRects[0].width() + 4, 0);
        cellRects[2] = new Rect(cellRects[0]);
        cellRects[2].offset(0, cellRects[0].height() + 4);
        cellRects[3] = new Rect(cellRects[1]);
        cellRects[3].offset(0, cellRects[1].height() + 4);
        // This row ends at height - margin, so it absorbs whatever the integer divisions left
        // over.
        cellRects[4] =
            new Rect(margin, cellRects[2].bottom + 4, margin + (width - margin * 2 - 8) / 3, height
                - margin);
        cellRects[5] = new Rect(cellRects[4]);
        cellRects[5].offset(cellRects[4].width() + 4, 0);
        cellRects[6] = new Rect(cellRects[5]);
        cellRects[6].offset(cellRects[5].width() + 4, 0);
        break;
      // Layout 2 is a three-column grid whose left column holds cells 0, 3 and 4; cells 5 and 6
      // each span the middle and right columns of the lower two rows.
      case 2:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 8) / 3, margin
                + (height - margin * 2 - 8) / 3);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(cellRects[0].width() + 4, 0);
        cellRects[2] = new Rect(cellRects[1]);
        cellRects[2].offset(cellRects[1].width() + 4, 0);
        cellRects[3] = new Rect(cellRects[0]);
        cellRects[3].offset(0, cellRects[0].height() + 4);
        cellRects[4] = new Rect(cellRects[3]);
        cellRects[4].offset(0, cellRects[3].height() + 4);
        cellRects[5] =
            new Rect(cellRects[1].left, cellRects[3].top, cellRects[2].right, cellRects[3].bottom);
        cellRects[6] =
            new Rect(cellRects[1].left, cellRects[4].top, cellRects[2].right, cellRects[4].bottom);
        break;
    }
    // Each srcRects entry is the source region render draws from, so it is refitted whenever the
    // cells change; scales and the selection are reset so nothing set against the previous cells
    // carries over.
    for (int i = 0; i < bitmaps.length; i++) {
      srcRects[i] = fitRect(0, cellRects[i], bitmaps[i]);
      scales[i] = 1;
    }
    selected = -1;
    selectedRect = null;
  }

  /**
   * The caller gets a new ARGB_8888 bitmap of width by height. srcRects were fitted to layout's
   * cells, so when width and height differ in proportion from layout's, each crop is stretched
   * into a differently shaped cell.
   */
  @Override
  public Bitmap render(int layoutIndex, int width, int height, Object backgroundObj,
      Object backgroundColor) {
    // A local array shadows the field so rendering at another size leaves layout's geometry
    // untouched; this switch must stay identical to layout's.
    Rect[] cellRects = new Rect[this.cellRects.length];
    switch (layoutIndex) {
      case 0:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 8) / 3, margin
                + (height - margin * 2 - 8) / 3);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(cellRects[0].width() + 4, 0);
        cellRects[2] = new Rect(cellRects[1]);
        cellRects[2].offset(cellRects[0].width() + 4, 0);
        cellRects[3] =
            new Rect(cellRects[0].left, cellRects[0].bottom + 4, width - margin,
                cellRects[0].bottom + 4 + cellRects[0].height());
        cellRects[4] = new Rect(cellRects[3]);
        cellRects[4].offset(0, cellRects[3].height() + 4);
        cellRects[4].right = cellRects[0].right;
        cellRects[5] = new Rect(cellRects[4]);
        cellRects[5].offset(cellRects[4].width() + 4, 0);
        cellRects[6] = new Rect(cellRects[5]);
        cellRects[6].offset(cellRects[5].width() + 4, 0);
        break;
      case 1:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 4) / 2, margin
                + (height - margin * 2 - 8) / 3);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(cellRects[0].width() + 4, 0);
        cellRects[2] = new Rect(cellRects[0]);
        cellRects[2].offset(0, cellRects[0].height() + 4);
        cellRects[3] = new Rect(cellRects[1]);
        cellRects[3].offset(0, cellRects[1].height() + 4);
        cellRects[4] =
            new Rect(margin, cellRects[2].bottom + 4, margin + (width - margin * 2 - 8) / 3, height
                - margin);
        cellRects[5] = new Rect(cellRects[4]);
        cellRects[5].offset(cellRects[4].width() + 4, 0);
        cellRects[6] = new Rect(cellRects[5]);
        cellRects[6].offset(cellRects[5].width() + 4, 0);
        break;
      case 2:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 8) / 3, margin
                + (height - margin * 2 - 8) / 3);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(cellRects[0].width() + 4, 0);
        cellRects[2] = new Rect(cellRects[1]);
        cellRects[2].offset(cellRects[1].width() + 4, 0);
        cellRects[3] = new Rect(cellRects[0]);
        cellRects[3].offset(0, cellRects[0].height() + 4);
        cellRects[4] = new Rect(cellRects[3]);
        cellRects[4].offset(0, cellRects[3].height() + 4);
        cellRects[5] =
            new Rect(cellRects[1].left, cellRects[3].top, cellRects[2].right, cellRects[3].bottom);
        cellRects[6] =
            new Rect(cellRects[1].left, cellRects[4].top, cellRects[2].right, cellRects[4].bottom);
        break;
    }

    Bitmap canvasBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(canvasBmp);
    // A null background leaves the new bitmap transparent; a Bitmap background is stretched over
    // the whole canvas regardless of its aspect ratio.
    if (backgroundObj != null) {
      if (backgroundObj instanceof Bitmap) {
        final Bitmap bitmap = (Bitmap) backgroundObj;
        Rect bkgSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect bkgCellRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, bkgSrcRect, bkgCellRect, paint);
      } else {
        // Any background other than a Bitmap must be an Integer color, or this cast throws.
        paint.setColor((Integer) backgroundObj);
        Rect bkgCellRect = new Rect(0, 0, width, height);
        canvas.drawRect(bkgCellRect, paint);
        // Restores opaque white so the background color's alpha, which drawBitmap also applies, is
        // not carried into the cell draws or later calls.
        paint.setColor(Color.WHITE);
      }
    }
    for (int i = 0; i < bitmaps.length; i++) {
      canvas.drawBitmap(bitmaps[i], srcRects[i], cellRects[i], paint);
    }
    return canvasBmp;
  }
}
