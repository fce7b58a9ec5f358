/*
 * Keeps a list of CropShape overlays, drawn after the image, and gives each one the current image
 * matrix at layout. Touches go to the single active shape. A press hit-tests it to choose a
 * handle, each drag moves that handle by the finger's change since the last event, and the release
 * puts the shape back into mode None.
 */
package com.um.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Draws its shapes over the image and lets the active one be moved or resized by touch. As in
 * ScrawImageView, the press is reported through onTouchMove and each drag step through
 * onTouchDown.
 */
public class EditImageView extends ImageViewTouchBase {

	private ArrayList<CropShape> highlights = new ArrayList<CropShape>();
	private CropShape active;
	private ShapeTouchListener touchListener;
	/**
	 * 1 means no handle was hit. The hit-test result is kept for the whole gesture; 32 selects
	 * moving and any other value resizing.
	 */
	private int hit = 1;
	private float lastX;
	private float lastY;

	public EditImageView(Context context) {
		super(context);
	}

	public EditImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHighlight(CropShape shape) {
		highlights.add(shape);
		invalidate();
	}

	public void setActiveHighlight(CropShape shape) {
		active = shape;
		invalidate();
	}

	public void clearHighlights() {
		highlights.clear();
		active = null;
	}

	public void setOnHighlightViewTouchEvent(ShapeTouchListener listener) {
		touchListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (CropShape shape : highlights)
			shape.draw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Shapes take the view's current image matrix so they follow each new fit; without a
		// bitmap they are left unchanged.
		if (bitmapDisplayed.getBitmap() != null) {
			for (CropShape shape : highlights) {
				shape.setMatrix(getImageMatrix());
				shape.updateRect();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are declined when the view is disabled or not clickable, or when there is no
		// active shape or it is not movable. Once a gesture is accepted, every later event is
		// consumed.
		if (!isEnabled() || !isClickable() || active == null || !active.isMovable())
			return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (touchListener != null)
				touchListener.onTouchMove(event, active, 0, 0, null);
			hit = active.hitTest(x, y);
			// A miss (1) leaves the mode as it was and turns the following moves into no-ops.
			if (hit != 1)
				active.setMode(hit == 32 ? CropMode.Move : CropMode.Grow);
			lastX = x;
			lastY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (hit != 1) {
				// Moves are passed as deltas, and lastX and lastY advance after each step: a
				// finger going from 10 to 13 to 18 applies 3 and then 5.
				active.moveHandle(hit, x - lastX, y - lastY);
				lastX = x;
				lastY = y;
				if (touchListener != null)
					touchListener.onTouchDown(event, active, 0, 0, null);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The listener hears the release even when no handle was hit; both up and cancel clear
			// the mode and the hit.
			if (touchListener != null)
				touchListener.onTouchUp(event, active, 0, 0, null);
			active.setMode(CropMode.None);
			hit = 1;
			break;
		}
		return true;
	}
}
