/*
 * Draws a photo and an optional border mask into the same rectangle, scaled uniformly to fit
 * inside the padding and centred; the same draw step renders both at the photo's full size into a
 * new bitmap. Until setDrawable supplies a background, only the ImageView's own content shows.
 */
package com.um.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a photo with a whole-image border mask stretched over it, both fitted and centred.
 */
public class BordImageView extends ImageView {

	private Drawable mask;
	private Drawable background;

	public BordImageView(Context context) {
		super(context);
	}

	public BordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawable(Drawable mask, Drawable background) {
		this.mask = mask;
		this.background = background;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (background == null)
			return;
		int w = background.getIntrinsicWidth();
		int h = background.getIntrinsicHeight();
		int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
		// Uniform fit: a 400x300 photo in a 200x200 content area gives min(0.5, 0.667) = 0.5, so
		// it is drawn at 200x150.
		float scale = Math.min((float) viewW / w, (float) viewH / h);
		int left = getPaddingLeft() + (int) (viewW - w * scale) / 2;
		// The leftover space is split evenly; in that example top = paddingTop + (200 - 150) / 2 =
		// paddingTop + 25.
		int top = getPaddingTop() + (int) (viewH - h * scale) / 2;
		draw(canvas, new Rect(left, top, left + (int) (w * scale), top + (int) (h * scale)));
	}

	private void draw(Canvas canvas, Rect bounds) {
		// The mask is drawn second, over the photo, with identical bounds.
		background.setBounds(bounds);
		background.draw(canvas);
		if (mask != null) {
			mask.setBounds(bounds);
			mask.draw(canvas);
		}
	}

	/** Frees the mask; the photo belongs to the caller. */
	public void releaseResources() {
		if (mask instanceof BitmapDrawable)
			((BitmapDrawable) mask).getBitmap().recycle();
		mask = null;
		// After this, onDraw adds nothing, and createBitmap needs setDrawable to be called again
		// first.
		background = null;
	}

	/** The photo with the mask at the photo's own size. */
	public Bitmap createBitmap() {
		// Requires the background to be a BitmapDrawable; the output is ARGB_8888 at the photo's
		// pixel size, whatever the view's size.
		Bitmap photo = ((BitmapDrawable) background).getBitmap();
		Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(result), new Rect(0, 0, photo.getWidth(), photo.getHeight()));
		return result;
	}
}
