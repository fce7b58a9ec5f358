/*
 * Lays two bitmaps out as stacked halves, side-by-side halves, or a one-third or two-thirds top
 * row over the rest, then draws them into one output bitmap. layout computes the screen cells and
 * their fitted source regions. render recomputes the cells at the output size and reuses those
 * regions, so it relies on a prior layout.
 */
package com.um.youpai.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class TwoCellCollage extends CollageBase {

	/**
	 * Arrays are sized to the bitmap count; every style writes indices 0 and 1, so at least two
	 * bitmaps are needed.
	 */
	public TwoCellCollage(Context context, Bitmap[] bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
		cellRects = new Rect[bitmaps.length];
		srcRects = new Rect[bitmaps.length];
		scales = new float[bitmaps.length];
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}

	@Override
	public void layout(int style, int screenWidth, int screenHeight,
			Object background, Object border) {

		// cells are separated by a 4px gap
		switch (style) {
		case 0:
			cellRects[0] = new Rect(margin, margin, screenWidth - margin,
					margin + (screenHeight - (margin*2) - 4) / 2);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(0, cellRects[0].height() + 4);
			break;
		case 1:
			cellRects[0] = new Rect(margin, margin, margin + (screenWidth - (margin*2) - 4)
					/ 2, screenHeight - margin);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(cellRects[0].width() + 4, 0);
			break;
		// Style 2: a top row a third of the usable height. With margin 10 and height 1280 it spans
		// y 10..428, and cell 1 fills 432..1270, so any rounding loss lands in the lower cell.
		case 2:
			cellRects[0] = new Rect(margin, margin, screenWidth - margin,
					margin + (screenHeight - (margin*2) - 4) / 3);
			cellRects[1] = new Rect(margin, cellRects[0].bottom + 4,
					screenWidth - margin, screenHeight - margin);
			break;
		// Style 3 multiplies before dividing so the two-thirds split keeps precision; cell 1 again
		// takes whatever is left down to the margin.
		case 3:
			cellRects[0] = new Rect(margin, margin, screenWidth - margin,
					margin + (screenHeight - (margin*2) - 4) * 2 / 3);
			cellRects[1] = new Rect(margin, cellRects[0].bottom + 4,
					screenWidth - margin, screenHeight - margin);
			break;
		}
		// Source regions are refitted to the new cells, and scales, selected and selectedRect are
		// reset after any style.
		for (int i = 0; i < bitmaps.length; i++) {
			srcRects[i] = fitRect(0, cellRects[i], bitmaps[i]);		
			scales[i] = 1;
		}
		selected = -1;
		selectedRect = null;
	}

	@Override
	public Bitmap render(int style, int width, int height, Object background,
			Object border) {

		Rect[] _cellRects = new Rect[cellRects.length];
		switch (style) {
		case 0:
			_cellRects[0] = new Rect(margin, margin, width - margin, margin
					+ (height - (margin*2) - 4) / 2);
			_cellRects[1] = new Rect(_cellRects[0]);
			_cellRects[1].offset(0, _cellRects[0].height() + 4);

			break;
		case 1:
			_cellRects[0] = new Rect(margin, margin, margin
					+ (width - (margin*2) - 4) / 2, height
					- margin);
			_cellRects[1] = new Rect(_cellRects[0]);
			_cellRects[1].offset(_cellRects[0].width() + 4, 0);
			

			break;
		case 2:
			_cellRects[0] = new Rect(margin, margin, width - margin, margin
					+ (height - (margin*2) - 4) / 3);
			_cellRects[1] = new Rect(margin, _cellRects[0].bottom + 4, width
					- margin, height - margin);

			break;
		case 3:
			_cellRects[0] = new Rect(margin, margin, width - margin, margin
					+ (height - (margin*2) - 4) * 2 / 3);
			_cellRects[1] = new Rect(margin, _cellRects[0].bottom + 4, width
					- margin, height - margin);
		
			break;

		}
		Bitmap rs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rs);
		// A Bitmap background is stretched to the output; any other non-null value must be an
		// Integer colour. The paint then goes back to opaque white because its alpha also affects
		// the cell bitmaps drawn next.
		if (background != null) {
			if (background instanceof Bitmap) {
				Bitmap bitmap = (Bitmap) background;
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
						bitmap.getHeight()), new Rect(0, 0, width, height),
						paint);
			} else {

				paint.setColor((Integer) background);
				canvas.drawRect(new Rect(0, 0, width, height), paint);
				paint.setColor(Color.WHITE);
			}
		}
		for (int i = 0; i < bitmaps.length; i++) {
			canvas.drawBitmap(bitmaps[i], srcRects[i], _cellRects[i], paint);
		}
		return rs;
	}
}
