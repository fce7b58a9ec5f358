/*
 * Circular crop selector whose square crop area, kept in image coordinates, is drawn as a ring. A
 * drag near the rim resizes it evenly on both axes, and a drag well inside moves it. setup must
 * run first, because it passes the matrix and rectangles to CropShape.initialize.
 */
package com.um.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

public class CircleCropShape extends CropShape {

	private float minSize = 80F;

	public CircleCropShape(View view) {
		super(view);
	}
	
	/**
	 * Hit code 6 sets both horizontal edge bits, so moveHandle resizes from the x motion. For
	 * example, width 200 gives radius 100 and a threshold of -50, so a touch 60 from the centre
	 * resizes and one 40 away moves.
	 */
	@Override
	public int hitTest(float x, float y) {
		Rect rect = this.computeScreenRect();
		float floatX = x - rect.centerX();
		float floatY = y - rect.centerY();
		int distance = (int) Math.sqrt(floatX * floatX + floatY * floatY);
		int radius = this.cropRect.width() / 2;
		int flag = distance - radius;

		if (flag >= -this.cropRect.width() / 4) {
			// 在边框附近或裁剪区域外：缩放
			return 6;
		} else if (distance < radius) {
			// 在裁剪区域内：移动
			return 32;
		} else {
			return 1;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (frozen)
			return;

		Path path = new Path();
		canvas.save();

		float width = cropRect.width();
		float height = cropRect.height();
		path.addCircle(cropRect.left + width / 2, cropRect.top + height / 2,
				width / 2, Path.Direction.CW);
		path.addCircle(cropRect.left + width / 2, cropRect.top + height / 2,
				(width / 2F) * 0.75F, Path.Direction.CW);

		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.restore();

		canvas.drawPath(path, borderPaint);
	}

	/**
	 * The radius is capped at half the shorter side. A 300x200 rect with radius 150 gives r = 100,
	 * a 200-wide square centred in the rect, and minSize 80.
	 */
	public void setup(Matrix matrix, Rect rect, float radius) {
		float r = Math.min(radius, Math.min(rect.width(), rect.height()) / 2);
		RectF crop = new RectF(rect.centerX() - r, rect.centerY() - r,
				rect.centerX() + r, rect.centerY() + r);
		minSize = Math.min(80F, r * 2F);
		super.initialize(matrix, rect, crop);
	}

	@Override
	public void moveArea(float factorX, float factorY) {
		Rect invalidRect = new Rect(cropRect);
		// Each side may pass the bounds by half the area's width, or half minSize if that is
		// larger. For areas at least minSize wide, this keeps the circle's centre inside the
		// bounds.
		int offset = cropArea.width() < minSize ? (int) minSize
				: (int) cropArea.width();
		offset = (int) (offset / 2f);
		cropArea.offset(factorX, factorY);
		cropArea.offset(
				(cropArea.left < (bounds.left - offset)) ? bounds.left - offset
						- cropArea.left : 0, (cropArea.top < (bounds.top - offset)) ? bounds.top
						- offset - cropArea.top
						: 0);
		cropArea.offset((cropArea.left > (bounds.right - offset)) ? bounds.right
				+ offset - cropArea.right
				: 0, (cropArea.top > (bounds.bottom - offset)) ? bounds.bottom
				+ offset - cropArea.bottom : 0);
		cropRect = computeScreenRect();
		invalidRect.union(cropRect);
		invalidRect.inset(-10, -10);
		this.view.invalidate(invalidRect);
	}

	@Override
	void resizeArea(float factorX, float factorY) {
		// Both axes take the factor with the larger magnitude, so the area stays square. Bounds
		// 400 wide cap the width at 600, so a width of 580 with factor 20 is cut to a factor of
		// 10.
		if (Math.abs(factorX) > Math.abs(factorY))
			factorY = factorX;
		else
			factorX = factorY;
		RectF r = new RectF(cropArea);
		// Limit growth to 1.5 times the bounds
		if (factorY > 0
				&& r.width() + 2f * factorY > bounds.width() * 3f / 2f) {
			factorX = factorY = (bounds.width() * 3f / 2f - r.width()) / 2f;
		}
		if (factorX > 0
				&& r.height() + 2f * factorX > bounds.height() * 3f / 2f) {
			factorX = factorY = (bounds.height() * 3f / 2f - r.height()) / 2F;
		}

		r.inset(-factorY, -factorX);
		if (r.width() < minSize)
			r.inset(-(minSize - r.width()) / 2, 0);
		if (r.height() < minSize)
			r.inset(0, -(minSize - r.height()) / 2);
		cropArea.set(r);
		this.cropRect = computeScreenRect();
		this.view.invalidate();
	}
}
