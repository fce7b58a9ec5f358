/*
 * Draws a collage of bitmaps through a CollageBase renderer and turns touch gestures into drag,
 * zoom, release and tap calls on it. The four-argument constructor stacks every image vertically
 * and derives the total height from their aspect ratios. The five-argument constructor fits a 3:4
 * frame into the given size and picks a collage class by bitmap count. onMeasure forces the size
 * computed at construction, and onDraw paints an optional border over the collage. Only the
 * five-argument constructor sets touchSlop and the long-press task, so a vertically stacked view
 * keeps touchSlop at -1 and ignores every touch.
 */
package com.um.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.um.youpai.border.BorderHandler;
import com.um.youpai.border.BorderLoader;
import com.um.youpai.mgr.CollageBase;
import com.um.youpai.mgr.FiveCellCollage;
import com.um.youpai.mgr.FourCellCollage;
import com.um.youpai.mgr.GridCollage;
import com.um.youpai.mgr.ImageGridRenderer;
import com.um.youpai.mgr.SevenCellCollage;
import com.um.youpai.mgr.SixCellCollage;
import com.um.youpai.mgr.StackedCollage;
import com.um.youpai.mgr.ThreeCellCollage;
import com.um.youpai.mgr.TwoCellCollage;

public class PuzzleView extends View {
	
	public int margin = 6;
	
	//选中的照片索引
	private int drawIndex = -1;
	
	private int width = 0, height = 0;
	
	private Bitmap[] bitmaps;
	
	public PuzzleView(int margin, Context context, Bitmap[] bmp, int viewW) {
		super(context);
		this.margin = margin;
		setupVertical(context, bmp, viewW);
	}
	
	public PuzzleView(int margin, Context context, Bitmap[] bmp, int viewW, int viewH) {
		super(context);
		this.margin = margin;
		setupLayout(context, bmp, viewW, viewH);
	}
	
	private void setupVertical(Context context, Bitmap[] bmp, int viewW) {
		this.setBackgroundColor(Color.WHITE);
		width = viewW;
		bitmaps = bmp;
		renderer = new StackedCollage(context, bitmaps);
		float h = 0;
		viewW = width - margin * 2;
		for (int i = 0; i < bitmaps.length; i++) {
			// Each image is scaled to the inner width viewW (width minus both margins) at its own
			// aspect ratio, plus one margin below it. With width 720, margin 6 and a 1000x500
			// bitmap: 500/1000*708+6 = 360.
			h = h + (float) bitmaps[i].getHeight() / (float) bitmaps[i].getWidth() * viewW + margin;
		}
		// The extra margin is the top gap, so two such bitmaps give 360+360+6 = 726.
		height = (int) (h + margin);
		
	}
	
	private void setupLayout(Context context, Bitmap[] bmp, int viewW, int maxH) {
		
		this.setBackgroundColor(Color.WHITE);
		//默认以4/3的尺寸进行切图
		height = viewW * 4 / 3;
		// A 3:4 frame taller than maxH is pinned to maxH and its width scaled down. E.g. viewW
		// 900, maxH 1000: 900*4/3 = 1200 > 1000, so the view becomes 750 x 1000.
		if (height > maxH) {
			width = maxH * 3 / 4;
			height = maxH;
		} else {
			width = viewW;
		}
		
		// Uses the static, unscaled slop; setting it here is what lets onTouchEvent accept input.
		touchSlop = ViewConfiguration.getTouchSlop();
		longPressTask = new PuzzleLongPressTask(this);
		
		bitmaps = bmp;
		
		// Counts 2 through 9 each select their own collage class; any other count, including 0, 1
		// or more than 9, falls back to the two-cell layout.
		switch (bitmaps.length) {
			case 2:
				renderer = new TwoCellCollage(context, bitmaps);
				break;
			case 3:
				renderer = new ThreeCellCollage(context, bitmaps);
				break;
			case 4:
				renderer = new FourCellCollage(context, bitmaps);
				break;
			case 5:
				renderer = new FiveCellCollage(context, bitmaps);
				break;
			case 6:
				
				renderer = new SixCellCollage(context, bitmaps);
				break;
			case 7:
				renderer = new SevenCellCollage(context, bitmaps);
				break;
			case 8:
				renderer = new ImageGridRenderer(context, bitmaps);
				break;
			case 9:
				renderer = new GridCollage(context, bitmaps);

				break;
			default:
				renderer = new TwoCellCollage(context, bitmaps);
				break;
		}

		//设置间隙
		renderer.setMargin(margin);
		
		
	}
	
	/**
	 * Delegates to the renderer with a white background and a null last argument; the result for
	 * pieceIndex depends on the CollageBase subclass in use.
	 */
	public Bitmap renderPiece(int pieceIndex, int w, int h) {
		return renderer.render(pieceIndex, w, h, Color.WHITE, null);
	}
	
	/**
	 * Set by whichever constructor ran; onDraw and setDrawIndex use it without a null check.
	 */
	CollageBase renderer;
	/**
	 * These flags are reset on each down and, being protected, are readable by the long-press task
	 * that receives this view.
	 */
	protected boolean released;
	protected boolean longPressed;
	protected boolean moved;

	@Override
	public void onDraw(Canvas canvas) {
		renderer.draw(canvas);
		//如果选择了边框，绘制边框
		if (frame != null) {
			// The border request is parsed again on every draw, then the border is painted across
			// the full width x height.
			frame.parser.parse(frame.request);
			BorderHandler.drawBitmap8001OnCanvas(canvas, width,
					height, frame);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both dimensions are forced to EXACTLY with the constructor's sizes, so the parent's
		// constraints never change them.
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthSpec, heightSpec);
	}
	
	/*
	 * 处理触屏事件
	 */
	private int touchSlop = -1;
	protected Runnable longPressTask;
	private float downX = 0, downY = 0;
	float lastX = 0, lastY = 0;
	
	private float pinchDistance = 0;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (!isEnabled() || !isShown() || touchSlop < 0 || renderer == null || bitmaps == null || bitmaps.length == 0) {
			return false;
		}
		
		int action = event.getAction();
		int pointCount = event.getPointerCount();
		float x = event.getX();
		float y = event.getY();
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
				downX = x;
				downY = y;
				released = false;
				moved = false;
				longPressed = false;
				
				// The long press is scheduled only when the down lands on a piece (indexAt >= 0);
				// up, cancel or outside removes it.
				int pieceIndex = renderer.indexAt(x, y, this);
				if (pieceIndex >= 0) {
					longPressed = false;
					postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
				}
				
				break;
			case MotionEvent.ACTION_MOVE:
				if (pointCount == 1) {
					
					// The slop is compared against the previous event, not the down point; small
					// steps are still forwarded as drags.
					if (Math.abs(lastX - x) > touchSlop || Math.abs(lastY - y) > touchSlop) {
						moved = true;
					}
					
					renderer.onDrag(x, y, lastX, lastY, this);
					lastX = x;
					lastY = y;
				} else if (pointCount == 2) {
					moved = true;
					
					float x1 = event.getX(0);
					float x2 = event.getX(1);
					float y1 = event.getY(0);
					float y2 = event.getY(1);
					
					// pinchDistance holds a squared distance, and 0 means no pinch has started.
					// The first two-finger move only records the baseline; later moves hand onZoom
					// the old and new squared values. Fingers 30 and 40 pixels apart on each axis
					// give 900+1600 = 2500.
					if (pinchDistance == 0) {
						pinchDistance = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
						return true;
					}
					
					float dis = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
					renderer.onZoom(pinchDistance, dis, this);
					pinchDistance = dis;
					
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				released = true;
				// The renderer always gets onRelease first; a tap is reported afterwards only with
				// no move flag, no long press and an offset from the down point under the slop on
				// both axes.
				renderer.onRelease(x, y, this);
				
				if (!moved && !longPressed && (int) Math.abs(x - downX) < touchSlop && (int) Math.abs(y - downY) < touchSlop) {
					renderer.onTap(x, y, this);
				}
				removeCallbacks(longPressTask);
				// Clearing the baseline makes the next two-finger gesture start a fresh pinch
				// instead of zooming against an old distance.
				pinchDistance = 0;
				break;
			default:
				break;
		}
		
		return true;
	}
	
	//选中的边框
	private BorderLoader frame;
	
	/*
	 * 设置焦点
	 */
	public void setDrawIndex(int index) {
		// Layout is redone with the view's size only when the index actually changes.
		if (this.drawIndex != index) {
			this.drawIndex = index;
			renderer.layout(drawIndex, width, height, null, null);
			this.invalidate();
		}
	}
	
	public void setFrameIndex(BorderLoader frame) {
		// A border is taken only if none is set yet or its request sourceId differs from the
		// current one; a matching sourceId leaves the old border and skips the redraw.
		if (this.frame == null || this.frame.request.sourceId != frame.request.sourceId) {
			this.frame = frame;
			this.invalidate();
		}
	}
	
}
