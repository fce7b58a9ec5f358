/*
 * Keeps a stack of RotatableCropRect shapes over the displayed image, with index 0 as the front
 * shape and at most one selected. A down hit-tests shapes front to back, brings the hit one to the
 * front as selected and schedules a long-press task; moves drag it by the hit code; an up reports
 * to the touch and click listeners. Drawing runs back to front over the image, and layout
 * reapplies the image matrix to every shape. renderOnBitmap paints all shapes onto a mutable
 * ARGB_8888 copy and then empties the list.
 */
package com.um.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Iterator;

public class ScrawImageView extends ImageViewTouchBase {

	protected OnHighlightViewClickListener clickListener;
	protected ShapeTouchListener touchListener;

	public Bitmap renderOnBitmap(Bitmap original) {
		Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
		// Drawn from the last index down to 0 so the front shape lands on top.
		for (int i = items.size() - 1; i >= 0; i--)
			((RotatableCropRect) items.get(i)).drawToBitmap(bitmap);
		if (selected != null) {
			selected.setEnabled(false);
			selected.updateRect();
		}
		// The list is emptied after flattening, so a second call returns an unmarked copy of its
		// input.
		items.clear();
		return bitmap;
	}

	protected ArrayList items = new ArrayList();
	protected RotatableCropRect selected = null;

	public ArrayList getItems() {
		return items;
	}

	protected void activateItem(CropShape item) {
		if (!item.isEnabled())
			item.setEnabled(true);
		invalidate();
	}

	/**
	 * Any removal clears the selection, even when the removed item was not selected; the result is
	 * true whether or not the item was in the list.
	 */
	public boolean removeItem(RotatableCropRect item) {
		items.remove(item);
		if (selected != null)
			selected.setEnabled(false);
		selected = null;
		invalidate();
		return true;
	}

	public int getItemCount() {
		return items.size();
	}

	public boolean addItem(RotatableCropRect item) {
		// Null or already-present items are refused with false; an accepted item goes to the front
		// and becomes selected.
		if (item != null && !items.contains(item)) {
			if (selected != null) {
				selected.setEnabled(false);
				selected.updateRect();
			}
			selected = item;
			items.add(0, item);
			activateItem((CropShape) selected);
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = items.size() - 1; i >= 0; i--)
			((RotatableCropRect) items.get(i)).draw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Shapes follow the current image matrix only while a bitmap is shown.
		if (bitmapDisplayed.getBitmap() != null) {
			Iterator iterator = items.iterator();
			do {
				if (!iterator.hasNext())
					break;
				CropShape shape = (CropShape) iterator.next();
				shape.setMatrix(getImageMatrix());
				shape.updateRect();
			} while (true);
		}
	}

	protected int touchSlop = 5;
	protected boolean released;
	protected boolean longPressed;
	protected Runnable longPressTask;

	public ScrawImageView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		longPressTask = new ScrawLongPressTask(this);
	}

	public ScrawImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		longPressTask = new ScrawLongPressTask(this);

	}
	protected boolean moved;
	protected int dragMode = 1;
	protected float lastX;
	protected float lastY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// we don't support onTouch when disabled
		if (!isEnabled() || !isShown() || !isClickable())
			return false;

		// With no shapes every touch is consumed and nothing else happens.
		if (items.size() == 0)
			return true;

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {

			released = false;
			moved = false;
			longPressed = false;

			// A hitTest result of 1 means a miss; any other value becomes dragMode. The first hit
			// in list order wins, so the front shape has priority, and the method returns straight
			// after reordering so the loop never continues over the changed list.
			int hit = 1;

			for (RotatableCropRect highlightView : (ArrayList<RotatableCropRect>) items) {
				hit = highlightView.hitTest(x, y);
				if (hit != 1) {
					dragMode = hit;
					lastX = x;
					lastY = y;
					if (!highlightView.equals(selected)) {
						if (selected != null)
							selected.setEnabled(false);
						selected = highlightView;
						items.remove(highlightView);
						items.add(0, highlightView);
						activateItem((CropShape) selected);

					}
					if (touchListener != null) {
						touchListener.onTouchMove(event, selected, hit, 0, null);
					}
					longPressed = false;
					postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
					return true;
				}
			}

			// A down that misses every shape clears the selection.
			if (selected != null) {
				selected.setEnabled(false);
				selected = null;
				invalidate();
			}

			break;
		}
		case MotionEvent.ACTION_UP: {

			released = true;

			if (touchListener != null) {
				touchListener.onTouchUp(event, selected, 0, 0, null);
			}
			// A click needs no slop-exceeding move and no long press; selected may be null if the
			// down missed every shape.
			if (!moved && !longPressed && clickListener != null) {
				clickListener.onHighlightAction(selected, dragMode, 0, null);
			}
			removeCallbacks(longPressTask);
			// Resetting to 1, the miss value, makes later moves do nothing until a new down hits a
			// shape.
			dragMode = 1;
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			removeCallbacks(longPressTask);
			break;
		}
		case MotionEvent.ACTION_MOVE: {

			if (x != lastX || y != lastY) {

				// Mode 32 passes the delta since the last event, mode 20 passes the previous and
				// current points and is the only mode that can set moved; other modes ignore
				// movement but still update lastX and lastY.
				if (dragMode == 32) {
					selected.dragBy(dragMode, x - lastX, y - lastY, 0.0F, 0.0F);
				} else if (dragMode == 20) {
					if (Math.abs(lastX - x) > touchSlop || Math.abs(lastY - y) > touchSlop) {
						moved = true;
					}
					selected.dragBy(dragMode, lastX, lastY, x, y);
				}

				lastX = x;
				lastY = y;

				if (touchListener != null) {
					touchListener.onTouchDown(event, selected, 0, 0, null);
				}
			}
			break;
		}
		}
		return true;
	}

	public void setOnHighlightViewClickEvent(OnHighlightViewClickListener listener) {
		clickListener = listener;
	}

	public void setOnHighlightViewTouchEvent(ShapeTouchListener listener) {
		touchListener = listener;
	}

}
