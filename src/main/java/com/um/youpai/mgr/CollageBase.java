/*
 * Holds a collage of bitmaps placed into on-screen cells, and turns touch events into selecting,
 * panning, zooming and swapping those cells. Each index i ties together bitmaps[i], the
 * destination cellRects[i], the crop srcRects[i] in bitmap pixels and the zoom scales[i].
 * Subclasses fill these arrays in layout, which must run before draw or any touch method. The
 * colour of borderPaint doubles as the mode: yellow after onTap lets onDrag pan and onZoom zoom,
 * red after onPress (with dragPoint set) lets onRelease swap two cells, and light grey means
 * nothing is selected.
 */
package com.um.youpai.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

public abstract class CollageBase {
	protected Context context;

	protected Bitmap[] bitmaps;
	
	protected Rect[] cellRects;
	protected float[] scales;
	/**
	 * Crop of each bitmap in that bitmap's own pixel coordinates, drawn into the matching cell;
	 * onDrag and onZoom push it back inside the bitmap after every change.
	 */
	protected Rect[] srcRects;
	
	protected Paint paint;
	private Paint borderPaint;
	
	/**
	 * Read by layout and render, so a new margin only shows after the next layout.
	 */
	public int margin = 6;
	
	/**
	 * Index of the selected cell, or -1; onPress and onTap set it together with selectedRect, so
	 * selectedRect is non-null only while this is a valid index.
	 */
	protected int selected = -1;
	protected Rect selectedRect;
	protected PointF dragPoint;
	protected Rect tempRect = new Rect();
	
	/**
	 * Points are truncated to whole pixels, and when cells overlap the lowest index wins; -1 means
	 * no cell.
	 */
	public int indexAt(float x, float y, View view) {
		int ix = -1;
		for (int i = 0; i < cellRects.length; i++) {
			if (cellRects[i].contains((int) x, (int) y)) {
				ix = i;
				break;
			}
		}
		return ix;
	}

	/**
	 * Center-crops bmp to the shape of tr: the bitmap is scaled just enough to cover tr, and the
	 * part inside tr is mapped back to bitmap pixels. Example: tr 300x100 and a 100x100 bitmap
	 * give as 3 and ds 1, so hh is 300, t is 33 and b is 66, a 100x33 crop matching the cell's 3:1
	 * shape.
	 */
	public Rect fitRect(int index, Rect tr, Bitmap bmp) {
		int w = tr.width();
		int h = tr.height();
		float as = ((float) w) / bmp.getWidth();
		float ds = ((float) h) / bmp.getHeight();
		Rect rect;
		if (as > ds) {
			float ww = bmp.getWidth();
			float hh = (int) (bmp.getHeight() * as);
			
			int t = (int) ((hh - h) / 2f / hh * bmp.getHeight());
			int b = (int) ((h + hh) / 2f / hh * bmp.getHeight());
			
			rect = new Rect(0, t, (int) ww, b);
		} else {
			float ww = bmp.getHeight();
			float hh = (int) (bmp.getWidth() * ds);
			
			int l = (int) ((hh - w) / 2f / hh * bmp.getWidth());
			int r = (int) ((w + hh) / 2f / hh * bmp.getWidth());
			
			rect = new Rect(l, 0, r, (int) ww);
		}
		return rect;
	}

	public void onDrag(float x0, float y0, float x1, float y1, View view) {
		if (selectedRect != null) {
			

			// Panning happens only in the yellow tap mode; dividing the finger delta by the cell's
			// zoom moves the crop by fewer bitmap pixels per screen pixel as zoom grows.
			if (borderPaint.getColor() == Color.YELLOW) {
				
				int x = (int) ((x1 - x0) / scales[selected]);
				int y = (int) ((y1 - y0) / scales[selected]);
				
				Rect tr = srcRects[selected];
				
				tr.offset(x, y);

				// keep the source rect inside the bitmap
				int mx1 = Math.min(tr.left, 0);
				int my1 = Math.min(tr.top, 0);
				tr.offset(-mx1, -my1);
				
				// Left and top overshoot is undone before right and bottom, so a crop no larger
				// than the bitmap ends up fully inside it.
				int mx2 = Math.max(0, tr.right - bitmaps[selected].getWidth());
				int my2 = Math.max(0, tr.bottom - bitmaps[selected].getHeight());
				tr.offset(-mx2, -my2);
				
				x += -mx1 + -mx2;
				y += -my1 + -my2;
				
						
				
				// Only the selected cell's area is redrawn, since the pan cannot change anything
				// outside it.
				view.invalidate(selectedRect);
			} else if (dragPoint != null) {
				dragPoint.x = x1;
				dragPoint.y = y1;
				view.invalidate();
			}
		}
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}
	
	/**
	 * Only the bitmaps move; each cell keeps its place and size, and both zooms return to 1.
	 */
	public void swap(int i, int j) {
		if (i != j) {
			Bitmap tmp = bitmaps[i];
			bitmaps[i] = bitmaps[j];
			bitmaps[j] = tmp;
			
			// Both crops are refit to their new cells, dropping any pan. scales are reset to 1.
			srcRects[i] = fitRect(0, cellRects[i], bitmaps[i]);
			srcRects[j] = fitRect(0, cellRects[j], bitmaps[j]);
			scales[i] = 1;
			scales[j] = 1;
		}
	}

	public abstract void layout(int photochecked, int page_width, int page_height, Object background, Object select_id);
	public abstract Bitmap render(int photochecked, int page_width, int page_height, Object background, Object select_id);

	/**
	 * The selected cell is drawn at half opacity under its border. While a press drag is active, a
	 * second half-opacity copy of it is centered on dragPoint, which relies on selected being
	 * valid whenever dragPoint is set.
	 */
	public void draw(Canvas canvas) {
		for (int i = 0; i < bitmaps.length; i++) {
			if (i == selected) {
				paint.setAlpha(128);
			} else {
				paint.setAlpha(255);
			}
			canvas.drawBitmap(bitmaps[i], srcRects[i], cellRects[i], paint);
		}
		
		if (selectedRect != null) {
			paint.setAlpha(255);
			canvas.drawRect(selectedRect, borderPaint);
		}
		
		if (dragPoint != null) {
			paint.setAlpha(128);
			tempRect.set(cellRects[selected]);
			tempRect.offset((int) dragPoint.x - tempRect.centerX(), (int) dragPoint.y - tempRect.centerY());
			canvas.drawBitmap(bitmaps[selected], srcRects[selected], tempRect, paint);
		}
	}

	/**
	 * Each call steps zoom by 0.1, in for a spreading pinch and out otherwise, and drops any step
	 * that would leave the range 1 to 4.
	 */
	public void onZoom(float dist0, float dist1, View view) {
	
		if (selectedRect != null) {
			if (borderPaint.getColor() == Color.YELLOW) {
				float scale = 0.1f;
				if (dist0 < dist1) scale = 0.1f;
				else scale = -0.1f;
				
				if (scales[selected] + scale < 1) return;
				if (scales[selected] + scale > 4) return;
				scales[selected] += scale;
				
				// The new crop keeps the current crop's center and takes the fitted crop's size
				// divided by the zoom; for example, a fitted 100x32 crop at zoom 2 becomes 50x16
				// around the same center, then it is clamped as in onDrag.
				Rect tr1 = fitRect(0, cellRects[selected], bitmaps[selected]);
				
				//zoom
				int tx = srcRects[selected].centerX();
				int ty = srcRects[selected].centerY();
				
				int w = (int) Math.ceil(tr1.width() / scales[selected]);
				int h = (int) Math.ceil(tr1.height() / scales[selected]);
				
				srcRects[selected].set(tx - w / 2, ty - h / 2, tx + w / 2, ty + h / 2);
				
				//no outside
				int mx1 = Math.min(srcRects[selected].left, 0);
				int my1 = Math.min(srcRects[selected].top, 0);
				srcRects[selected].offset(-mx1, -my1);
				
				int mx2 = Math.max(0, srcRects[selected].right - bitmaps[selected].getWidth());
				int my2 = Math.max(0, srcRects[selected].bottom - bitmaps[selected].getHeight());
				srcRects[selected].offset(-mx2, -my2);
				
				view.invalidate(selectedRect);
			}
		}
	}

	/**
	 * Ends a press drag. If the release point lies over a cell, the dragged cell swaps with it,
	 * and a release over itself changes nothing; all selection is then cleared.
	 */
	public void onRelease(float sx, float sy, View view) {
		if (dragPoint != null) {
			dragPoint = null;
			borderPaint.setColor(Color.rgb(241, 241, 241));
			for (int i = 0; i < cellRects.length; i++) {
				if (cellRects[i].contains((int) sx, (int) sy)) {
					swap(i, selected);
					break;
				}
			}
			selected = -1;
			selectedRect = null;
			view.invalidate();
		}
	}

	/**
	 * A press outside every cell clears the selection without invalidating. Pressing the red cell
	 * again cancels it; any other hit turns that cell red and starts a drag from the press point.
	 */
	public void onPress(float px, float py, View view) {
		int ix = -1;
		for (int i = 0; i < cellRects.length; i++) {
			if (cellRects[i].contains((int) px, (int) py)) {
				ix = i;
				break;
			}
		}
		if (ix < 0) {
			selected = -1;
			selectedRect = null;
		} else {
			// borderPaint is created here or in onTap before any selection exists, so onDrag and
			// onZoom, which test selectedRect first, never see it null.
			if (borderPaint == null) {
				borderPaint = new Paint();
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setStrokeWidth(2f);
				borderPaint.setColor(Color.rgb(241, 241, 241));
			}
			if (ix == selected && borderPaint.getColor() == Color.RED) {
				borderPaint.setColor(Color.rgb(241, 241, 241));
				selected = -1;
				selectedRect = null;
				view.invalidate();
			} else {
				borderPaint.setColor(Color.RED);
				selectedRect = new Rect(cellRects[ix]);
				selected = ix;
				dragPoint = new PointF(px, py);
				view.invalidate();
			}
		}
	}

	/**
	 * Toggles the yellow pan-and-zoom selection: tapping the selected cell again deselects it,
	 * tapping another cell selects that one, and tapping outside clears the selection.
	 */
	public void onTap(float sx, float sy, View view) {
		int ix = -1;
		for (int i = 0; i < cellRects.length; i++) {
			if (cellRects[i].contains((int) sx, (int) sy)) {
				ix = i;
				break;
			}
		}
		if (ix < 0) {
			selected = -1;
			selectedRect = null;
			view.invalidate();
		} else {
			if (borderPaint == null) {
				borderPaint = new Paint();
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setStrokeWidth(2f);
				borderPaint.setColor(Color.rgb(241, 241, 241));
			}
			if (ix == selected) {
				borderPaint.setColor(Color.rgb(241, 241, 241));
				selected = -1;
				selectedRect = null;
				view.invalidate();
			} else {
				borderPaint.setColor(Color.YELLOW);
				selectedRect = new Rect(cellRects[ix]);
				selected = ix;
				view.invalidate();
			}
		}
	}
}
