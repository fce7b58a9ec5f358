/*
 * Shows a content drawable that can be panned, rotated about its centre and scaled from a
 * bottom-right handle, with an optional top-left handle, and can draw the content at its place and
 * angle into a bitmap. setup must run first: it stores the matrix, bounds, starting area and
 * drawables and derives the size limits. hitTest turns the touch back through the rotation with
 * rotatePoint and returns 10, 20, 32 or 1; dragBy pans on 32, rotates with rotateByDrag and
 * rescales with resizeFromDrag on 20, and ignores other codes. The static angleBetween and
 * rotatePoint are shared with RotatableCropOverlay. Border and handles are drawn only while
 * enabled.
 */
package com.um.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 支持旋转拖动的裁切边框
 * 
 */
public class RotatableCropRect extends CropShape {
	private Drawable topLeftHandle, bottomRightHandle, contentDrawable;
	private float minWidth = 60;
	private float maxWidth = 60;
	private float maxHeight = 60;
	/**
	 * lastAngle is -1 until the first rotating drag; lastFrom is the down point its reference
	 * angle came from.
	 */
	private float lastAngle = -1;
	private PointF lastFrom;
	private boolean fixedAspect = false;
	private float aspectRatio;
	protected HandleMode dragMode = HandleMode.None;
	private int sizeFactor = 2;

	public RotatableCropRect(View view) {
		super(view);
	}

	private float rotation; // in degree angle;

	// 触点位于左上角控制点返回 10，右下角控制点返回 20，区域内返回 32，否则返回 1
	@Override
	public int hitTest(float x, float y) {
		int result = 1;
		Rect rect = computeScreenRect();
		// The touch is turned back by the rotation so it can be tested against the unrotated rects
		// draw uses.
		float[] rotatePoint = rotatePoint(x, y, rect.centerX(), rect.centerY(), rotation);
		float px = rotatePoint[0];
		float py = rotatePoint[1];
		// left, top and topLeftRect are built around the bottom-right corner with the bottom-right
		// handle's size, so this box yields 20.
		int left = cropRect.right;
		int top = cropRect.bottom;
		int width = bottomRightHandle.getIntrinsicWidth() / 2;
		int height = bottomRightHandle.getIntrinsicHeight() / 2;
		Rect topLeftRect = new Rect(left - width, top - height, left + width, top + height);
		// Uses the bounds draw last set on the top-left handle, which it updates only while
		// enabled; this test comes first, so 10 wins over 20 and 32.
		if (topLeftHandle != null && topLeftHandle.getBounds().contains((int) px, (int) py)) {
			result = 10;
		} else if (topLeftRect.contains((int) px, (int) py)) {
			result = 20;
		} else if (rect.contains((int) px, (int) py)) {
			result = 32;
		}
		return result;
	}

	// 根据拖动点到中心距离的变化缩放区域
	void resizeFromDrag(float downX1, float downY1, float dragX2, float dragY2) {
		float oldDist = (float) Math.sqrt((downX1 - cropRect.centerX()) * (downX1 - cropRect.centerX()) + (downY1 - cropRect.centerY())
				* (downY1 - cropRect.centerY()));
		float newDist = (float) Math.sqrt((dragX2 - cropRect.centerX()) * (dragX2 - cropRect.centerX()) + (dragY2 - cropRect.centerY())
				* (dragY2 - cropRect.centerY()));
		float dist = newDist - oldDist;
		// Distance from centre 100 to 130 with cropArea twice cropRect's width gives diff_x 60, so
		// width grows by 120; diff_y stays 0 unless the ratio is fixed.
		float diff_x = cropArea.width() / cropRect.width() * dist;
		float diff_y = 0;
		if (fixedAspect) {
			if (diff_x != 0) { // change width first
				diff_y = diff_x / aspectRatio;
			} else if (diff_y != 0) // change height
			{
				diff_x = diff_y * aspectRatio;
			}
		}
		RectF updateRect = new RectF(cropArea);
		if (diff_x > 0.0F && updateRect.width() + 2F * diff_x > bounds.width()) {
			diff_x = (bounds.width() - updateRect.width()) / (float) 2.0;
			if (fixedAspect) {
				diff_y = diff_x / aspectRatio;
			}
		}

		if (diff_y > 0.0F && updateRect.height() + 2F * diff_y > bounds.height()) {
			diff_y = (bounds.height() - updateRect.height()) / (float) 2.0;
			if (fixedAspect) {
				diff_x = diff_y * aspectRatio;
			}
		}
		// 控制边界
		updateRect.inset(-diff_x, -diff_y);
		// Minimums apply before maximums, so a maximum below the minimum wins.
		if (updateRect.width() < minWidth) {
			updateRect.inset(-(minWidth - updateRect.width()) / (float) 2.0, 0F);
		}
		float mintHeight = fixedAspect ? (minWidth / aspectRatio) : minWidth;
		if (updateRect.height() < mintHeight) {
			updateRect.inset(0F, -(mintHeight - updateRect.height()) / (float) 2.0);
		}
		if (updateRect.width() > maxWidth) {
			updateRect.inset((updateRect.width() - maxWidth) / (float) 2.0, 0f);
		}
		if (updateRect.height() > maxHeight) {
			updateRect.inset(0f, (updateRect.height() - maxHeight) / (float) 2.0);
		}
		cropArea.set(updateRect);
		cropRect = computeScreenRect();
		view.invalidate();
	}

	@Override
	void resizeArea(float dx, float dy) {

	}

	/**
	 * Keeps rotation in [0, 360) for angles above -360, e.g. -30 to 330, repainting only on a
	 * change with postInvalidate set.
	 */
	public void setAngle(float angle, boolean postInvalidate) {
		if (rotation != (angle + 360) % 360) {
			rotation = (angle + 360) % 360;
			if (postInvalidate) {
				view.invalidate();
			}
		}
	}

	public void dragBy(int handle, float downX, float downY, float dragX, float dragY) {
		Rect screen_rect = computeScreenRect();
		float dx, dy;
		switch (handle) {
		case 32: // 区域内部：平移
			// For 32 the first coordinates are a screen-space move scaled to image units; for 20
			// they are the start point and dragX, dragY the current point. A hit of 10 falls to
			// default and does nothing.
			dx = (cropArea.width() / screen_rect.width()) * downX;
			dy = (cropArea.height() / screen_rect.height()) * downY;
			moveArea(dx, dy);
			break;
		case 1: // 无效
			break;
		case 20: { // 右下角：旋转并缩放
			rotateByDrag(new PointF(downX, downY), new PointF(dragX, dragY));
			resizeFromDrag(downX, downY, dragX, dragY);
		}
			break;
		default:
			break;
		}
	}

	public void drawToBitmap(Bitmap outputBitmap) {
		Canvas bitmapCanvas = new Canvas(outputBitmap);
		// 图片旋转到原始坐标系
		bitmapCanvas.rotate(rotation, cropArea.centerX(), cropArea.centerY());
		// contentDrawable must be a BitmapDrawable; the bitmap is stretched into cropArea, rotated
		// around its centre.
		Bitmap loadedImage = ((BitmapDrawable) contentDrawable).getBitmap();
		borderPaint.setFilterBitmap(true);
		bitmapCanvas.drawBitmap(loadedImage, new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight()), cropArea, borderPaint);
	}

	@Override
	public void draw(Canvas canvas) {
		if (frozen) {
			return;
		}
		canvas.save();
		canvas.rotate(rotation, cropRect.centerX(), cropRect.centerY());
		contentDrawable.setBounds(cropRect);
		contentDrawable.draw(canvas);
		// Content is always drawn; border and handles only while enabled, all inside the rotation
		// undone by restore.
		if (enabled) {
			canvas.drawRect(new RectF(cropRect), borderPaint);
			int xLeft = cropRect.left;
			int xRight = cropRect.right;
			int yTop = cropRect.top;
			int yBottom = cropRect.bottom;
			if (topLeftHandle != null) {
				int halfWidth = topLeftHandle.getIntrinsicWidth() / 2;
				int halfHeight = topLeftHandle.getIntrinsicHeight() / 2;
				topLeftHandle.setBounds(xLeft - halfWidth, yTop - halfHeight, xLeft + halfWidth, yTop + halfHeight);
				topLeftHandle.draw(canvas);
			}
			// 右下角点
			int halfWidth = bottomRightHandle.getIntrinsicWidth() / 2;
			int halfHeight = bottomRightHandle.getIntrinsicHeight() / 2;
			bottomRightHandle.setBounds(xRight - halfWidth, yBottom - halfHeight, xRight + halfWidth, yBottom + halfHeight);
			bottomRightHandle.draw(canvas);
		}
		canvas.restore();
	}

	public void setup(Matrix m, Rect bounds, RectF initialCropRect, Drawable contentDrawable, Drawable cornerDrawable1, Drawable cornerDrawable2,
			boolean fixedAspect) {
		rotation = 0;
		initialize(m, bounds, initialCropRect);
		this.fixedAspect = fixedAspect;
		if (this.fixedAspect) {
			aspectRatio = cropArea.width() / cropArea.height();
		}
		this.topLeftHandle = cornerDrawable1;
		this.bottomRightHandle = cornerDrawable2;
		this.contentDrawable = contentDrawable;
		dragMode = HandleMode.None;
		// A null top-left handle counts as width 0; adding 5 keeps the handles inside the minimum
		// width. Maximums are twice the content's minimum width and intrinsic height.
		minWidth = Math.max(topLeftHandle == null ? 0 : topLeftHandle.getIntrinsicWidth(), bottomRightHandle.getIntrinsicWidth()) + 5;
		maxHeight = contentDrawable.getIntrinsicHeight() * sizeFactor;
		maxWidth = contentDrawable.getMinimumWidth() * sizeFactor;

	}

	public static float angleBetween(PointF target, PointF source1, PointF source2) {
		float x1 = source1.x - target.x;
		float y1 = source1.y - target.y;
		float x2 = source2.x - target.x;
		float y2 = source2.y - target.y;
		// A zero-length vector returns 0. Example: centre (0,0), source1 (0,-10), source2 (10,0)
		// give a dot product of 0, so 90 degrees; the result is always 0 to 180, with no side.
		float denominator = (float) Math.sqrt(x1 * x1 + y1 * y1) * (float) Math.sqrt(x2 * x2 + y2 * y2);
		if (denominator == 0)
			return 0;
		return (float) (Math.acos((x1 * x2 + y1 * y2) / denominator) * 180 / Math.PI);
	}

	void rotateByDrag(PointF from, PointF to) {
		float cropRectCenterX = cropRect.centerX();
		float cropRectCenterY = cropRect.centerY();
		// The first move of a gesture, seen by a new down point, takes its reference angle from
		// that down point.
		if (lastAngle < 0 || lastFrom == null || !lastFrom.equals(from.x, from.y)) {
			lastAngle = RotatableCropRect.angleBetween(new PointF(cropRectCenterX, cropRectCenterY), // center
					new PointF(cropRectCenterX, cropRectCenterY - cropRect.width() / 2), // y-axis
					from);
			if (from.x < cropRectCenterX) { // 3,4 quarter
				lastAngle = 360 - lastAngle;
			}
			lastFrom = new PointF(from.x, from.y);
		}
		// Measured from straight up at the centre; points left of centre read 360 minus the angle,
		// so right is 90, below 180, left 270.
		float currentAngle = RotatableCropRect.angleBetween(new PointF(cropRectCenterX, cropRectCenterY), // center
				new PointF(cropRectCenterX, cropRectCenterY - cropRect.width() / 2), // y-axis
				to);
		if (to.x < cropRectCenterX) { // 3,4 quarter
			currentAngle = 360 - currentAngle;
		}
		// Wrap is absorbed by setAngle: 350 to 10 adds -340, so rotation 5 becomes -335, then 25.
		// No repaint here; resizeFromDrag invalidates next.
		rotation += (currentAngle - lastAngle);
		lastAngle = currentAngle;
		setAngle(rotation, false);
	}

	@Override
	protected void moveArea(float dx, float dy) {
		Rect old = new Rect(cropRect);
		cropArea.offset(dx, dy);
		// Only the centre is held inside bounds, so up to half the area may lie outside.
		cropArea.offset(Math.max(0, bounds.left - cropArea.centerX()), Math.max(0, bounds.top - cropArea.centerY()));
		cropArea.offset(Math.min(0, bounds.right - cropArea.centerX()), Math.min(0, bounds.bottom - cropArea.centerY()));
		cropRect = computeScreenRect();
		old.union(cropRect);
		// 旋转后的区域可能超出原矩形，按对角线长度扩大重绘范围
		float rectWidth = cropRect.width();
		float rectHeight = cropRect.height();
		float diagonalR = (float) (Math.sqrt(rectWidth * rectWidth + rectHeight * rectHeight));
		// Cast before division: a 30 by 40 rect has diagonal 50 and grows 25 per side, so rotated
		// corners are repainted.
		int invalip = (int) -diagonalR / 2;
		old.inset(invalip, invalip);
		old.inset(-bottomRightHandle.getIntrinsicWidth() / 2, -bottomRightHandle.getIntrinsicHeight() / 2);
		view.invalidate(old);
	}

	@Override
	protected Rect computeScreenRect() {
		RectF r = new RectF(cropArea.left, cropArea.top, cropArea.right, cropArea.bottom);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	// 将点绕中心按角度（度）反向旋转
	public static float[] rotatePoint(float pointx, float poinxy, float centerx, float centery, float rotationrad) {
		// Turns the offset from the centre by minus the angle: offset (10,0) at 90 degrees becomes
		// (0,-10), undoing a canvas rotate by that angle.
		float x = pointx - centerx;
		float y = poinxy - centery;
		float[] point = new float[2];
		double rotation = rotationrad / 180 * Math.PI;
		point[0] = (float) (Math.cos(rotation) * x + Math.sin(rotation) * y + centerx);
		point[1] = (float) (Math.cos(rotation) * y - Math.sin(rotation) * x + centery);
		return point;
	}
}
