package com.um.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TDetailImageView extends View {
	/**
	 * Drawable shown by this view.
	 */
	protected Drawable drawable;
	protected Rect bounds = new Rect();
	protected boolean boundsValid = false;
	private float aspectRatio = 0;	
	private boolean dimmed = false;
	private Paint paint;

	public TDetailImageView(Context context) {
		super(context);
		paint = new Paint();
		paint.setColor(Color.parseColor("#bfbfbf"));
	}

	public TDetailImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setColor(Color.parseColor("#bfbfbf"));
	}

	public TDetailImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(Color.parseColor("#bfbfbf"));
	}

	/**
	 * Updates the bounds of the drawable to the view width at its aspect
	 * ratio, anchored at the top left corner.
	 */
	protected void updateBounds() {
		// Bounds are recomputed after setRationWH clears boundsValid or when the view width changes.
		// Width 600 at ratio 1.5 gives 600 x 400.
		if (!boundsValid || bounds.width() != getWidth()) {
			final int width = getWidth();
			final int height = (int) (width / aspectRatio);
			bounds.set( 0, 0, (width + 0), (height + 0));
			boundsValid = true;
		}
		drawable.setBounds(bounds);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawables with no intrinsic width or height are skipped.
		if (drawable != null
				&& drawable.getIntrinsicWidth() != 0
				&& drawable.getIntrinsicHeight() != 0) {

			updateBounds();
			int saved = canvas.getSaveCount();
			canvas.save();
			drawable.setAlpha(dimmed ? 100 : 255);
			drawable.draw(canvas);
			canvas.restoreToCount(saved);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Height follows the ratio. With no ratio it falls back to 3:4, so width 600 gives 450.
		if(aspectRatio > 0){
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, (int) (width / aspectRatio));
		}else{
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, (int) (width * 3 / 4.0));
		}
	}

	/**
	 * Sets the drawable to show.
	 * 
	 * @param drawable
	 *            The drawable to set
	 */
	public void setDrawable(Drawable drawable) {
		dimmed = false;
		
		this.drawable = drawable;
		// A null drawable gives ratio 0, which selects the 3:4 fallback height.
		aspectRatio = drawable == null ? 0 : (float) drawable
				.getIntrinsicWidth() / drawable.getIntrinsicHeight();
		setRationWH(aspectRatio);
	}

	public void setRationWH(float ration) {
		aspectRatio = ration;
		// Clears the cached bounds and remeasures so the new ratio takes effect.
		boundsValid = false;
		requestLayout();
		invalidate();
	}

	/**
	 * Lets go of the drawable so its bitmap can be collected.
	 */
	public void release() {
		drawable = null;
	}
}
