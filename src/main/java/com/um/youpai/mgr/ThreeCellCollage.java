/*
 * Lays three bitmaps into one of four arrangements with 4px gaps and draws them into one output
 * bitmap. layout sizes the cells for the screen and fits a source region per bitmap. render
 * rebuilds the cells for the output size and reuses those regions, so layout must come first.
 * Every style writes indices 0 to 2, so bitmaps needs at least three entries.
 */
package com.um.youpai.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class ThreeCellCollage extends CollageBase {
	/**
	 * Per-cell arrays follow the bitmap count; filtering and antialiasing smooth the scaling
	 * render applies.
	 */
	public ThreeCellCollage(Context context, Bitmap[] bitmaps) {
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
	public void layout(int style, int screenMaxWidth, int screenMaxHeight,
			Object background, Object border) {
		// cells are separated by a 4px gap
		switch (style) {
		// Style 0: two stacked half-height cells on the left and one full-height cell on the right
		// half.
		case 0:
			cellRects[0] = new Rect(margin, margin, margin
					+ (screenMaxWidth - (margin*2) - 4) / 2, margin
					+ (screenMaxHeight - (margin*2) - 4) / 2);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(0, cellRects[0].height() + 4);
			cellRects[2] = new Rect(cellRects[0].right + 4, margin,
					screenMaxWidth - margin, screenMaxHeight - margin);

			break;
		// Style 1: the mirror of style 0, a full-height left cell beside two stacked cells on the
		// right.
		case 1:
			cellRects[0] = new Rect(margin, margin, margin
					+ (screenMaxWidth - (margin*2) - 4) / 2,
					screenMaxHeight - margin);
			cellRects[1] = new Rect(cellRects[0].right + 4,
					cellRects[0].top, screenMaxWidth - margin, margin
							+ (screenMaxHeight -  (margin*2) - 4)
							/ 2);
			cellRects[2] = new Rect(cellRects[1]);
			cellRects[2].offset(0, cellRects[1].height() + 4);
			break;
		// Style 2: a full-width cell taking two thirds of the height, then two half-width cells
		// below it reaching the bottom margin.
		case 2:
			cellRects[0] = new Rect(margin, margin, screenMaxWidth - margin,
					margin + (screenMaxHeight -  (margin*2) - 4)
							* 2 / 3);
			cellRects[1] = new Rect(cellRects[0].left, cellRects[0].bottom
					+ 4, margin
					+ (screenMaxWidth - (margin*2) - 4) / 2,
					screenMaxHeight - margin);
			cellRects[2] = new Rect(cellRects[1]);
			cellRects[2].offset(cellRects[1].width() + 4, 0);
			break;
		// Style 3: three full-width rows, each a third of what remains after two gaps. With margin
		// 10 and height 1280, (1280-28)/3 = 417, so the last row ends at y 1269, a pixel above the
		// margin.
		case 3:
			cellRects[0] = new Rect(margin, margin, screenMaxWidth - margin,
					margin + (screenMaxHeight -  (margin*2) - 8) / 3);
			cellRects[1] = new Rect(cellRects[0]);
			cellRects[1].offset(0, cellRects[0].height() + 4);
			cellRects[2] = new Rect(cellRects[1]);
			cellRects[2].offset(0, cellRects[1].height() + 4);
			break;

		}
		// Refitting every source region here keeps srcRects aligned with the new cells; scales,
		// selected and selectedRect are reset regardless of style.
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

		// Same arithmetic as layout on the output size, held locally so the on-screen cellRects
		// are not overwritten.
		Rect[] _cellRects = new Rect[cellRects.length];
		switch (style) {
		case 0:
			_cellRects[0] = new Rect(margin, margin, margin
					+ (width - (margin*2) - 4) / 2, margin
					+ (height -  (margin*2) - 4) / 2);
			_cellRects[1] = new Rect(_cellRects[0]);
			_cellRects[1].offset(0, _cellRects[0].height() + 4);
			_cellRects[2] = new Rect(_cellRects[0].right + 4,
					margin, width - margin, height - margin);

			break;
		case 1:
			_cellRects[0] = new Rect(margin, margin, margin
					+ (width - (margin*2) - 4) / 2, height
					- margin);
			_cellRects[1] = new Rect(_cellRects[0].right + 4,
					_cellRects[0].top, width - margin, margin
							+ (height - (margin*2) - 4) / 2);
			_cellRects[2] = new Rect(_cellRects[1]);
			_cellRects[2].offset(0, _cellRects[1].height() + 4);

			break;
		case 2:
			_cellRects[0] = new Rect(margin, margin, width - margin, margin
					+ (height -  (margin*2) - 4) * 2 / 3);
			_cellRects[1] = new Rect(_cellRects[0].left, _cellRects[0].bottom
					+ 4, margin
					+ (width - (margin*2) - 4) / 2, height - margin);
			_cellRects[2] = new Rect(_cellRects[1]);
			_cellRects[2].offset(_cellRects[1].width() + 4, 0);

			break;
		case 3:
			_cellRects[0] = new Rect(margin, margin, width - margin, margin
					+ (height - (margin*2) - 8) / 3);
			_cellRects[1] = new Rect(_cellRects[0]);
			_cellRects[1].offset(0, _cellRects[0].height() + 4);
			_cellRects[2] = new Rect(_cellRects[1]);
			_cellRects[2].offset(0, _cellRects[1].height() + 4);

			break;

		}
		Bitmap rs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rs);

		// A null background leaves the new ARGB_8888 output transparent outside the cells. A
		// non-Bitmap value is cast to Integer, and the paint returns to opaque white since its
		// alpha also applies to the cell bitmaps.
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
