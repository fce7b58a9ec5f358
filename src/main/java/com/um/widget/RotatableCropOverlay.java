/*
 * Shows a content drawable inside a white, shadowed frame that can be panned, rotated about its
 * centre and scaled, and draws it at that place and angle into a bitmap. setup must run before
 * draw, hitTest or moveArea, since it stores the matrix, bounds, starting area and the content and
 * corner drawables those read, and derives the size limits. hitTest undoes the rotation on the
 * touch before testing, and dragBy acts on its code: 32 pans through moveArea, 20 rotates with
 * rotateByDrag and then rescales with resizeFromDrag. setAngle keeps rotation in degrees within
 * [0, 360), and lastAngle carries the reference angle between drag calls until rotateTo clears it.
 */
package com.um.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.um.youpai.App;

/**
 * 支持旋转拖动的裁切边框
 * 
 */
public class RotatableCropOverlay extends CropShape {
	private Drawable contentDrawable, cornerHandle;
	/**
	 * Starting values only; setup replaces all three limits from the drawables.
	 */
	private float minWidth = 60;
	private float maxWidth = 60;
	private float maxHeight = 60;
	/**
	 * -1 means no reference angle yet.
	 */
	private float lastAngle = -1;
	private boolean fixedAspect = false;
	private float aspectRatio;
	/**
	 * Frame width in pixels; setup lowers it to 2 when the screen's short side is under 480.
	 */
	private int strokeWidth = 4;
	protected DragMode dragMode = DragMode.None;
	private int sizeFactor = 2;

	public RotatableCropOverlay(View view) {
		super(view);
	}

	private float rotation; // in degree angle;

	/**
	 * Normalises angles above -360 into [0, 360), e.g. -30 to 330 and 370 to 10, and repaints only
	 * on a change with postInvalidate set.
	 */
	private void setAngle(float angle, boolean postInvalidate) {
		if (rotation != (angle + 360) % 360) {
			rotation = (angle + 360) % 360;
			if (postInvalidate) {
				view.invalidate();
			}
		}
	}

	// 触点位于右下角控制点返回 20，位于区域内返回 32，否则返回 1
	@Override
	public int hitTest(float x, float y) {
		int result = 1;
		Rect rect = computeScreenRect();
		// The touch is turned back by the current angle around the screen rect centre, so the
		// tests below run on the unrotated rect that draw rotates. The corner box is tested first,
		// so its inner part resizes rather than pans.
		float[] rotatePoint = RotatableCropRect.rotatePoint(x, y, rect.centerX(), rect.centerY(), rotation);
		float px = rotatePoint[0];
		float py = rotatePoint[1];
		int cornerX = cropRect.right;
		int cornerY = cropRect.bottom;
		int halfWidth = cornerHandle.getIntrinsicWidth() / 2;
		int halfHeight = cornerHandle.getIntrinsicHeight() / 2;
		Rect cornerHandleRect = new Rect(cornerX - halfWidth, cornerY - halfHeight, cornerX + halfWidth, cornerY + halfHeight);
		if (cornerHandleRect.contains((int) px, (int) py)) {
			result = 20;
		} else if (rect.contains((int) px, (int) py)) {
			result = 32;
		}
		return result;
	}

	// 根据拖动点到中心距离的变化缩放区域
	void resizeFromDrag(float downX1, float downY1, float dragX2, float dragY2) {
		// Scale follows the change in the touch's distance from the centre, turned into image
		// units by the cropArea to cropRect width ratio: distance 100 to 130 at ratio 2 gives
		// diff_x 60, width +120. Without a fixed ratio diff_y stays 0, so height moves only
		// through the limits.
		float oldDist = (float) Math.sqrt((downX1 - cropRect.centerX()) * (downX1 - cropRect.centerX()) + (downY1 - cropRect.centerY())
				* (downY1 - cropRect.centerY()));
		float newDist = (float) Math.sqrt((dragX2 - cropRect.centerX()) * (dragX2 - cropRect.centerX()) + (dragY2 - cropRect.centerY())
				* (dragY2 - cropRect.centerY()));
		float dist = newDist - oldDist;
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
		// Limits apply in order: bounds cut above, then minimums, then maximums, so a maximum
		// below the minimum wins.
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
	 * The next rotating drag then takes a fresh reference angle.
	 */
	public void rotateTo(float angle, boolean postInvalidate) {
		lastAngle = -1;
		setAngle(angle, postInvalidate);
	}

	public void dragBy(int handle, float downX, float downY, float dragX, float dragY) {
		Rect screen_rect = computeScreenRect();
		float dx, dy;
		switch (handle) {
		case 32: // 区域内部：平移
			// For code 32 downX and downY are a screen-space move, scaled into image units; for 20
			// they are the start point and dragX, dragY the current one.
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
		default:
			break;
		}
	}

	public void drawToBitmap(Bitmap outputBitmap) {
		Canvas bitmapCanvas = new Canvas(outputBitmap);
		// 图片旋转到原始坐标系
		bitmapCanvas.rotate(rotation, cropArea.centerX(), cropArea.centerY());
		// Throws unless contentDrawable is a BitmapDrawable; the filter flag set next stays on the
		// shared borderPaint.
		Bitmap loadedImage = ((BitmapDrawable) contentDrawable).getBitmap();
		borderPaint.setFilterBitmap(true);
		// border
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.WHITE);
		RectF recteParent = new RectF(cropArea);
		recteParent.inset(-strokeWidth / 2, -strokeWidth / 2);
		bitmapCanvas.drawRect(recteParent, paint);
		recteParent.inset(-strokeWidth, -strokeWidth);
		paint.setShadowLayer(strokeWidth, 1, 1, Color.BLACK);
		bitmapCanvas.drawRect(recteParent, paint);
		bitmapCanvas.drawBitmap(loadedImage, new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight()), cropArea, borderPaint);
	}

	@Override
	public void draw(Canvas canvas) {
		if (frozen) {
			return;
		}
		canvas.save();
		canvas.rotate(rotation, cropRect.centerX(), cropRect.centerY());
		// border
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.WHITE);
		Rect rect = new Rect(cropRect);
		// The inner white rect reaches strokeWidth/2 past the crop (2 when it is 4), the second a
		// further strokeWidth with a black shadow; the content is drawn over them.
		rect.inset(-strokeWidth / 2, -strokeWidth / 2);
		canvas.drawRect(rect, paint);
		rect.inset(-strokeWidth, -strokeWidth);
		paint.setShadowLayer(strokeWidth, 1, 1, Color.BLACK);
		canvas.drawRect(rect, paint);
		contentDrawable.setBounds(cropRect);
		contentDrawable.draw(canvas);
		canvas.drawRect(new RectF(cropRect), borderPaint);
		if (enabled) {
			// 右下角点
			int xRight = cropRect.right;
			int yRight = cropRect.bottom;
			int halfWidth = cornerHandle.getIntrinsicWidth() / 2;
			int halfHeight = cornerHandle.getIntrinsicHeight() / 2;
			cornerHandle.setBounds(xRight - halfWidth, yRight - halfHeight, xRight + halfWidth, yRight + halfHeight);
			cornerHandle.draw(canvas);
		}
		canvas.restore();
	}

	public void setup(Matrix m, Rect bounds, RectF initialCropRect, Drawable contentDrawable, Drawable cornerDrawable, boolean fixedAspect) {
		rotation = 0;
		initialize(m, bounds, initialCropRect);
		this.fixedAspect = fixedAspect;
		if (this.fixedAspect) {
			aspectRatio = cropArea.width() / cropArea.height();
		}
		this.cornerHandle = cornerDrawable;
		this.contentDrawable = contentDrawable;
		dragMode = DragMode.None;
		// The minimum width fits the corner handle plus 5; maximums are sizeFactor times the
		// content's minimum width and intrinsic height.
		minWidth = cornerHandle.getIntrinsicWidth() + 5;
		maxHeight = contentDrawable.getIntrinsicHeight() * sizeFactor;
		maxWidth = contentDrawable.getMinimumWidth() * sizeFactor;
		if (App.screenShortSide < 480) {
			strokeWidth = 2;
		}
	}

	public void rotateByDrag(PointF from, PointF to) {
		float cropRectCenterX = cropRect.centerX();
		float cropRectCenterY = cropRect.centerY();
		if (lastAngle < 0) {
			// Angles run from straight up at the centre; angleBetween gives 0 to 180 and points
			// left of centre become 360 minus that, so right reads 90, below 180, left 270.
			lastAngle = RotatableCropRect.angleBetween(new PointF(cropRectCenterX, cropRectCenterY), // center
					new PointF(cropRectCenterX, cropRectCenterY - cropRect.width() / 2), // y-axis
					from);
			if (from.x < cropRectCenterX) { // 3,4 quarter
				lastAngle = 360 - lastAngle;
			}
		}
		float currentAngle = RotatableCropRect.angleBetween(new PointF(cropRectCenterX, cropRectCenterY), // center
				new PointF(cropRectCenterX, cropRectCenterY - cropRect.width() / 2), // y-axis
				to);
		if (to.x < cropRectCenterX) { // 3,4 quarter
			currentAngle = 360 - currentAngle;
		}
		// Wrap is absorbed by setAngle: moving from 350 to 10 adds -340, and rotation 5 becomes
		// -335, then 25, a 20-degree turn. No repaint here; dragBy's following resizeFromDrag
		// invalidates.
		rotation += (currentAngle - lastAngle);
		lastAngle = currentAngle;
		setAngle(rotation, false);
	}

	@Override
	protected void moveArea(float dx, float dy) {
		Rect old = new Rect(cropRect);
		cropArea.offset(dx, dy);
		// Only the centre is kept inside bounds, so up to half the area may lie outside.
		cropArea.offset(Math.max(0, bounds.left - cropArea.centerX()), Math.max(0, bounds.top - cropArea.centerY()));
		cropArea.offset(Math.min(0, bounds.right - cropArea.centerX()), Math.min(0, bounds.bottom - cropArea.centerY()));
		cropRect = computeScreenRect();
		old.union(cropRect);
		// 旋转后的区域可能超出原矩形，按对角线长度扩大重绘范围
		float rectWidth = cropRect.width();
		float rectHeight = cropRect.height();
		float diagonalR = (float) (Math.sqrt(rectWidth * rectWidth + rectHeight * rectHeight));
		// The cast comes before the division: a 30 by 40 rect has diagonal 50, so the region grows
		// 25 per side, then half the corner handle more.
		int invalip = (int) -diagonalR / 2;
		old.inset(invalip, invalip);
		old.inset(-cornerHandle.getIntrinsicWidth() / 2, -cornerHandle.getIntrinsicHeight() / 2);
		view.invalidate(old);
	}

	@Override
	protected Rect computeScreenRect() {
		RectF r = new RectF(cropArea.left, cropArea.top, cropArea.right, cropArea.bottom);
		matrix.mapRect(r);
		// Each mapped edge is rounded to the nearest pixel.
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	public Drawable getContentDrawable() {
		return contentDrawable;
	}
}
