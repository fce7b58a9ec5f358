/*
 * Base for crop selectors over an image. The crop area and its limiting bounds live in image
 * coordinates. A copy of the image matrix, shifted by the view's padding, maps them to the
 * on-screen rect used for hit tests and drawing. A subclass calls initialize first; moveHandle
 * then turns screen drags into image-space moves or resizes, and each change recomputes the screen
 * rect and invalidates the view.
 */
package com.um.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public abstract class CropShape {

	protected Matrix matrix;
	protected RectF bounds;
	protected RectF cropArea;
	protected Rect cropRect;
	protected Object tag = null;
	protected boolean enabled;

	protected View view;
	protected CropMode mode = CropMode.None;
	protected Paint shadePaint = new Paint();
	protected Paint borderPaint = new Paint();

	protected boolean frozen;

	
	public CropShape(View view) {
		this.view = view;
	}

	public abstract int hitTest(float x, float y);

	public Object getTag() {
		return tag;
	}

	// Hit codes: 1 = none, 32 = inside (move); otherwise the edge bits
	// 2/4 (left/right) and 8/16 (top/bottom) resize.
	public void moveHandle(int handle, float scaleX, float scaleY) {
		Rect area = computeScreenRect();
		if (handle == 32) {
			// Screen deltas are scaled by the ratio of image size to screen size. For example, an
			// area 200 units wide shown 100 px wide turns a 10 px drag into 20.
			float factorX = scaleX * (cropArea.width() / area.width());
			float factorY = scaleY * (cropArea.height() / area.height());
			moveArea(factorX, factorY);
		} else if (handle != 1) {
			// if we are moving the top, or the bottom, we don't have to move on
			// x, and the same for the left or the right we don't have to move
			// on y. Move on the other axis will be 0.
			float moveX = (handle & 6) == 0 ? 0 : scaleX;
			float moveY = (handle & 24) == 0 ? 0 : scaleY;
			// A left or top handle flips the sign, so dragging that edge outward grows the area.
			// For example, handle 2 with a +10 px drag at ratio 2 passes x = -20.
			float x = moveX * (cropArea.width() / area.width())
					* ((handle & 2) != 0 ? -1 : 1);
			float y = moveY * (cropArea.height() / area.height())
					* ((handle & 8) != 0 ? -1 : 1);
			resizeArea(x, y);
		}
	}

	public abstract void draw(Canvas canvas);

	/**
	 * Must follow initialize, which creates the matrix. Call updateRect afterwards, since the
	 * screen rect is not recomputed here.
	 */
	public void setMatrix(Matrix matrix) {
		this.matrix.set(matrix);
		this.matrix.postTranslate(this.view.getPaddingLeft(),
				this.view.getPaddingTop());
	}

	protected void initialize(Matrix matrix, Rect rect, RectF cropArea) {
		this.matrix = new Matrix(matrix);
		this.matrix.postTranslate(this.view.getPaddingLeft(),
				this.view.getPaddingTop());

		this.cropArea = cropArea;
		this.bounds = new RectF(rect);
		this.cropRect = computeScreenRect();

		shadePaint.setARGB(200, 50, 50, 50);
		borderPaint.setStrokeWidth(2);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.WHITE);
		this.mode = CropMode.None;
	}

	public void setMode(CropMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			this.view.invalidate();
		}
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	protected void moveArea(float factorX, float factorY) {
		Rect invalidRect = new Rect(cropRect);
		cropArea.offset(factorX, factorY);
		// After the shift, the area is pushed back inside the bounds, left and top first, then
		// right and bottom. An area wider than the bounds therefore ends flush with the right
		// edge.
		cropArea.offset(Math.max(0, bounds.left - cropArea.left),
				Math.max(0, bounds.top - cropArea.top));
		cropArea.offset(Math.min(0, bounds.right - cropArea.right),
				Math.min(0, bounds.bottom - cropArea.bottom));
		cropRect = computeScreenRect();
		invalidRect.union(cropRect);
		// The old and new rects are joined and widened by 10 px, so both the vacated border and
		// the new one get repainted.
		invalidRect.inset(-10, -10);
		this.view.invalidate(invalidRect);

	}

	public void setFrozen(boolean frozen) {
		this.frozen = frozen;
	}

	public boolean isMovable() {
		return !frozen;
	}

	abstract void resizeArea(float factor, float factorY);

	public Rect getCropRect() {
		// Returns image-space coordinates, not screen ones, each truncated toward zero.
		return new Rect((int) cropArea.left, (int) cropArea.top,
				(int) cropArea.right, (int) cropArea.bottom);
	}

	public void setShadeColor(int color) {
		shadePaint.setColor(color);
	}

	protected Rect computeScreenRect() {
		RectF temp = new RectF(cropArea.left, cropArea.top, cropArea.right,
				cropArea.bottom);
		matrix.mapRect(temp);
		return new Rect(Math.round(temp.left), Math.round(temp.top),
				Math.round(temp.right), Math.round(temp.bottom));
	}

	public void updateRect() {
		cropRect = computeScreenRect();
	}
}
