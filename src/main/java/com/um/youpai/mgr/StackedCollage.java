/*
 * Stacks the bitmaps in one full-width column, makes each cell as tall as its bitmap's aspect
 * ratio requires, and shows every bitmap whole, without cropping.
 */
package com.um.youpai.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

public class StackedCollage extends CollageBase {

	public StackedCollage(Context context, Bitmap[] bs) {
		this.context = context;
		
		bitmaps = bs;
		cellRects = new Rect[bitmaps.length];
		srcRects = new Rect[bitmaps.length];

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		
		scales = new float[bitmaps.length];
	}
	
	@Override
	public void layout(int photochecked, int page_width, int page_height, Object background, Object selected) {
		// Heights come from the width alone and page_height is not read, so the stack can run past
		// the page. Example: page width 600, margin 6 and a 400x300 bitmap give ww 588 and hh 441,
		// a cell from 6 to 447, and the next cell starts at 453.
		int ww = page_width - margin * 2;
		float y = 0;
		for (int i = 0; i < bitmaps.length; i++) {
			float hh = (((float) bitmaps[i].getHeight()) / bitmaps[i].getWidth()) * ww;
			cellRects[i] = new Rect(margin, (int) y + margin, page_width - margin, (int) (y + hh + margin));
			y += hh + margin;
		}
		
		for (int i = 0; i < bitmaps.length; i++) {
			scales[i] = 1f;
			// A whole-bitmap source fits the cell without distortion, apart from rounding, because
			// the cell already has the bitmap's proportions.
			srcRects[i] = new Rect(0, 0, bitmaps[i].getWidth(), bitmaps[i].getHeight());
		}
		
		this.selected = -1;
		selectedRect = null;
	}

	@Override
	public Bitmap render(int photochecked, int width, int height, Object background, Object selected) {
		return null;
	}

}
