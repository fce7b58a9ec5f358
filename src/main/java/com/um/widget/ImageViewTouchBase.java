/*
 * Displays a bitmap through two matrices: baseMatrix applies the bitmap's own transform and scales
 * it to fit, centred, at up to 3x, while suppMatrix holds the extra zoom and pan.
 * getImageViewMatrix concatenates base and then supp into one reused matrix. A bitmap set before
 * the view has a size is shown at once, and its fitting is deferred to the next onLayout through a
 * one-shot runnable. Every layout recomputes the base fit. When the shown bitmap is replaced by a
 * different one, the old one goes to the recycler. zoomTo caps the scale at maxZoom, and center()
 * then closes gaps at the view's edges.
 */
package com.um.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.um.youpai.mgr.RotatableBitmap;

/**
 * Shows a bitmap fitted and centred in the view (base matrix) with an extra zoom/pan on top (supp
 * matrix); getImageMatrix() maps bitmap pixels to view pixels.
 */
public class ImageViewTouchBase extends ImageView {

	protected Matrix baseMatrix = new Matrix();
	protected Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	/**
	 * Reused buffer for reading suppMatrix values in getScale.
	 */
	private final float[] matrixValues = new float[9];
	protected final RotatableBitmap bitmapDisplayed = new RotatableBitmap(null);
	final Handler mHandler = new Handler();
	private BitmapReleaseCallback recycler;
	private Runnable onLayoutRunnable;
	/**
	 * Zoom cap for zoomTo, recomputed for each bitmap set at a known size.
	 */
	private float maxZoom = 1F;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public void setRecycler(BitmapReleaseCallback recycler) {
		this.recycler = recycler;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The runnable is taken and cleared before it runs, so each pending one fires only once.
		Runnable r = onLayoutRunnable;
		if (r != null) {
			onLayoutRunnable = null;
			r.run();
		}
		// The base fit is redone after every layout so a size change keeps the bitmap fitted;
		// suppMatrix is kept as it was.
		if (bitmapDisplayed.getBitmap() != null) {
			computeBaseMatrix(bitmapDisplayed, baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	private void setImageBitmap(Bitmap bitmap, int rotation) {
		super.setImageBitmap(bitmap);
		Bitmap old = bitmapDisplayed.getBitmap();
		bitmapDisplayed.setBitmap(bitmap);
		bitmapDisplayed.setRotation(rotation);
		// The old bitmap goes to the recycler only when it differs from the new one, so setting
		// the same bitmap again does not release what is shown.
		if (old != null && old != bitmap && recycler != null)
			recycler.release(old);
	}

	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		setImageRotateBitmapResetBase(new RotatableBitmap(bitmap), resetSupp);
	}

	public void setImageRotateBitmapResetBase(RotatableBitmap bitmap, boolean resetSupp) {
		// Before the first layout the view has no size: show the bitmap now, fit it at layout.
		if (getWidth() <= 0) {
			setImageBitmap(bitmap.getBitmap(), bitmap.getRotation());
			// This path leaves baseMatrix, suppMatrix and maxZoom as they are until the runnable
			// runs at layout.
			onLayoutRunnable = new ResetBitmapRunnable(this, bitmap, resetSupp);
			return;
		}
		setScaleType(ImageView.ScaleType.MATRIX);
		if (bitmap.getBitmap() != null) {
			computeBaseMatrix(bitmap, baseMatrix);
		} else {
			baseMatrix.reset();
		}
		setImageBitmap(bitmap.getBitmap(), bitmap.getRotation());
		if (resetSupp)
			suppMatrix.reset();
		setImageMatrix(getImageViewMatrix());
		// The cap is four times the ratio by which the bitmap exceeds the view, and at least 1. A
		// 4000x3000 bitmap in an 800x600 view gives 5 * 4 = 20; a bitmap at most a quarter of the
		// view's size gives 1.
		maxZoom = bitmap.getBitmap() == null ? 1F : Math.max(1F, Math.max(
				(float) bitmap.getDisplayWidth() / getWidth(), (float) bitmap.getDisplayHeight() / getHeight()) * 4);
	}

	private void computeBaseMatrix(RotatableBitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float w = bitmap.getDisplayWidth();
		float h = bitmap.getDisplayHeight();
		// The fit scale is capped at 3. A 100x100 bitmap in a 600x400 area gives min(3, 4) = 3,
		// and 1200x800 in the same area gives 0.5.
		float scale = Math.min(Math.min(viewWidth / w, 3F), Math.min(viewHeight / h, 3F));
		matrix.reset();
		// Order matters: buildMatrix's transform is applied first, then the uniform scale, then
		// the centring translation computed from the display size.
		matrix.postConcat(bitmap.buildMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
	}

	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	protected float getScale() {
		suppMatrix.getValues(matrixValues);
		// Only the X scale is read, because zoomTo always scales both axes alike.
		return matrixValues[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.min(scale, maxZoom);
		// The factor is relative to the current zoom: at supp scale 2, zoomTo(3) posts a scale of
		// 1.5 about the given point.
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center();
	}

	/** Centres the image on an axis where it is smaller than the view, else closes gaps at its edges. */
	protected void center() {
		Bitmap bitmap = bitmapDisplayed.getBitmap();
		if (bitmap == null)
			return;
		// The bitmap's raw bounds, mapped through the full matrix, give where the image lands in
		// the view.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		suppMatrix.postTranslate(centerDelta(rect.left, rect.right, getWidth()),
				centerDelta(rect.top, rect.bottom, getHeight()));
		setImageMatrix(getImageViewMatrix());
	}

	private static float centerDelta(float start, float end, int size) {
		// With size 400: an image spanning 50..250 moves by 100 - 50 = 50; one spanning 30..630
		// moves by -30; one spanning -300..300 moves by 100 to close the right gap; one spanning
		// -100..500 stays where it is.
		if (end - start < size)
			return (size - (end - start)) / 2F - start;
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}

	public void release() {
		onLayoutRunnable = null;
		// Pending posted callbacks are dropped; clearing the bitmap then hands the last one to the
		// recycler.
		mHandler.removeCallbacksAndMessages(null);
		setImageBitmap(null, 0);
	}
}
