/*
 * Arranges six bitmaps into one of five fixed grid patterns and paints them into a new bitmap.
 * layout computes the cell rectangles for a size, fits each bitmap's source region to its cell and
 * clears scale and selection state. render rebuilds the same rectangles for the requested size in
 * a local array and draws a background plus each bitmap using the source regions stored by the
 * most recent layout call, so layout has to come first. Cells sit inside the inherited margin and
 * are separated by 4-pixel gaps.
 */
package com.um.youpai.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class SixCellCollage extends CollageBase {

  /**
   * The layouts write cell indices 0 to 5 into arrays sized by bitmaps.length, so six bitmaps are
   * expected. The paint is shared by every draw in render.
   */
  public SixCellCollage(Context ctx, Bitmap[] bitmaps) {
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
    // Indices 0 to 4 are handled; any other value leaves cellRects unchanged. Subtracting 4 before
    // halving or 8 before dividing by three reserves the gaps between cells.
    switch (layoutIndex) {
      // Layout 0 is two equal columns of three equal rows, filled down the left column (0 to 2)
      // and then down the right (3 to 5).
      case 0:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 4) / 2, margin
                + (height - margin * 2 - 8) / 3);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(0, cellRects[0].height() + 4);
        cellRects[2] = new Rect(cellRects[1]);
        cellRects[2].offset(0, cellRects[1].height() + 4);
        cellRects[3] = new Rect(cellRects[0]);
        cellRects[3].offset(cellRects[0].width() + 4, 0);
        cellRects[4] = new Rect(cellRects[3]);
        cellRects[4].offset(0, cellRects[3].height() + 4);
        cellRects[5] = new Rect(cellRects[4]);
        cellRects[5].offset(0, cellRects[4].height() + 4);
        break;
      // Layout 1 puts two tall cells on the left and four short ones on the right. With height 800
      // and margin 10, left cells are (800 - 20 - 4) / 2 = 388 tall, spanning 10 to 398 and 402 to
      // 790; right cells are (800 - 20 - 12) / 4 = 192 tall, spanning 10 to 202, 206 to 398, 402
      // to 594 and 598 to 790, so the middle gaps line up on both sides.
      case 1:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 4) / 2, margin
                + (height - margin * 2 - 4) / 2);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(0, cellRects[0].height() + 4);
        cellRects[2] =
            new Rect(cellRects[0].right + 4, margin, width - margin, margin
                + (height - margin * 2 - 3 * 4) / 4);
        cellRects[3] = new Rect(cellRects[2]);
        cellRects[3].offset(0, cellRects[2].height() + 4);
        cellRects[4] = new Rect(cellRects[3]);
        cellRects[4].offset(0, cellRects[3].height() + 4);
        cellRects[5] = new Rect(cellRects[4]);
        cellRects[5].offset(0, cellRects[4].height() + 4);
        break;
      // Layout 2 stacks one full-width cell, two half-width cells and three third-width cells; the
      // last row ends at height - margin, absorbing rounding leftovers.
      case 2:
        cellRects[0] =
            new Rect(margin, margin, width - margin, margin + (height - margin * 2 - 8) / 3);
        cellRects[1] =
            new Rect(cellRects[0].left, cellRects[0].bottom + 4, margin
                + (width - margin * 2 - 4) / 2, cellRects[0].bottom + 4 + cellRects[0].height());
        cellRects[2] = new Rect(cellRects[1]);
        cellRects[2].offset(cellRects[1].width() + 4, 0);
        cellRects[3] =
            new Rect(cellRects[0].left, cellRects[2].bottom + 4, margin
                + (width - margin * 2 - 8) / 3, height - margin);
        cellRects[4] = new Rect(cellRects[3]);
        cellRects[4].offset(cellRects[3].width() + 4, 0);
        cellRects[5] = new Rect(cellRects[4]);
        cellRects[5].offset(cellRects[4].width() + 4, 0);
        break;
      // Layout 3 is a three-by-three grid: cells 0 to 2 fill the left column, cells 3 and 4 the
      // rest of the top row, and cell 5 is a large square spanning the lower two rows of the
      // middle and right columns.
      case 3:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 8) / 3, margin
                + (height - margin * 2 - 8) / 3);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(0, cellRects[0].height() + 4);
        cellRects[2] = new Rect(cellRects[1]);
        cellRects[2].offset(0, cellRects[1].height() + 4);
        cellRects[3] = new Rect(cellRects[0]);
        cellRects[3].offset(cellRects[0].width() + 4, 0);
        cellRects[4] = new Rect(cellRects[3]);
        // Offsetting by cell 4's own width is the same as by cell 3's, since cell 4 is a copy of
        // it.
        cellRects[4].offset(cellRects[4].width() + 4, 0);
        cellRects[5] =
            new Rect(cellRects[3].left, cellRects[1].top, cellRects[4].right, cellRects[2].bottom);
        break;
      // Layout 4 has two columns of three rows with a taller bottom row. With height 800 and
      // margin 10, (800 - 20 - 8) / 4 = 193, so the rows span 10 to 203 and 207 to 400, and the
      // stretched bottom row covers 404 to 790, 386 pixels.
      case 4:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 4) / 2, margin
                + (height - margin * 2 - 8) / 4);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(0, cellRects[0].height() + 4);
        cellRects[2] = new Rect(cellRects[1]);
        cellRects[2].offset(0, cellRects[1].height() + 4);
        // Stretching to height - margin gives the bottom row all remaining height; cell 5 then
        // copies this vertical extent for the right column.
        cellRects[2].bottom = height - margin;
        cellRects[3] = new Rect(cellRects[0]);
        cellRects[3].offset(cellRects[0].width() + 4, 0);
        cellRects[4] = new Rect(cellRects[3]);
        cellRects[4].offset(0, cellRects[3].height() + 4);
        cellRects[5] =
            new Rect(cellRects[3].left, cellRects[2].top, cellRects[3].right, cellRects[2].bottom);
        break;
    }
    // fitRect is run against the fresh cells because render draws from these source regions; each
    // scale goes back to 1 and the selection is dropped so no state from the previous arrangement
    // remains.
    for (int i = 0; i < bitmaps.length; i++) {
      srcRects[i] = fitRect(0, cellRects[i], bitmaps[i]);
      scales[i] = 1;
    }
    selected = -1;
    selectedRect = null;
  }

  /**
   * The caller gets a new ARGB_8888 bitmap of width by height. Because srcRects came from layout's
   * cells, a width-to-height ratio different from layout's makes each crop stretch into a
   * differently shaped cell.
   */
  @Override
  public Bitmap render(int layoutIndex, int width, int height, Object backgroundObj,
      Object backgroundColor) {
    // The local copy keeps layout's field geometry intact when rendering at another size; its
    // switch has to match layout's exactly or cells and crops will disagree.
    Rect[] cellRects = new Rect[this.cellRects.length];
    switch (layoutIndex) {
      case 0:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 4) / 2, margin
                + (height - margin * 2 - 8) / 3);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(0, cellRects[0].height() + 4);
        cellRects[2] = new Rect(cellRects[1]);
        cellRects[2].offset(0, cellRects[1].height() + 4);
        cellRects[3] = new Rect(cellRects[0]);
        cellRects[3].offset(cellRects[0].width() + 4, 0);
        cellRects[4] = new Rect(cellRects[3]);
        cellRects[4].offset(0, cellRects[3].height() + 4);
        cellRects[5] = new Rect(cellRects[4]);
        cellRects[5].offset(0, cellRects[4].height() + 4);
        break;
      case 1:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 4) / 2, margin
                + (height - margin * 2 - 4) / 2);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(0, cellRects[0].height() + 4);
        cellRects[2] =
            new Rect(cellRects[0].right + 4, margin, width - margin, margin
                + (height - margin * 2 - 3 * 4) / 4);
        cellRects[3] = new Rect(cellRects[2]);
        cellRects[3].offset(0, cellRects[2].height() + 4);
        cellRects[4] = new Rect(cellRects[3]);
        cellRects[4].offset(0, cellRects[3].height() + 4);
        cellRects[5] = new Rect(cellRects[4]);
        cellRects[5].offset(0, cellRects[4].height() + 4);
        break;
      case 2:
        cellRects[0] =
            new Rect(margin, margin, width - margin, margin + (height - margin * 2 - 8) / 3);
        cellRects[1] =
            new Rect(cellRects[0].left, cellRects[0].bottom + 4, margin
                + (width - margin * 2 - 4) / 2, cellRects[0].bottom + 4 + cellRects[0].height());
        cellRects[2] = new Rect(cellRects[1]);
        cellRects[2].offset(cellRects[1].width() + 4, 0);
        cellRects[3] =
            new Rect(cellRects[0].left, cellRects[2].bottom + 4, margin
                + (width - margin * 2 - 8) / 3, height - margin);
        cellRects[4] = new Rect(cellRects[3]);
        cellRects[4].offset(cellRects[3].width() + 4, 0);
        cellRects[5] = new Rect(cellRects[4]);
        cellRects[5].offset(cellRects[4].width() + 4, 0);
        break;
      case 3:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 8) / 3, margin
                + (height - margin * 2 - 8) / 3);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(0, cellRects[0].height() + 4);
        cellRects[2] = new Rect(cellRects[1]);
        cellRects[2].offset(0, cellRects[1].height() + 4);
        cellRects[3] = new Rect(cellRects[0]);
        cellRects[3].offset(cellRects[0].width() + 4, 0);
        cellRects[4] = new Rect(cellRects[3]);
        cellRects[4].offset(cellRects[4].width() + 4, 0);
        cellRects[5] =
            new Rect(cellRects[3].left, cellRects[1].top, cellRects[4].right, cellRects[2].bottom);
        break;
      case 4:
        cellRects[0] =
            new Rect(margin, margin, margin + (width - margin * 2 - 4) / 2, margin
                + (height - margin * 2 - 8) / 4);
        cellRects[1] = new Rect(cellRects[0]);
        cellRects[1].offset(0, cellRects[0].height() + 4);
        cellRects[2] = new Rect(cellRects[1]);
        cellRects[2].offset(0, cellRects[1].height() + 4);
        cellRects[2].bottom = height - margin;
        cellRects[3] = new Rect(cellRects[0]);
        cellRects[3].offset(cellRects[0].width() + 4, 0);
        cellRects[4] = new Rect(cellRects[3]);
        cellRects[4].offset(0, cellRects[3].height() + 4);
        cellRects[5] =
            new Rect(cellRects[3].left, cellRects[2].top, cellRects[3].right, cellRects[2].bottom);
        break;
    }

    Bitmap canvasBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(canvasBmp);
    // With no background the bitmap stays transparent; a Bitmap background is scaled to cover the
    // full canvas without keeping its proportions.
    if (backgroundObj != null) {
      if (backgroundObj instanceof Bitmap) {
        final Bitmap bitmap = (Bitmap) backgroundObj;
        Rect bkgSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect bkgCellRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, bkgSrcRect, bkgCellRect, paint);
      } else {
        // A non-Bitmap background is cast to Integer as a color, so any other type throws here.
        paint.setColor((Integer) backgroundObj);
        Rect bkgCellRect = new Rect(0, 0, width, height);
        canvas.drawRect(bkgCellRect, paint);
        // Setting opaque white again keeps the background color's alpha, which drawBitmap honours,
        // from affecting the bitmap draws below and in later calls.
        paint.setColor(Color.WHITE);
      }
    }
    for (int i = 0; i < bitmaps.length; i++) {
      canvas.drawBitmap(bitmaps[i], srcRects[i], cellRects[i], paint);
    }
    return canvasBmp;
  }

}
