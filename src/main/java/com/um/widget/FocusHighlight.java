/*
 * Shows a focus icon as a movable, resizable region built on CropShape. initHighlight must run
 * first: it loads the icon, sizes the starting area from the icon and the image, and passes it to
 * super.initialize. draw reads the icon, and hitTest reads the icon bounds that draw last set.
 * moveArea, moveTo and resizeArea each change cropArea, keep it inside bounds, then rebuild
 * cropRect through computeScreenRect, so draw centres the icon on the latest screen rectangle.
 */
package com.um.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.um.youpai.R;

/**
 * 焦点
 *
 */
public class FocusHighlight extends CropShape {
    /**
     * Null until initHighlight loads it; hitTest, draw and moveArea all dereference it.
     */
    private Drawable mFocusDrawable = null;
    private boolean fixedAspectRatio = false;
    /**
     * Width over height of cropArea, measured once in initHighlight and only when fixedAspectRatio
     * is on; resizeArea uses it to tie the vertical change to the horizontal one.
     */
    private float mAspectRatio;

    public FocusHighlight(View context) {
        super(context);
    }

    @Override
    public int hitTest(float x, float y) {
        Rect screenRect = computeScreenRect();
        Rect drawableRect = mFocusDrawable.getBounds();
        // The icon's last drawn bounds are tested first, so a point over the icon returns 20 even
        // when it also lies in the screen rectangle. A point only in the screen rectangle returns
        // 32, and anything else returns 1. Coordinates are truncated to int before testing.
        int edge = 1;
        if (drawableRect.contains((int)x, (int)y)) {
            edge = 20;
        } else if(screenRect.contains((int)x, (int)y)) {
            edge = 32;
        }
        return edge;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is painted while frozen or in any mode other than Move.
        if ((!frozen) && (mode == CropMode.Move)) {
            int hwidth = mFocusDrawable.getIntrinsicWidth() / 2;
            int hheight = mFocusDrawable.getIntrinsicHeight() / 2;
            int cx = cropRect.centerX();
            int cy = cropRect.centerY();

            // Centres the icon at its intrinsic size on the screen rectangle. Example: an 80x60
            // icon at centre (200, 300) gets bounds (160, 270, 240, 330).
            mFocusDrawable.setBounds(cx - hwidth, cy - hheight, cx + hwidth, cy + hheight);
            mFocusDrawable.draw(canvas);
        }
    }

    public void initHighlight(Matrix imageMatrix, Rect imageRect, boolean fixedAspectRatio ) {
        this.fixedAspectRatio = fixedAspectRatio;
        mFocusDrawable = view.getResources().getDrawable(R.drawable.btn_flash_foucs);
        // Half the icon's size becomes the half-extent of the starting area, capped at half the
        // image size (integer halves). Example: an icon 120 wide and an image 100 wide give
        // min(60, 50) = 50.
        float initialCropWidth = mFocusDrawable.getIntrinsicWidth() / 2;
        float initialCropHeight = mFocusDrawable.getIntrinsicHeight() / 2;
        initialCropWidth = Math.min(initialCropWidth, imageRect.width()/2);
        initialCropHeight = Math.min(initialCropHeight, imageRect.height()/2);

        // Color.alpha(0) evaluates to 0, so the shade colour is 0, whose alpha is zero.
        setShadeColor(Color.alpha(0));

        // Make crop area proportional to image size
        float[] matrixValues = new float[9];
        imageMatrix.getValues(matrixValues);

        // Scale factors below 1 are raised to 1, so this step can only shrink the half-extents.
        // Continuing the example, an MSCALE_X of 2 turns 50 into 25, giving an area from centerX -
        // 25 to centerX + 25.
        float scaleX = Math.max(1, matrixValues[Matrix.MSCALE_X]);
        float scaleY = Math.max(1, matrixValues[Matrix.MSCALE_Y]);
        initialCropWidth /= scaleX;
        initialCropHeight /= scaleY;

        // The starting area is centred on the image rectangle.
        float left = imageRect.centerX() - initialCropWidth;
        float top = imageRect.centerY() - initialCropHeight;
        float right = imageRect.centerX() + initialCropWidth;
        float bottom = imageRect.centerY() + initialCropHeight;

        RectF cropRect = new RectF(left, top, right, bottom);
        super.initialize(imageMatrix, imageRect, cropRect);

        // Measured after super.initialize, so the ratio comes from cropArea as that call left it.
        if (this.fixedAspectRatio) {
            mAspectRatio = cropArea.width() / cropArea.height();
        }
    }

    @Override
    protected void moveArea(float dx, float dy) {
        // Copies the old screen rectangle before moving, so the repaint also covers where the icon
        // was.
        Rect invalidateRect = new Rect(cropRect);
        cropArea.offset(dx, dy);
        // Pushes the area back inside bounds: first right or down if it crossed the left or top
        // edge, then left or up if it crossed the right or bottom edge. Example: with bounds.left
        // 0 and cropArea.left -5, the area shifts +5. If the area is wider than bounds, the right
        // or bottom edge decides its final position.
        cropArea.offset(Math.max(0, bounds.left - cropArea.left),
                        Math.max(0, bounds.top - cropArea.top));

        cropArea.offset(Math.min(0, bounds.right - cropArea.right),
            Math.min(0, bounds.bottom - cropArea.bottom));

        cropRect = computeScreenRect();
        invalidateRect.union(cropRect);
        // A negative inset grows the dirty region by the icon's full size on every side. That
        // covers the icon draw centres on the rectangle, even when the icon is larger than the
        // rectangle.
        invalidateRect.inset(-mFocusDrawable.getIntrinsicWidth(), -mFocusDrawable.getIntrinsicHeight());
        view.invalidate(invalidateRect);
    }

    @Override
    void resizeArea(float dx, float dy) {
        float ddx, ddy;
        // With a locked ratio, dx takes priority and dy is derived from it. Example: ratio 2 and
        // dx 10 give ddy 5. dy only drives the change when dx is 0.
        if (fixedAspectRatio) {
            ddx = dx;
            ddy = dy;
            if (ddx != 0) {
                ddy = ddx/mAspectRatio;
            } else if (ddy != 0) {
                ddx = ddy*mAspectRatio;
            }
        } else {
            ddx = dx;
            ddy = dy;
        }

        RectF r = new RectF(cropArea);

        // Don't let the crop area grow beyond the bounds
        if (ddx > 0F && r.width() + 2 * ddx > bounds.width()) {
            ddx = (bounds.width() - r.width()) / 2F;
            if (fixedAspectRatio) {
                ddy = ddx / mAspectRatio;
            }
        }
        if (ddy > 0F && r.height() + 2 * ddy > bounds.height()) {
            ddy = (bounds.height() - r.height()) / 2F;
            if (fixedAspectRatio) {
                ddx = mAspectRatio * ddy;
            }
        }

        // Don't let the crop area shrink to zero or negative size
        if (ddx < 0F && r.width() + 2 * ddx <= 0F) {
            ddx = 0F;
            if (fixedAspectRatio) {
                ddy = 0F;
            }
        }
        if (ddy < 0F && r.height() + 2 * ddy <= 0F) {
            ddy = 0F;
            if (fixedAspectRatio) {
                ddx = 0F;
            }
        }

        // Negative insets move each edge out by ddx and ddy, so the size changes by twice each
        // delta and the centre stays put.
        r.inset(-ddx, -ddy);

        // Don't let the cropping area get outside the bounds of the image
        if (r.left < bounds.left) {
            r.offset(bounds.left - r.left, 0);
        } else if (r.right > bounds.right) {
            r.offset(-(r.right - bounds.right), 0);
        }

        if (r.top < bounds.top) {
            r.offset(0, bounds.top - r.top);
        } else if (r.bottom > bounds.bottom) {
            r.offset(0, -(r.bottom - bounds.bottom));
        }

        cropArea.set(r);
        cropRect = computeScreenRect();

        // Invalidates the whole view, unlike moveArea, which repaints only the changed region.
        view.invalidate();
    }

    public void moveTo(float x, float y) {
        // sx and sy convert screen pixels into cropArea units, so the area's centre lands on (x,
        // y). Example: cropArea 100 wide and cropRect 200 wide give sx 0.5; a target 40 pixels
        // right of centre offsets cropArea by 20. This method invalidates nothing, so the caller
        // has to request the redraw.
        float sx = cropArea.width() / cropRect.width();
        float sy = cropArea.height() / cropRect.height();
        cropArea.offset(sx * (x - cropRect.centerX()), sy * (y - cropRect.centerY()));
        cropArea.offset(Math.max(0, bounds.left - cropArea.left),
                        Math.max(0, bounds.top - cropArea.top));
        cropArea.offset(Math.min(0, bounds.right - cropArea.right),
                Math.min(0, bounds.bottom - cropArea.bottom));
        cropRect = computeScreenRect();
    }
}
