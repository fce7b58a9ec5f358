/*
 * Draws and edits an axis-aligned crop rectangle over an image. setup stores the matrix, image
 * bounds and starting area, fixes an optional aspect ratio and a minimum size, and loads the
 * handle drawables that draw and moveArea read. cropArea holds the rectangle in image coordinates
 * and cropRect its screen projection, and moveArea and resizeArea each change cropArea first and
 * then refresh cropRect before repainting. hitTest turns a touch into edge bit flags or an inside
 * code. draw shades the image outside the crop, then draws the border, edge and corner handles and
 * a dashed rule-of-thirds grid.
 */
package com.um.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.um.youpai.R;

public class CropGridOverlay extends CropShape {

  /**
   * Gap in pixels between each crop edge and its edge handle; moveArea also adds it to the repaint
   * margin.
   */
  private final int handleOffset = 4;
  private Drawable leftHandle, rightHandle, topHandle, bottomHandle, cornerHandle;
  private PathEffect gridDashEffect;
  /**
   * setup resets minSize to at most 60 and never more than the shorter side of bounds; aspectRatio
   * is width over height and is set only when fixedAspect is true.
   */
  private float minSize = 60, aspectRatio;
  private boolean fixedAspect = false, showHandles = true;

  public CropGridOverlay(View view) {
    super(view);
  }

  /**
   * Called only from setup; until then the handle fields are null.
   */
  private void loadHandles() {
    Resources r = view.getResources();
    leftHandle = r.getDrawable(R.drawable.crop_rect_left);
    rightHandle = r.getDrawable(R.drawable.crop_rect_right);
    topHandle = r.getDrawable(R.drawable.crop_rect_top);
    bottomHandle = r.getDrawable(R.drawable.crop_rect_bottom);
    cornerHandle = r.getDrawable(R.drawable.img_edit_clip_point);
    gridDashEffect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
  }

  // bit flags: 2 left, 4 right, 8 top, 16 bottom; 32 inside, 1 nothing hit
  @Override
  public int hitTest(float x, float y) {
    Rect screen_rect = computeScreenRect();
    boolean isYinside, isXinside;
    // Edge bits are OR-ed onto the starting 1, so an edge hit is odd: for rect
    // (100,100)-(300,200), a touch at (105,150) is within 40 of the left edge only and returns 1|2
    // = 3, and a top-left corner returns 11. On a rect narrower than 80 a point can get both 2 and
    // 4. The value becomes 32 only when no edge matched and the point is inside.
    int result = 1;
    isYinside = (y >= screen_rect.top - 40 && y < screen_rect.bottom + 40);
    isXinside = (x >= screen_rect.left - 40 && x < screen_rect.right + 40);

    if (x < screen_rect.left && screen_rect.left - x < 40 && isYinside) {
      result |= 2;
    } else if (x > screen_rect.right && x - screen_rect.right < 40 && isYinside) {
      result |= 4;
    }

    if (y < screen_rect.top && screen_rect.top - y < 40 && isXinside) {
      result |= 8;
    } else if (y > screen_rect.bottom && y - screen_rect.bottom < 40 && isXinside) {
      result |= 16;
    }

    if (Math.abs(screen_rect.left - x) < 40 && isYinside) {
      result |= 2;
    }

    if (Math.abs(screen_rect.right - x) < 40 && isYinside) {
      result |= 4;
    }

    if (Math.abs(screen_rect.top - y) < 40 && isXinside) {
      result |= 8;
    }

    if (Math.abs(screen_rect.bottom - y) < 40 && isXinside) {
      result |= 16;
    }

    if (result == 1 && screen_rect.contains((int) x, (int) y)) {
      result = 32;
    }

    return result;
  }

  @Override
  public void draw(Canvas canvas) {
    if (frozen)
      return;
    Path p = new Path();
    canvas.save();

    // bounds is mapped to screen so the shade covers the whole shown image; the DIFFERENCE clip
    // keeps the crop unshaded, and restore drops the clip before the border and handles.
    RectF r = new RectF(bounds);
    matrix.mapRect(r);
    p.addRect(new RectF(cropRect), Path.Direction.CW);

    canvas.clipPath(p, Region.Op.DIFFERENCE);
    canvas.drawRect(r, shadePaint);
    canvas.restore();

    canvas.drawPath(p, borderPaint);
    // draw handles, just simple
    int xLeft = cropRect.left;
    int xRight = cropRect.right;
    int yTop = cropRect.top;
    int yButton = cropRect.bottom;
    int width = cropRect.width();
    int height = cropRect.height();
    // Edge handle bounds are half the intrinsic size across the edge (dhWidth wide, vtHeight
    // tall), centred on the edge midpoint and set handleOffset outside it.
    int dhWidth = leftHandle.getIntrinsicWidth() / 2;
    int dhHeight = leftHandle.getIntrinsicHeight() / 2;
    int vtHeight = topHandle.getIntrinsicHeight() / 2;
    int vtWidth = topHandle.getIntrinsicWidth() / 2;
    int xOffsetCenter = width / 2 + xLeft;
    int yOffsetCenter = height / 2 + yTop;

    if (showHandles) {
      // draw left
      leftHandle.setBounds(xLeft - dhWidth - handleOffset, yOffsetCenter - dhHeight, xLeft - handleOffset, yOffsetCenter + dhHeight);
      leftHandle.draw(canvas);
      // draw right
      rightHandle.setBounds(xRight + handleOffset, yOffsetCenter - dhHeight, xRight + dhWidth + handleOffset, yOffsetCenter + dhHeight);
      rightHandle.draw(canvas);
      // draw top
      topHandle.setBounds(xOffsetCenter - vtWidth, yTop - handleOffset - vtHeight, xOffsetCenter + vtWidth, yTop - handleOffset);
      topHandle.draw(canvas);
      // draw bottom
      bottomHandle.setBounds(xOffsetCenter - vtWidth, yButton + handleOffset, xOffsetCenter + vtWidth, yButton + vtHeight + handleOffset);
      bottomHandle.draw(canvas);

      // draw corner
      int w = cornerHandle.getIntrinsicWidth() / 2;
      int h = cornerHandle.getIntrinsicHeight() / 2;
      cornerHandle.setBounds(xLeft - w, yTop - h, xLeft + w, yTop + h);
      cornerHandle.draw(canvas);

      cornerHandle.setBounds(xRight - w, yTop - h, xRight + w, yTop + h);
      cornerHandle.draw(canvas);

      cornerHandle.setBounds(xLeft - w, yButton - h, xLeft + w, yButton + h);
      cornerHandle.draw(canvas);

      cornerHandle.setBounds(xRight - w, yButton - h, xRight + w, yButton + h);
      cornerHandle.draw(canvas);

      borderPaint.setPathEffect(gridDashEffect);
      // draw grid
      canvas.drawLine(xLeft, yTop + height / 3, xRight, yTop + height / 3, borderPaint);
      canvas.drawLine(xLeft, yTop + height * 2 / 3, xRight, yTop + height * 2 / 3, borderPaint);
      canvas.drawLine(xLeft + width / 3, yTop, xLeft + width / 3, yButton, borderPaint);
      canvas.drawLine(xLeft + width * 2 / 3, yTop, xLeft + width * 2 / 3, yButton, borderPaint);
    }
    // Runs even with handles hidden, so the shared border paint is solid again for the next
    // border.
    borderPaint.setPathEffect(null);
  }

  public void setup(Matrix m, Rect bounds, RectF initialCropRect, boolean fixedAspect) {
    initialize(m, bounds, initialCropRect);
    this.fixedAspect = fixedAspect;
    if (this.fixedAspect) {
      // Read from cropArea as it stands after initialize.
      aspectRatio = cropArea.width() / cropArea.height();
    }
    // Bounds 40 by 500 give minSize 40.
    minSize = Math.min(60, Math.min(bounds.width(), bounds.height()));
    loadHandles();
  }

  @Override
  public void moveArea(float dx, float dy) {
    Rect r = new Rect(cropRect);
    cropArea.offset(dx, dy);
    // Pushes the area back inside bounds: with bounds right 100, an area from 90 to 120 moves by
    // -20 to 70 to 100. If the area is larger than bounds, this second offset wins and aligns it
    // right and bottom.
    cropArea.offset(Math.max(0, bounds.left - cropArea.left), Math.max(0, bounds.top - cropArea.top));
    cropArea.offset(Math.min(0, bounds.right - cropArea.right), Math.min(0, bounds.bottom - cropArea.bottom));
    cropRect = computeScreenRect();
    r.union(cropRect);
    // Repaints the union of old and new screen rects, grown by the larger of edge handle plus gap
    // and corner handle, so handles outside the edges are cleared too.
    r.inset(-Math.max(leftHandle.getIntrinsicWidth() + handleOffset, cornerHandle.getIntrinsicWidth()),
        -Math.max(leftHandle.getIntrinsicHeight() + handleOffset, cornerHandle.getIntrinsicHeight()));
    view.invalidate(r);
  }

  @Override
  void resizeArea(float dx, float dy) {
    float diff_x = dx, diff_y = dy;

    if (fixedAspect) {
      // With a fixed ratio the other delta is derived, preferring dx: ratio 1.5 and dx 30 give dy
      // 20.
      if (diff_x != 0)
        // change width first
        diff_y = diff_x / aspectRatio;
      else if (diff_y != 0)
        // change height
        diff_x = diff_y * aspectRatio;
    }

    // update bounds about to occur
    RectF updateRect = new RectF(cropArea);

    // increase update rect to account for dx/dy change predicted
    if (diff_x > 0 && updateRect.width() + 2 * diff_x > bounds.width()) {
      diff_x = (bounds.width() - updateRect.width()) / 2;
      if (fixedAspect)
        diff_y = diff_x / aspectRatio;
    }

    if (diff_y > 0 && updateRect.height() + 2 * diff_y > bounds.height()) {
      diff_y = (bounds.height() - updateRect.height()) / 2;
      if (fixedAspect)
        diff_x = diff_y * aspectRatio;
    }

    updateRect.inset(-diff_x, -diff_y);

    // Width 50 with minSize 60 gains 5 per side; with a fixed ratio the height floor is minSize
    // divided by the ratio.
    if (updateRect.width() < minSize) {
      updateRect.inset(-(minSize - updateRect.width()) / 2, 0);
    }
    float mintHeight = fixedAspect ? (minSize / aspectRatio) : minSize;
    if (updateRect.height() < mintHeight) {
      updateRect.inset(0, -(mintHeight - updateRect.height()) / 2);
    }

    // Shifts back inside bounds from one side per axis, keeping the size set above.
    if (updateRect.left < bounds.left)
      updateRect.offset(bounds.left - updateRect.left, 0);
    else if (updateRect.right > bounds.right)
      updateRect.offset(-(updateRect.right - bounds.right), 0);

    if (updateRect.top < bounds.top)
      updateRect.offset(0, bounds.top - updateRect.top);
    else if (updateRect.bottom > bounds.bottom)
      updateRect.offset(0, -(updateRect.bottom - bounds.bottom));

    cropArea.set(updateRect);
    cropRect = computeScreenRect();
    view.invalidate();
  }

  /**
   * Also governs the grid; takes effect on the next draw, as no repaint is requested.
   */
  public void setShowHandles(boolean showHandles) {
    this.showHandles = showHandles;
  }
}
